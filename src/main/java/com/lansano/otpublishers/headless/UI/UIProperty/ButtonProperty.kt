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
    val displayFlag: String? get() = if (buttonVisibility == View.VISIBLE) "true" else "false"
}
