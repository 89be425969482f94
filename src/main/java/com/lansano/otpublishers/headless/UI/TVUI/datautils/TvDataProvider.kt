/*
 * Builds the purpose list that the TV screens show and keeps it in the shared TvDataStore, so the
 * SDK is read only once until the store is cleared.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.json.JSONObject

class TvDataProvider private constructor() {

    /** The data file's purposes (groups), each with its stored status as "consent", kept in TvDataStore for the visit. */
    fun getPurposes(context: Context?): ArrayList<JSONObject> {
        val store = TvDataStore.getInstance()
        // A stored list is returned even when context is null, and every caller gets the same list
        // instance.
        store.purposes?.let { return it }
        val purposes = ArrayList<JSONObject>()
        // Without a context, an empty list is returned and nothing is stored, so a later call that
        // has a context still reads the SDK.
        context ?: return purposes
        val sdk = OTPublishersHeadlessSDK(context)
        val groups = sdk.domainGroupData.optJSONArray("Groups")
        for (i in 0 until (groups?.length() ?: 0)) {
            // The group is copied through its JSON text, so adding "consent" leaves the object
            // inside groups unchanged.
            val group = JSONObject(groups!!.getJSONObject(i).toString())
            group.put("consent", sdk.getConsentStatusForGroupId(group.optString("CustomGroupId")))
            purposes.add(group)
        }
        // The list is stored only after every group has been added.
        store.purposes = purposes
        return purposes
    }

    companion object {
        private val instance = TvDataProvider()

        @JvmStatic
        fun getInstance(): TvDataProvider = instance
    }
}
