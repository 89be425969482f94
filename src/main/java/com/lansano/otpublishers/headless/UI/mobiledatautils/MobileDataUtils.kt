/*
 * Answers two checks for the screens: whether the device is a television, judged by its UI mode
 * type, and whether an activity can still host a screen. A null context or a null activity always
 * gives false.
 */
package com.lansano.otpublishers.headless.UI.mobiledatautils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

object MobileDataUtils {

    /**
     * A QR code stands in for a link on a television, where the remote can't follow links; a
     * touch screen shows the link itself. The rule is the same for every screen.
     */
    @JvmStatic
    fun isQrCodeAllowed(context: Context?, screen: String): Boolean =
        context != null &&
            (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION

    /** Whether the activity can still show a screen (it exists and isn't ending); tag names the caller. */
    @JvmStatic
    fun isActivityAvailable(activity: Activity?, tag: String): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /**
     * The theme is applied exactly when the activity is available.
     */
    @JvmStatic
    fun shouldApplyTheme(activity: Activity?, tag: String): Boolean = isActivityAvailable(activity, tag)
}
