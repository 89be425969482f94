/*
 * Runs a consent SDK for one activity. start() registers a receiver for consent-group broadcasts,
 * resolves the app id and starts the SDK, which then either shows a banner or, with no banner
 * needed, initializes the app SDKs if analytics group C0002 is already accepted. One
 * ConsentCallback is told once that the flow is over: on banner dismissal, when no banner is
 * needed, on SDK failure or on a missing app id. setListener catches up if success already
 * happened with no banner showing. getConsentParams reads IAB consent values from default shared
 * preferences.
 */
package analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lorbebex.android.AspApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to manage the presentation and retention of consent for using data with specific
 * tracking frameworks.
 */
public class ConsentManager {

    public static final String TAG = "d0";

    /**
     * Replaced on every create(); getInstance() throws until create() has run at least once.
     */
    public static ConsentManager instance;

    /**
     * Used as the context for preferences, receiver registration and every SDK UI call.
     */
    private AppCompatActivity activity;

    /**
     * At most one listener is held; releaseListener calls it once and then clears it, so later
     * events cannot call it again.
     */
    private ConsentCallback listener;

    private OTPublishersHeadlessSDK sdk;

    /**
     * Guards start() against running twice and stop() against unregistering a receiver that was
     * never registered; it is cleared again when the app id is missing.
     */
    private boolean started = false;

    /**
     * Set only in the SDK success callback; the receiver ignores broadcasts and setListener defers
     * until it is true.
     */
    private boolean consentGranted = false;

    /**
     * True while the consent banner shown by start() has not yet been dismissed.
     */
    private boolean bannerShowing = false;

    /**
     * Called once when the consent flow has ended, whatever the outcome.
     */
    public interface ConsentCallback {

        void onDismissed();
    }

