/*
 * Drives the TV purpose detail on its own in a television-qualified Robolectric run, wired as the
 * preference centre's purpose list wires it: an SDK, the TV data model, one group's JSON and an
 * action listener. The single test presses the consent toggle, the vendor link, the SDK link and
 * close in that order, each time with a select key. After each press it checks that consent is
 * stored and broadcast, that the child list fragment shows the expected rows, and that close
 * reports the focus index and consent back. Every press idles the main looper, so fragment
 * transactions and listeners have finished before the asserts read the views.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.R;
import com.lansano.otpublishers.headless.ResourceIds;
import com.lansano.otpublishers.headless.cmp.ui.tv.TvJsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import start.AppHarness;

/** B8: the TV purpose detail shows its purpose, its toggle stores the consent, and its links open the purpose's vendors and SDKs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "television")
public class PurposeDetailFragmentTest {

    @Test
    public void showsThePurposeStoresItsToggleAndOpensItsVendorAndSdkLists() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Recording starts before the SDK is started and before any press, so the toggle's
        // broadcast for C0002 is captured in the map.
        Map<String, Integer> broadcasts = AppHarness.recordConsentBroadcasts(activity, "C0002");
        OTPublishersHeadlessSDK sdk = AppHarness.startConsentSdk(activity);

        // As the TV preference centre's purpose list opens it.
        PurposeDetailFragment detail = new PurposeDetailFragment();
        detail.setSdk(sdk);
        detail.setPcData(TvJsonUtils.getTvDataModel(activity));
        // The title and description asserted below are exactly this JSON's groupName and
        // groupDescription, so the detail takes its texts from the group and not from the data
        // model.
        detail.setGroupDetails(new JSONObject().put("groupId", "C0002").put("groupName", "Performance")
                .put("groupDescription", "Count visits.").put("vendorsLinkedInfo", "1 partner").put("hasSdks", true));
        List<String> closed = new ArrayList<>();
        // Each close is recorded as "focusIndex consent" in one string, so a close after turning
        // the toggle on yields "1 true".
        detail.setActionListener((focusIndex, consent, legitimateInterest) -> closed.add(focusIndex + " " + consent));
        detail.show(activity.getSupportFragmentManager(), "OT_PC_DETAIL");
        // Without idling, the show transaction is still pending and requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();

        View root = detail.requireView();
        assertEquals("Performance", ((TextView) root.findViewById(ResourceIds.purposeTitle)).getText().toString());
        assertEquals("Count visits.", ((TextView) root.findViewById(ResourceIds.purposeDescription)).getText().toString());
        CheckBox consent = root.findViewById(ResourceIds.consentCheckBox);
        // Unchecked at first because the freshly started SDK holds no consent for C0002.
        assertFalse(consent.isChecked());

        // The press goes to the toggle's layout, not to the checkbox, and still flips the box,
        // stores consent 1 and broadcasts 1.
        press(root, ResourceIds.consentToggleLayout);
        assertTrue(consent.isChecked());
        assertEquals(1, sdk.getConsentStatusForGroupId("C0002"));
        assertEquals(Integer.valueOf(1), broadcasts.get("C0002"));

        press(root, ResourceIds.vendorListButton);
        // The vendor list is a child of the detail, so it is looked up in the detail's child
        // fragment manager under its tag.
        VendorListTvFragment vendors = (VendorListTvFragment) detail.getChildFragmentManager().findFragmentByTag("OT_VENDOR_LIST");
        assertEquals(List.of("Analytics Partner"), AppHarness.rowTexts(vendors.requireView().findViewById(R.id.vl_recyclerview)));
        // dismissNow removes the list synchronously, so the next press reaches the detail's own
        // button.
        vendors.dismissNow();

        press(root, ResourceIds.sdkListButton);
        TvSdkListFragment sdks = (TvSdkListFragment) detail.getChildFragmentManager().findFragmentByTag("OT_SDK_LIST");
        // Two SDK rows here, against three when TvSdkListFragmentTest opens the list directly, so
        // the detail's link narrows the list to this purpose.
        assertEquals(List.of("Firebase Analytics", "Comscore"), AppHarness.rowTexts(sdks.requireView().findViewById(ResourceIds.sdk_list)));
        sdks.dismissNow();

        press(root, ResourceIds.closeButton);
        // Exactly one close, with focus index 1 and consent true after the toggle.
        assertEquals(List.of("1 true"), closed);
    }

    /** A remote's select key on the view, which takes the focus first (a layout hears keys only then). */
    private static void press(View root, int id) {
        root.findViewById(id).requestFocus();
        // Only the key-up half of the press is sent, and that is enough for these views to act.
        root.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
