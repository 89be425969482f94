/*
 * Adds hasText, true when the CTA text has non-whitespace characters.
 */
package app.models

val CtaModel.hasText: Boolean get() = text.isNotBlank()
