/*
 * Shows the Google vendors in the TV vendor list with IabVendorAdapter's filtering and rows, but
 * with the purpose filter off, no selected purposes and no accessibility label.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.VendorListTvFragment

/** The TV vendor list's rows of Google vendors, as the IAB rows but with no purpose filter. */
class GoogleVendorAdapter(
    vendorUtils: OTVendorUtils,
    fragment: VendorListTvFragment,
    sdk: OTPublishersHeadlessSDK,
    context: Context,
) : IabVendorAdapter(vendorUtils, fragment, sdk, false, null, context, null) {

    /**
     * The list name that filterVendors passes to getVendorListUI when it reads the SDK's vendors.
     */
    override val vendorType = "google"
}
