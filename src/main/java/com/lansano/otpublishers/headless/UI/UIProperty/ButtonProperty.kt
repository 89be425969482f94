/*
 * Describes one button with nullable string texts and colours. The screens read these fields
 * through several alias accessors, all of which return the stored values unchanged with no
 * fallback, so an absent colour stays null or empty until it is drawn.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

/**
 * A button of a consent screen: its text, colours (normal and focused), its place among the
 * screen's buttons and whether it shows; showAsLink "true" draws it as a link.
 */
class ButtonProperty(
    var buttonText: String? = null,
    var backgroundColor: String? = null,
    var textColor: String? = null,
    var focusBackgroundColor: String? = null,
    var focusTextColor: String? = null,
    var position: Int = 0,
    var buttonVisibility: Int = View.VISIBLE,
    var linkTextColor: String? = null,
    var showAsLink: String? = null,
) {
    /**
     * Visibility as the string flag that other properties use: only View.VISIBLE gives "true",
     * while INVISIBLE and GONE both give "false".
     */
    val displayFlag: String? get() = if (buttonVisibility == View.VISIBLE) "true" else "false"

    /** A border colour has the filter buttons drawn with a border (TextStyleHelper.applyFilterStyle). */
    var borderColor: String? = null

    /** A name for the focus look of a list's filter buttons; when set, it draws them instead of plain tints. */
    var highlightStyle: String? = null
    /**
     * Same value as buttonVisibility, and it has no setter of its own.
     */
    val visibility: Int get() = buttonVisibility

    fun resolveText(): String? = buttonText

    /**
     * text() and resolveText() both return buttonText as it is stored.
     */
    fun text(): String? = resolveText()

    fun resolveTextColor(): String? = textColor

    /**
     * textColor(), resolveTextColor() and resolveBackgroundColor() return the stored colour
     * strings.
     */
    fun textColor(): String? = resolveTextColor()

    fun resolveBackgroundColor(): String? = backgroundColor

    /**
     * Aliases of focusTextColor and focusBackgroundColor, read at each access.
     */
    val focusedTextColor: String? get() = focusTextColor
    val focusedBackgroundColor: String? get() = focusBackgroundColor

    /** What a screen reader says for the control: its text (an icon's label). */
    fun description(): String? = buttonText
}
