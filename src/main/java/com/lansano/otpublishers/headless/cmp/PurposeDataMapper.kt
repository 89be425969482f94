/*
 * Maps one purpose JSON object onto the flags of PurposeData, where each pair of flags comes from
 * a single test.
 */
package com.lansano.otpublishers.headless.cmp

import com.lansano.otpublishers.headless.cmp.ui.datamodels.PurposeData
import org.json.JSONObject

/**
 * Reads a purpose as the TV purpose detail gets it: "status" ("always active" asks no consent),
 * "legIntStatus" (present when the user may object to a legitimate interest), "vendorsLinkedInfo"
 * (its vendors, when it has any), "children" (its sub-purposes, listed in its details),
 * "isIabPurpose" (IAB purposes have no SDK list) and "hasSdks".
 */
object PurposeDataMapper {

    @JvmStatic
    fun toPurposeData(group: JSONObject): PurposeData {
        // The match ignores case, so "Always Active" also counts, and a missing status counts as
        // not always active.
        val alwaysActive = group.optString("status").equals("always active", true)
        // Only the key's presence matters, not its value, so even a "false" value turns both
        // toggle flags on.
        val legInt = group.has("legIntStatus")
        // For example, status "always active" gives consentEnabled and consentToggleEnabled false
        // and alwaysActive true, and "children" with two entries gives groupDetailsEnabled true.
        return PurposeData(
            consentEnabled = !alwaysActive,
            consentToggleEnabled = !alwaysActive,
            togglesEnabled = legInt,
            legIntToggleEnabled = legInt,
            groupDetailsEnabled = (group.optJSONArray("children")?.length() ?: 0) > 0,
            sdkListEnabled = !group.optBoolean("isIabPurpose"),
            hasSdks = group.optBoolean("hasSdks"),
            vendorList = group.optString("vendorsLinkedInfo").isNotEmpty(),
            alwaysActive = alwaysActive,
        )
    }
}
