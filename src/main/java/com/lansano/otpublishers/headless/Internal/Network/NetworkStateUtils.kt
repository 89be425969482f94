/*
 * Fixed answers: the context is ignored, offline-data-only is always true and offline mode is
 * always false.
 */
package com.lansano.otpublishers.headless.Internal.Network

import android.content.Context

object NetworkStateUtils {

    /** The SDK reads its consent data only from the data file it ships with (res/raw/ot_consent_data.json). */
    @JvmStatic
    fun isOfflineDataOnly(context: Context?): Boolean = true

    /** Offline mode (shipped data, network images when there is a network) is not used beside offline-data-only. */
    @JvmStatic
    fun isOfflineModeEnabled(context: Context?): Boolean = false
}
