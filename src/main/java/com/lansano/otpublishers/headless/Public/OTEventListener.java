/*
 * The class is abstract, so a listener must implement every callback; the SDK calls its listeners
 * in the order they were added, and each loop works on a copy of the list.
 */
package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

/** Hears what the SDK's screens do; added with OTPublishersHeadlessSDK.addEventListener. */
public abstract class OTEventListener {

    /**
     * Reason code 201 for a requested banner.
     */
    public abstract void onShowBanner(OTUIDisplayReason otuiDisplayReason);

    public abstract void onHideBanner();

    /**
     * Called right after accept-all has been stored, before the banner is removed.
     */
    public abstract void onBannerClickedAcceptAll();

    public abstract void onBannerClickedRejectAll();

    /**
     * Reason code 202 for a requested preference centre.
     */
    public abstract void onShowPreferenceCenter(OTUIDisplayReason otuiDisplayReason);

    public abstract void onHidePreferenceCenter();

    public abstract void onPreferenceCenterAcceptAll();

    public abstract void onPreferenceCenterRejectAll();

    public abstract void onPreferenceCenterConfirmChoices();

    public abstract void onShowVendorList();

    public abstract void onHideVendorList();

    public abstract void onPreferenceCenterPurposeConsentChanged(String groupId, int status);

    public abstract void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int status);

    public abstract void onVendorConfirmChoices();

    /**
     * status is the vendor's new value, 1 or 0, sent only when it changed.
     */
    public abstract void onVendorListVendorConsentChanged(String vendorId, int status);

    public abstract void onVendorListVendorLegitimateInterestChanged(String vendorId, int status);

    /** Called when the last of the SDK's screens has closed. */
    public abstract void allSDKViewsDismissed(String interactionType);
}
