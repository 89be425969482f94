/*
 * Lets a screen reader's click on a TV list control act like the remote's select key. The delegate
 * builds a DPAD_CENTER key-up event and passes it, with the host view, to the list's
 * OnKeyListener. Every subclass of TvListControlAccessibilityDelegate behaves the same, so what
 * happens depends on how that fragment's onKey treats the host view. The toggle-label delegates
 * work differently: they call a PurposeDetailFragment method directly.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils

/**
 * With a screen reader running, a click on one of a TV list's controls (the screen reader's
 * double tap) does what the remote's select key does on it (the list's onKey).
 */
internal open class TvListControlAccessibilityDelegate(
    private val list: View.OnKeyListener,
) : View.AccessibilityDelegate() {

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        // Handles only clicks, and only while AccessibilityUtils reports accessibility as enabled.
        if (action == AccessibilityNodeInfo.ACTION_CLICK && AccessibilityUtils.isAccessibilityEnabled(host.context)) {
            // Only a key-up event is sent; onKey's result is ignored, and the click counts as
            // handled either way.
            list.onKey(host, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            return true
        }
        // Other actions, and any action while accessibility is off, keep the default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}

/**
 * These subclasses add no behaviour; they only fix which fragment type the delegate is given.
 */
internal class AcceptButtonAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class RejectButtonAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class ConfirmButtonAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class CloseButtonAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class CloseIconAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

/** The IAB/Google tab. */
internal class TabButtonAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

/**
 * Like the other vendor-list delegates, hands the click to VendorListTvFragment's onKey, with this
 * control as the host.
 */
internal class AlphabetAFAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class AlphabetGLAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class AlphabetMRAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

internal class AlphabetSZAccessibilityDelegate(fragment: VendorListTvFragment) : TvListControlAccessibilityDelegate(fragment)

/** The purpose filter icon; the purpose detail's consent toggle. */
internal class TvFragmentAccessibilityDelegate(fragment: View.OnKeyListener) : TvListControlAccessibilityDelegate(fragment)

// The SDK list's controls (TvSdkListFragment).

/** The A-F filter. */
internal class FilterAfAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The G-L filter. */
internal class FilterGlAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The M-R filter. */
internal class FilterMrAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The S-Z filter. */
internal class FilterSzAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The allow-all button. */
internal class SdkAcceptAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The close button. */
internal class SdkCloseButtonAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The close icon. */
internal class SdkCloseIconAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The confirm button. */
internal class SdkConfirmAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The purpose filter icon. */
internal class SdkFilterAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

/** The reject-all button. */
internal class SdkRejectAccessibilityDelegate(fragment: TvSdkListFragment) : TvListControlAccessibilityDelegate(fragment)

// The purpose detail's controls (PurposeDetailFragment).

/** The legitimate-interest toggle. */
internal class VendorListTvFragmentAccessibilityDelegate(fragment: PurposeDetailFragment) : TvListControlAccessibilityDelegate(fragment)

/**
 * Hands the click to PurposeDetailFragment's onKey, with this control as the host.
 */
internal class PurposeDetailAccessibilityDelegate(fragment: PurposeDetailFragment) : TvListControlAccessibilityDelegate(fragment)

internal class PurposeListButtonAccessibilityDelegate(fragment: PurposeDetailFragment) : TvListControlAccessibilityDelegate(fragment)

internal class PurposeSdkButtonAccessibilityDelegate(fragment: PurposeDetailFragment) : TvListControlAccessibilityDelegate(fragment)

/** A label of the purpose detail's two-option toggle: a screen reader's click chooses its option. */
internal open class ToggleLabelAccessibilityDelegate(private val choose: () -> Unit) : AccessibilityDelegateCompat() {

    // Unlike TvListControlAccessibilityDelegate, this does not check AccessibilityUtils; any
    // ACTION_CLICK runs choose.
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            choose()
            // The click counts as handled and does not reach the default handling.
            return true
        }
        // All other actions go to AccessibilityDelegateCompat's default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}

/**
 * The left label chooses the yes option through toggleYesOption.
 */
internal class LeftLabelAccessibilityDelegate(fragment: PurposeDetailFragment) :
    ToggleLabelAccessibilityDelegate({ fragment.toggleYesOption() })

/**
 * The right label chooses the no option through toggleNoOption.
 */
internal class RightLabelAccessibilityDelegate(fragment: PurposeDetailFragment) :
    ToggleLabelAccessibilityDelegate({ fragment.toggleNoOption() })
