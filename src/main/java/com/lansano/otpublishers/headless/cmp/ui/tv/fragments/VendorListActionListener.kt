/*
 * Implemented by the screen that hosts the TV fragments; TvPreferenceCenterFragment sends its
 * accept, reject and close buttons through onBannerAction.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

/**
 * Carries out what the user picks on a TV consent screen. Banner actions: 11 accept all,
 * 12 reject all, 13 close icon, 15 vendor list, 16 close button.
 */
interface VendorListActionListener {

    fun onBannerAction(action: Int)

    fun onPreferenceCenterRequested(fromBanner: Boolean)

    /**
     * A TV list's button: the vendor list's 31 allow all, 32 reject all, 33 confirm; other
     * codes (the SDK list's) are the banner's (onBannerAction).
     */
    fun onAction(eventID: Int)
}
