/*
 * saveConsent first writes every purpose's status into the SDK's store, then makes a single save
 * call that stores and broadcasts all groups together.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.json.JSONObject

/**
 * Stores the SDK list's choice: each purpose's status ("consent", 1 given; its stored status
 * when absent) goes to the SDK, which then saves every group's status and broadcasts it.
 */
class SdkConsentSaver(context: Context) {

    fun saveConsent(purposes: List<JSONObject>, sdk: OTPublishersHeadlessSDK) {
        for (purpose in purposes) {
            val groupId = purpose.optString("CustomGroupId")
            // A purpose without "consent" falls back to its stored status: stored 0 gives false,
            // and an unknown group (-1) also gives false, which updatePurposeConsent ignores
            // anyway.
            sdk.updatePurposeConsent(groupId, purpose.optInt("consent", sdk.getConsentStatusForGroupId(groupId)) == 1)
        }
        sdk.saveConsent("SDK_LIST_CONFIRM")
    }

    /** One purpose's choice (a purpose detail's toggle), stored as the SDK list's confirm stores it. */
    fun updateSdkConsent(sdk: OTPublishersHeadlessSDK, groupId: String, consent: Boolean) =
        saveConsent(listOf(JSONObject().put("CustomGroupId", groupId).put("consent", if (consent) 1 else 0)), sdk)
}
