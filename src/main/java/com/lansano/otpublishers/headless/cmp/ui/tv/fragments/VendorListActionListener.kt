package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

/**
 * Carries out what the user picks on a TV consent screen. Banner actions: 11 accept all,
 * 12 reject all, 13 close icon, 15 vendor list, 16 close button.
 */
interface VendorListActionListener {

    fun onBannerAction(action: Int)

    fun onPreferenceCenterRequested(fromBanner: Boolean)
}
