/*
 * Starts the consent SDK with a recording callback and event listener on a TV-qualified
 * Robolectric activity, then drives its banner, preference center and vendor list with key events.
 * The tests check the consent it stores, broadcasts and reports. setUp records the consent
 * broadcasts for five group ids into a map, and both inner recorders append to one shared events
 * list, so tests read the order of callbacks from it. Each key press idles the main looper so the
 * screen's response, including fragment changes, has settled before assertions run.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lansano.otpublishers.headless.R;
import com.lansano.otpublishers.headless.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import start.AppHarness;

/** B7/B8: the consent SDK started from its data file, its TV banner, and the choices it stores and sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "television")
public class BannerTvFragmentTest {

    private FragmentActivity activity;
    private OTPublishersHeadlessSDK sdk;
    /**
     * Maps group id to the consent value broadcast for it, filled by
     * AppHarness.recordConsentBroadcasts; stays empty while no choice is made.
     */
    private Map<String, Integer> broadcasts;
    /**
     * Shared by Recorder and RecordingListener and filled in the order their callbacks fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        broadcasts = AppHarness.recordConsentBroadcasts(activity, "C0001", "C0002", "C0003", "C0004", "C0005");
        sdk = new OTPublishersHeadlessSDK(activity);
        sdk.addEventListener(new RecordingListener());
        // The start callback has already run when setUp returns, since the first test reads
        // "started" at index 0 without idling.
        sdk.startSDK("cdn.cookielaw.org", "app-test", "en", OTSdkParams.SdkParamsBuilder.newInstance().build(), new Recorder());
    }

    @Test
    public void bannerShowsTheDataWithAQrCodeAndAcceptAllStoresAndSendsConsent() {
        // Before any choice the banner is due and C0002 has no consent.
        assertEquals("started", events.get(0));
        assertTrue(sdk.shouldShowBanner());
        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"));

        sdk.showBannerUI(activity);
        // Idles the main looper so the banner fragment is attached and its views can be found.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("We value your privacy", text(ResourceIds.tvBannerTitle));
        assertEquals("Accept All", text(ResourceIds.btnAcceptTV));
        assertEquals("Reject All", text(ResourceIds.btnRejectTV));
        assertEquals("Manage Preferences", text(ResourceIds.btnManagePrefTV));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.qrCodeLyt).getVisibility());
        assertEquals("Scan to read our privacy policy", text(ResourceIds.qrCodeText));
        ImageView qr = activity.findViewById(ResourceIds.qrCode);
        // The QR code is rendered into a bitmap drawable.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);

        // Only the ACTION_UP of DPAD_CENTER is sent, and the accept button treats it as a press.
        press(ResourceIds.btnAcceptTV, KeyEvent.KEYCODE_DPAD_CENTER);

        // Accepting removes the banner and gives consent 1 to C0002 and C0004, both in storage and
        // in the broadcasts.
        assertNull(activity.findViewById(ResourceIds.bannerBGLayout));
        assertEquals(1, sdk.getConsentStatusForGroupId("C0002"));
        assertEquals(Integer.valueOf(1), broadcasts.get("C0002"));
        assertEquals(Integer.valueOf(1), broadcasts.get("C0004"));
        assertFalse(sdk.shouldShowBanner());
        // Accept all stores 1YNN under this key and reject all stores 1YYN, so the two choices
        // differ only in the third character.
        assertEquals("1YNN", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", ""));
        assertTrue(events.contains("acceptAll"));
        // The dismissal callback comes last, after acceptAll.
        assertEquals("dismissed BANNER_ALLOW_ALL", events.get(events.size() - 1));
    }

    @Test
    public void rejectAllRefusesAllButTheAlwaysActiveGroup() {
        // Reject all is reached from the preference center, whose reject button reacts to
        // DPAD_LEFT.
        sdk.showPreferenceCenterUI(activity);
        shadowOf(Looper.getMainLooper()).idle();

        press(R.id.ot_pc_btn_reject, KeyEvent.KEYCODE_DPAD_LEFT);

        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"));
        // C0001 stays at 1 after reject all, both stored and broadcast, while C0002 is refused.
        assertEquals(1, sdk.getConsentStatusForGroupId("C0001"));
        assertEquals(Integer.valueOf(0), broadcasts.get("C0002"));
        assertEquals(Integer.valueOf(1), broadcasts.get("C0001"));
        assertEquals("1YYN", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", ""));
        assertTrue(events.contains("pcRejectAll"));
    }

    @Test
    public void heldAndOtherKeysChooseNothing() {
        sdk.showBannerUI(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Button accept = activity.findViewById(ResourceIds.btnAcceptTV);
        // A key down without its up is a held key and chooses nothing; a right press on accept
        // does nothing either.
        accept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        press(ResourceIds.btnAcceptTV, KeyEvent.KEYCODE_DPAD_RIGHT);

        // The banner is still shown and still due, and no consent was broadcast.
        assertNotNull(activity.findViewById(ResourceIds.bannerBGLayout));
        assertTrue(sdk.shouldShowBanner());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void unknownGroupsAndMissingAppIdAreRefused() {
        // An unknown group id answers -1 rather than 0.
        assertEquals(-1, sdk.getConsentStatusForGroupId("C0099"));
        OTPublishersHeadlessSDK other = new OTPublishersHeadlessSDK(activity);
        // An empty app id makes the second instance fail with response code 101; its failure is
        // the last entry in the shared events list.
        other.startSDK("cdn.cookielaw.org", "", "en", OTSdkParams.SdkParamsBuilder.newInstance().build(), new Recorder());
        assertEquals("failed 101", events.get(events.size() - 1));
        assertFalse(other.shouldShowBanner());
    }

    @Test
    public void vendorListButtonOpensTheVendorsAndAllowAllStoresTheirConsent() {
        View list = openVendorList();
        assertEquals("Our partners - IAB Vendors", ((TextView) list.findViewById(R.id.vl_title)).getText().toString());
        assertEquals(List.of("Analytics Partner", "Advertising Partner", "Social Sharing Partner"), rows(list));
        assertEquals("Analytics Partner", ((TextView) list.findViewById(R.id.vd_name)).getText().toString());
        assertEquals(List.of("Performance"), AppHarness.rowTexts(list.findViewById(R.id.ot_vendor_detail_purpose_list)));

        // Allow all on the vendor list closes only that fragment: both vendors get consent 1, and
        // the banner stays and is still due.
        press(list, R.id.vl_btn_allowall);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OT_VENDOR_LIST"));
        assertEquals(1, sdk.getVendorConsentStatus("iab", "3"));
        assertEquals(1, sdk.getVendorConsentStatus("google", "89"));
        // Vendor 1 is reported with status 1 before the hideVendorList callback, which comes last.
        assertTrue(events.contains("vendor 1 1"));
        assertEquals("hideVendorList", events.get(events.size() - 1));
        assertNotNull(activity.findViewById(ResourceIds.bannerBGLayout));
        assertTrue(sdk.shouldShowBanner());
    }

    @Test
    public void letterBracketsNarrowTheVendorListAndAnEmptyRangeSaysSo() {
        View list = openVendorList();

        press(list, R.id.vl_filter_alphabet_s_z);
        assertEquals(List.of("Social Sharing Partner"), rows(list));
        // Pressing a_f right after s_z shows all three names again.
        press(list, R.id.vl_filter_alphabet_a_f);
        assertEquals(List.of("Analytics Partner", "Advertising Partner", "Social Sharing Partner"), rows(list));
        press(list, R.id.vl_filter_alphabet_s_z);
        press(list, R.id.vl_filter_alphabet_a_f);
        // After s_z, a_f and g_l, none of the three names starts with a letter from G to L, so the
        // only row is the empty-range message.
        press(list, R.id.vl_filter_alphabet_g_l);
        assertEquals(List.of("No partner in this range"), rows(list));
    }

    /** Opens the vendor list with the banner's vendor-list button, as a user does; the list's view. */
    private View openVendorList() {
        // The banner must be showing first; its vendor-list button answers DPAD_LEFT and adds the
        // fragment under the tag OT_VENDOR_LIST.
        sdk.showBannerUI(activity);
        shadowOf(Looper.getMainLooper()).idle();
        press(ResourceIds.btnVendorListLinkTV, KeyEvent.KEYCODE_DPAD_LEFT);
        VendorListTvFragment list = (VendorListTvFragment) activity.getSupportFragmentManager().findFragmentByTag("OT_VENDOR_LIST");
        assertNotNull(list);
        // requireView throws if the fragment has no view yet.
        return list.requireView();
    }

    /**
     * Returns the row texts of the vendor RecyclerView.
     */
    private List<String> rows(View list) {
        return AppHarness.rowTexts(list.findViewById(R.id.vl_recyclerview));
    }

    /**
     * Always sends an ACTION_UP of DPAD_LEFT to a view inside root, then idles the main looper so
     * the click's effects are done.
     */
    private void press(View root, int id) {
        root.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends only the ACTION_UP of keyCode to a view found in the activity, then idles; no key down
     * precedes it, so a button must act on the up alone.
     */
    private void press(int id, int keyCode) {
        activity.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the start result: "started", or "failed" followed by the response code.
     */
    private class Recorder implements OTCallback {
        @Override
        public void onSuccess(OTResponse otResponse) {
            events.add("started");
        }

        @Override
        public void onFailure(OTResponse otResponse) {
            events.add("failed " + otResponse.getResponseCode());
        }
    }

    /**
     * Appends a short tag per SDK callback to events; confirm-choice, purpose-change and vendor
     * legitimate-interest callbacks record nothing.
     */
    private class RecordingListener extends OTEventListener {
        @Override public void onShowBanner(OTUIDisplayReason reason) { events.add("showBanner"); }
        @Override public void onHideBanner() { events.add("hideBanner"); }
        @Override public void onBannerClickedAcceptAll() { events.add("acceptAll"); }
        @Override public void onBannerClickedRejectAll() { events.add("rejectAll"); }
        @Override public void onShowPreferenceCenter(OTUIDisplayReason reason) { events.add("showPc"); }
        @Override public void onHidePreferenceCenter() { events.add("hidePc"); }
        @Override public void onPreferenceCenterAcceptAll() { events.add("pcAcceptAll"); }
        @Override public void onPreferenceCenterRejectAll() { events.add("pcRejectAll"); }
        @Override public void onPreferenceCenterConfirmChoices() { }
        @Override public void onShowVendorList() { events.add("showVendorList"); }
        @Override public void onHideVendorList() { events.add("hideVendorList"); }
        @Override public void onPreferenceCenterPurposeConsentChanged(String groupId, int status) { }
        @Override public void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int status) { }
        @Override public void onVendorConfirmChoices() { }
        /**
         * Records vendor id and status, as in "vendor 1 1".
         */
        @Override public void onVendorListVendorConsentChanged(String vendorId, int status) { events.add("vendor " + vendorId + " " + status); }
        @Override public void onVendorListVendorLegitimateInterestChanged(String vendorId, int status) { }
        /**
         * Records the interaction type, such as BANNER_ALLOW_ALL.
         */
        @Override public void allSDKViewsDismissed(String interactionType) { events.add("dismissed " + interactionType); }
    }
}
