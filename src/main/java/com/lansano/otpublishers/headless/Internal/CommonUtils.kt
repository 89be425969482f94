/*
 * Static checks on strings, themes and night mode, which Java can call as plain static methods.
 */
package com.lansano.otpublishers.headless.Internal

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import com.lansano.otpublishers.headless.R

object CommonUtils {

    /**
     * Blank text and the literal word null count as empty: "  " and "null" give true, while "NULL"
     * gives false because the comparison is case-sensitive.
     */
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value == null || value.trim().isEmpty() || "null" == value

    /** The SDK's own theme (OTSDKTheme) is used when the host theme isn't an AppCompat theme. */
    @JvmStatic
    fun shouldUseCustomTheme(context: Context): Boolean =
        !context.theme.resolveAttribute(R.attr.colorPrimary, TypedValue(), true)

    /**
     * Gives the same answer as shouldUseCustomTheme under another name.
     */
    @JvmStatic
    fun needsThemeWrapper(context: Context): Boolean = shouldUseCustomTheme(context)

    @JvmStatic
    fun isEmptyOrNull(value: String?): Boolean = isNullOrEmpty(value)

    /** Whether the device shows the night (dark) theme. */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
