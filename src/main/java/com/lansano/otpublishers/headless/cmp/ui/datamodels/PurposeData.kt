/*
 * Holds one purpose's flags, all fixed at construction.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

/** What the TV purpose detail shows of one purpose (built by PurposeDataMapper from its caller's data). */
class PurposeData(
    val consentEnabled: Boolean,
    val consentToggleEnabled: Boolean,
    val togglesEnabled: Boolean,
    val legIntToggleEnabled: Boolean,
    val groupDetailsEnabled: Boolean,
    val sdkListEnabled: Boolean,
    val hasSdks: Boolean,
    private val vendorList: Boolean,
    private val alwaysActive: Boolean,
) {
    /**
     * vendorList and alwaysActive are private and can be read only through showVendorList and
     * isAlwaysActive.
     */
    fun showVendorList(): Boolean = vendorList

    /**
     * Returns the same value as the public field groupDetailsEnabled.
     */
    fun showGroupDetails(): Boolean = groupDetailsEnabled

    fun isAlwaysActive(): Boolean = alwaysActive
}
