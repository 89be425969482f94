/*
 * Groups a screen's two close controls, a text button and an icon, both hidden (GONE) by default.
 * The many getters are aliases of the same few fields.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

/** The close controls of a consent screen: a text button (or link) and an icon with its label. */
class CloseButtonProperty(
    var closeTextButton: ButtonProperty = ButtonProperty(buttonVisibility = View.GONE),
    var closeAsLink: Boolean = false,
    var closeIcon: CloseIcon = CloseIcon(),
    var closeLinkTextColor: String? = null,
) {
    /**
     * label(), description() and contentDescription() all return iconLabel.
     */
    class CloseIcon(var iconVisibility: Int = View.GONE, var iconLabel: String? = null) {
        val visibility: Int get() = iconVisibility
        fun label(): String? = iconLabel
        fun description(): String? = label()
        fun contentDescription(): String? = label()
    }

    /**
     * Both of these return the icon's visibility.
     */
    val closeIconVisibility: Int get() = closeIcon.iconVisibility
    val iconVisibilityState: Int get() = closeIcon.iconVisibility
    val buttonConfig: ButtonProperty get() = closeTextButton

    /**
     * closeButton and buttonConfig return closeTextButton, and showAsLink and isTextOnly return
     * closeAsLink.
     */
    val closeButton: ButtonProperty get() = closeTextButton
    val showAsLink: Boolean get() = closeAsLink
    val isTextOnly: Boolean get() = closeAsLink
}
