package com.lansano.otpublishers.headless.Public.uiutils

import org.json.JSONObject

/**
 * Filters the SDK's vendor lists (a JSONObject of vendor id to vendor, as
 * OTPublishersHeadlessSDK.getVendorListUI gives them) by purpose and by the letter brackets of
 * the TV vendor list ("A_F", "G_L", "M_R", "S_Z").
 */
class OTVendorUtils {

    /** Told when a vendor list's mode changes. */
    interface ItemListener {
        fun onItemClick(vendorMode: String, setActive: Boolean)
    }

    /** The vendors that take part in at least one of the purposes (group ids, the map's keys). */
    fun getVendorsByPurpose(purposes: Map<String, String>, vendors: JSONObject?): JSONObject {
        val result = JSONObject()
        vendors ?: return result
        for (id in vendors.keys()) {
            val vendorPurposes = vendors.getJSONObject(id).optJSONArray("purposes") ?: continue
            if ((0 until vendorPurposes.length()).any { purposes.containsKey(vendorPurposes.optString(it)) }) {
                result.put(id, vendors.getJSONObject(id))
            }
        }
        return result
    }

    /**
     * The vendors, in the list's order, whose name starts with a letter of one of the brackets;
     * every vendor when no bracket is chosen.
     */
    fun filterByAlphabet(vendors: JSONObject?, brackets: List<String>): ArrayList<JSONObject> {
        val result = ArrayList<JSONObject>()
        vendors ?: return result
        for (id in vendors.keys()) {
            val vendor = vendors.getJSONObject(id)
            val first = vendor.optString("name").trim().firstOrNull()?.uppercaseChar()
            if (brackets.isEmpty() || brackets.any { first != null && it.length == 3 && first in it[0]..it[2] }) {
                result.add(vendor)
            }
        }
        return result
    }
}