    public static ConsentManager create(AppCompatActivity activity) {
        instance = new ConsentManager(activity);
        return instance;
    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Cannot get instance without creating one first.");
        }
        return instance;
    }

    public ConsentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void releaseListener() {
        if (listener != null) {
            // Notify the listener once, then drop it.
            listener.onDismissed();
            listener = null;
        }
    }

    /**
     * Returns null before start() has created the SDK; optString does not throw when the key is
     * absent.
     */
    public String getCookieButtonText() {
        if (sdk == null) {
            return null;
        }
        JSONObject json = sdk.getDomainGroupData();
        return json.optString("CookieSettingButtonText");
    }

    /**
     * Example: with IABTCF_gdprApplies 1 and a stored TC string the map gets gdpr=1 and
     * gdpr_consent; otherwise only us_privacy, if stored. gpp is added on its own, and gpp_sid
     * only when gpp is present. Empty or absent strings add nothing.
     */
    public Map getConsentParams() {
        String key;
        String value;
        Map consentParams = new HashMap();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // An absent key reads as 0 and takes the non-GDPR branch.
        int gdpr = prefs.getInt("IABTCF_gdprApplies", 0);
        if (gdpr == 1) {
            key = "gdpr";
            // Stored as a string because buildAdTagUrl casts every map value to String when adding
            // query parameters.
            value = Integer.toString(gdpr);
            consentParams.put(key, value);

            key = "gdpr_consent";
            value = prefs.getString("IABTCF_TCString", "");
            if (!value.isEmpty()) {
                consentParams.put(key, value);
            }
        } else {
            key = "us_privacy";
            value = prefs.getString("IABUSPrivacy_String", "");
            if (!value.isEmpty()) {
                consentParams.put(key, value);
            }
        }

        value = prefs.getString("IABGPP_HDR_GppString", "");
        if (!value.isEmpty()) {
            key = "gpp";
            consentParams.put(key, value);

            key = "gpp_sid";
            value = prefs.getString("IABGPP_GppSID", "");
            if (!value.isEmpty()) {
                consentParams.put(key, value);
            }
        }

        return consentParams;
    }

    public void start() {
        // Already started
        if (started) {
            return;
        }

        // Set before the SDK work so a second call returns early.
        started = true;
        sdk = new OTPublishersHeadlessSDK(activity);

        // Only C0002 broadcasts lead to any action in consentReceiver; the other groups are only
        // logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction("C0002");
        filter.addAction("C0003");
        filter.addAction("C0004");
        filter.addAction("C0005");

        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
        ContextCompat.registerReceiver(activity, consentReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        final String appId = AspApplication.getInstance().getAppComponent().getAppConfig().getOneTrustAppId();
        // Undoes the start: the receiver is unregistered, started is cleared so start() can be
        // retried, and the listener is released.
        if (appId == null) {
            started = false;
            activity.unregisterReceiver(consentReceiver);
            AspApplication.logError(TAG, "App Id not found yet.");

            releaseListener();
            return;
        }

        // Any core environment other than 0 adds a suffix, so an id of abc becomes abc-test when
        // coreEnvironment is 1.
        final String theAppId = (WebserviceRequest.coreEnvironment != 0) ? appId + "-test" : appId;

        AspApplication.logInfo(TAG, "One trust app id: " + theAppId);

        OTSdkParams sdkParams = OTSdkParams.SdkParamsBuilder.newInstance().setAPIVersion("202601.1.0").build();

        sdk.setupUI(activity, 0);
        sdk.startSDK("cdn.cookielaw.org", theAppId, "en", sdkParams, new OTCallback() {

            @Override
            public void onSuccess(OTResponse otResponse) {
                consentGranted = true;

                AspApplication.logInfo(TAG, "initOTSDKData status = " + otResponse.getResponseCode());
                // In the banner branch the listener is released only after every SDK view is
                // dismissed, not here.
                if (sdk.shouldShowBanner()) {
                    // Added before the banner is shown so the dismissal event cannot be missed.
                    sdk.addEventListener(new ConsentEventAdapter() {
                        @Override
                        public void allSDKViewsDismissed(String s) {
                            bannerShowing = false;
                            releaseListener();
                        }
                    });

                    // Set before showBannerUI so a setListener call made meanwhile waits for
                    // dismissal.
                    bannerShowing = true;
                    sdk.showBannerUI(activity);
                } else {
                    AspApplication.logInfo(TAG, "Should NOT show banner UI");

                    // No banner needed: start the SDKs if analytics consent is already given.
                    int sdkConsentStatus = sdk.getConsentStatusForGroupId("C0002");
                    // Any other status leaves the app SDKs uninitialized.
                    if (sdkConsentStatus == 1) {
                        AspApplication.initSdks(activity);
                    }
                    releaseListener();
                }
            }

            @Override
            public void onFailure(OTResponse otResponse) {
                AspApplication.logError(TAG, otResponse.getResponseMessage());

                // Release the listener so callers are not left waiting.
                releaseListener();
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Replaces any earlier listener without notifying it.
     */
    public void setListener(ConsentCallback listener) {
        this.listener = listener;

        // Just in case event has already fired before the listener is created
        // If there was already a listener present when the event is fired
        // then releaseListener will be invoked from the event handler.
        if (consentGranted && !bannerShowing) {
            releaseListener();
        }
    }

    /**
     * Also works after stop(), because stop() does not clear sdk.
     */
    public void showPreferences() {
        if (sdk != null) {
            sdk.showPreferenceCenterUI(activity);
        } else {
            AspApplication.logError(TAG, "Cannot launch PreferenceCenter UI without instance");
        }
    }

    /**
     * Repeated calls do nothing after the first; resetting the flags lets start() run again, and
     * setListener will not fire until the next success.
     */
    public void stop() {
        if (started) {
            activity.unregisterReceiver(consentReceiver);

            this.started = false;
            this.consentGranted = false;
            this.bannerShowing = false;
        }
    }

    /**
     * For C0002 with status 0, opt_out is logged before collection is turned off, and with status
     * 1 collection is turned on before opt_in is logged, so each event is logged while collection
     * is enabled.
     */
    protected BroadcastReceiver consentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches neither branch below.
            int eventStatus = intent.getIntExtra("OTT_EVENT_STATUS", -1);
            String optOut = intent.getAction();
            AspApplication.logInfo(TAG, eventStatus + " -- Received updated consent setting for " + optOut);

            if (!consentGranted) {
                return;
            }

            if ("C0002".equals(optOut)) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "settings_about_overview");

                // Event status = 0 opt-out(reject) 1 opt-in(accept )
                if (eventStatus == 0) {
                    AspApplication.logInfo(TAG, "Firebase analytics collection disabled.");
                    AnalyticsTracker.getInstance().logEventWithUser("opt_out", bundle);
                    FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(false);
                } else if (eventStatus == 1) {
                    AspApplication.logInfo(TAG, "Firebase analytics collection enabled.");
                    FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
                    AnalyticsTracker.getInstance().logEventWithUser("opt_in", bundle);
                }
            }
        }
    };

    /**
     * Empty bodies for the listener callbacks, so the anonymous subclass in start() overrides only
     * allSDKViewsDismissed.
     */
    private static abstract class ConsentEventAdapter extends OTEventListener {

        @Override
        public void onHideBanner() {

        }

        @Override
        public void onBannerClickedAcceptAll() {

        }

        @Override
        public void onBannerClickedRejectAll() {

        }

        @Override
        public void onPreferenceCenterAcceptAll() {

        }

        @Override
        public void onPreferenceCenterRejectAll() {

        }

        @Override
        public void onPreferenceCenterConfirmChoices() {

        }

        @Override
        public void onShowPreferenceCenter(OTUIDisplayReason otuiDisplayReason) {

        }

        @Override
        public void onHidePreferenceCenter() {

        }

        @Override
        public void onShowVendorList() {

        }

        @Override
        public void onHideVendorList() {

        }

        @Override
        public void onPreferenceCenterPurposeConsentChanged(String s, int i) {

        }

        @Override
        public void onPreferenceCenterPurposeLegitimateInterestChanged(String s, int i) {

        }

        @Override
        public void onVendorConfirmChoices() {

        }

        @Override
        public void onVendorListVendorConsentChanged(String s, int i) {

        }

        @Override
        public void onVendorListVendorLegitimateInterestChanged(String s, int i) {

        }

        @Override
        public void onShowBanner(OTUIDisplayReason otuiDisplayReason) {

        }
    }
}
