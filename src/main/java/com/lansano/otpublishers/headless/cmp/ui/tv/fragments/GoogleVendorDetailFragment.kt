/*
 * Shows a Google vendor in the IAB vendor detail's layout, but takes its look from its own
 * companion uiProperty, set apart from IabVendorDetailFragment's.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty

/** A Google vendor's detail beside the TV vendor list, shown as an IAB vendor's. */
class GoogleVendorDetailFragment : IabVendorDetailFragment() {

    override fun theme(): TvUiProperty? = uiProperty

    companion object {
        /**
         * Shared by every Google detail instance; null leaves the layout's colours.
         */
        var uiProperty: TvUiProperty? = null
    }
}
