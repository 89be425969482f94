/*
 * Checks a locale string, ignoring case, against every available locale's full language tag and
 * its bare language code. Blank strings return false.
 */
package app.view

import java.util.Locale

internal fun String.isSupportedLocale(): Boolean {
    if (isBlank()) return false

    val deviceLocaleTag = lowercase(Locale.ROOT)

    val allowedLocaleTags = Locale.getAvailableLocales()
        .map { locale -> locale.toLanguageTag().lowercase(Locale.ROOT) } +
                Locale.getAvailableLocales()
                    .map { it.language.lowercase(Locale.ROOT) }
                    .filter { it.isNotEmpty() }

    return deviceLocaleTag in allowedLocaleTags.toSet()
}
