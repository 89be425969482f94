/*
 * Reads the Google vendor list flag from the "OTT_DEFAULT_USER" file that OTPublishersHeadlessSDK
 * writes.
 */
package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context

/** What the SDK stored about its own data when it started (OTPublishersHeadlessSDK.startSDK). */
class SdkPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("OTT_DEFAULT_USER", Context.MODE_PRIVATE)

    /**
     * False until startSDK has stored the flag.
     */
    fun isGoogleVendorListEnabled(): Boolean = preferences.getBoolean("OT_GOOGLE_VENDOR_LIST_ENABLED", false)
}
