/*
 * Checks the TV preference centre, reached either from the banner's Manage Preferences button or
 * directly through showPreferenceCenterUI. Each test reads the purpose rows from
 * ot_pc_purpose_list, opens a row's detail with a select key, and inspects the
 * PurposeDetailFragment that sits under tag OT_PC_DETAIL in the centre's child fragment manager.
 * The centre itself is found in the activity's fragment manager under OT_BANNER on both routes.
 * Field initialisers build the activity and start the SDK, and JUnit creates a new instance for
 * every test method, so no test sees another's consent.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.R;
import com.lansano.otpublishers.headless.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import start.AppHarness;

/** B8: the banner's Manage Preferences opens the TV preference centre, whose purposes open their detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "television")
public class TvPreferenceCenterFragmentTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final OTPublishersHeadlessSDK sdk = AppHarness.startConsentSdk(activity);

    @Test
    public void managePreferencesListsThePurposesAndAChosenOnesDetailStoresItsConsent() {
        // Recording begins before the banner shows, so the toggle's later broadcast for C0002 is
        // caught.
        Map<String, Integer> broadcasts = AppHarness.recordConsentBroadcasts(activity, "C0002");
        sdk.showBannerUI(activity);
        idle();
        press(activity.findViewById(ResourceIds.btnManagePrefTV));

        // Once the centre is shown, the banner layout is no longer in the activity.
        assertNull(activity.findViewById(ResourceIds.bannerBGLayout));
        LinearLayout list = activity.findViewById(R.id.ot_pc_purpose_list);
        List<String> names = new ArrayList<>();
        // Every child of the list is read as one text row, so the list holds nothing but purpose
        // rows, in the order asserted next.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Strictly Necessary", "Performance", "Functional", "Targeting", "Social Media"), names);
        // A row's check mark follows the stored consent: Strictly Necessary starts checked while
        // Performance starts unchecked.
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        CheckedTextView performance = (CheckedTextView) list.getChildAt(1);
        assertFalse(performance.isChecked());

        View detail = openDetail(performance);
        assertEquals("Performance", ((TextView) detail.findViewById(ResourceIds.purposeTitle)).getText().toString());
        // The detail opened from the real data shows a partner count of 1 for Performance.
        assertEquals("Our partners: 1", ((TextView) detail.findViewById(ResourceIds.vendorCount)).getText().toString());
        press(detail.findViewById(ResourceIds.consentToggleLayout));
        assertEquals(1, sdk.getConsentStatusForGroupId("C0002"));
        assertEquals(Integer.valueOf(1), broadcasts.get("C0002"));

        press(detail.findViewById(ResourceIds.closeButton));
        // Close removes the detail from the centre's child fragment manager, and the row it was
        // opened from then shows the new consent and holds the focus again.
        assertNull(preferenceCentre().getChildFragmentManager().findFragmentByTag("OT_PC_DETAIL"));
        assertTrue(performance.isChecked());
        assertTrue(performance.isFocused());
    }

    @Test
    public void purposesWithoutVendorsOrSdksOfferNoLinksAndTheAlwaysActiveOneNoToggle() {
        // Opened directly, without the banner; preferenceCentre() still finds the centre under
        // OT_BANNER.
        sdk.showPreferenceCenterUI(activity);
        idle();
        LinearLayout list = activity.findViewById(R.id.ot_pc_purpose_list);

        // Index 2 is Functional in the row order the first test asserts.
        View functional = openDetail(list.getChildAt(2));
        assertEquals(View.GONE, functional.findViewById(ResourceIds.vendorListLayout).getVisibility());
        assertEquals(View.GONE, functional.findViewById(ResourceIds.sdkListLayout).getVisibility());
        assertEquals(View.VISIBLE, functional.findViewById(ResourceIds.consentCheckBox).getVisibility());
        // One detail is closed before the next is opened, so the lookup by OT_PC_DETAIL returns
        // the new one.
        press(functional.findViewById(ResourceIds.closeButton));

        View necessary = openDetail(list.getChildAt(0));
        // Strictly Necessary shows an always-active status in place of the toggle, which is
        // hidden.
        assertEquals("Always active", ((TextView) necessary.findViewById(ResourceIds.alwaysActiveStatus)).getText().toString());
        assertEquals(View.GONE, necessary.findViewById(ResourceIds.consentToggleLayout).getVisibility());
    }

    private TvPreferenceCenterFragment preferenceCentre() {
        return (TvPreferenceCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("OT_BANNER");
    }

    private View openDetail(View row) {
        press(row);
        // If the press opened no detail, the lookup yields null and requireView fails with a
        // NullPointerException, failing the test at that step.
        return ((PurposeDetailFragment) preferenceCentre().getChildFragmentManager().findFragmentByTag("OT_PC_DETAIL")).requireView();
    }

    /** A remote's select key on the view, which takes the focus first (a layout hears keys only then). */
    private static void press(View view) {
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Idling after every press lets the opened or closed fragment settle before the caller
        // reads views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
