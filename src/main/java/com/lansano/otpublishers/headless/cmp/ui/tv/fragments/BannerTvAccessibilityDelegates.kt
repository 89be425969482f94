/*
 * Routes a screen reader's click on each banner button to a call on the banner fragment's
 * eventListener, with one subclass per button fixing the call. The base delegate handles only
 * ACTION_CLICK while AccessibilityUtils reports accessibility as enabled, and leaves everything
 * else to the platform's default handling.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils

/**
 * With a screen reader running, a click on one of the banner's buttons (the screen reader's
 * double tap) carries out that button's action through the banner's eventListener.
 */
internal open class BannerButtonAccessibilityDelegate(
    private val fragment: BannerTvFragment,
    private val action: (VendorListActionListener) -> Unit,
) : View.AccessibilityDelegate() {

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfo.ACTION_CLICK && AccessibilityUtils.isAccessibilityEnabled(host.context)) {
            // With no eventListener set, nothing is called, but the click still counts as handled.
            fragment.eventListener?.let(this.action)
            return true
        }
        // Other actions, and clicks while accessibility is off, get the default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}

/** Accept all. */
internal class TvPreviousPageAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onBannerAction(11) })

/** Reject all. */
internal class TvNextPageAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onBannerAction(12) })

/**
 * Asks the listener to open the preference center.
 */
internal class ManagePrefAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onPreferenceCenterRequested(true) })

/**
 * Passes 15 to onBannerAction.
 */
internal class VendorLinkAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onBannerAction(15) })

/** The close button. */
internal class CloseAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onBannerAction(16) })

/** The close icon. */
internal class BannerCloseAccessibilityDelegate(fragment: BannerTvFragment) :
    BannerButtonAccessibilityDelegate(fragment, { it.onBannerAction(13) })
