/*
 * Wraps a text and its colour as nullable strings.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

/** A text of a consent screen with its colour; showText "true" shows an optional text. */
class TextProperty(
    var text: String? = null,
    var textColor: String? = null,
    var showText: String? = null,
) {
    /**
     * textColorValue, linkText, labelText and the two functions are aliases that read the fields
     * at each access.
     */
    val textColorValue: String? get() = textColor
    val linkText: String? get() = text

    val labelText: String? get() = text

    fun text(): String? = text

    fun textColor(): String? = textColor
}
