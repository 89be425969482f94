/*
 * Keeps no state: every recorded label becomes one debug line under the tag OTEventRecorder,
 * prefixed with "Interaction: ".
 */
package com.lansano.otpublishers.headless.Internal.Event

import com.lansano.otpublishers.headless.Internal.Log.OTLogger

/**
 * Records the user's interactions with the consent screens (such as "SDKList - Confirm") in the
 * SDK's log; the TV screens hand it on to their sub-screens and to TextStyleHelper.handleAction.
 */
class EventRecorder {

    fun record(label: String) {
        OTLogger.logDebug("OTEventRecorder", "Interaction: $label")
    }
}
