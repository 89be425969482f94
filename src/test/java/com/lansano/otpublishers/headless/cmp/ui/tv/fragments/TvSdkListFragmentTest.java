/*
 * Opens the TV SDK list on its own, set up as the purpose detail opens it, then checks its title
 * and rows, the letter filter and the confirm button. The static uiProperties and useDarkTheme are
 * shared by every instance of the class, so the test assigns them before show. Confirm both stores
 * the current choice for C0002, which is refused here since nothing was toggled, and ends the need
 * for the banner, then dismisses the fragment from the activity.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.R;
import com.lansano.otpublishers.headless.ResourceIds;
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import start.AppHarness;

/** B8: the TV SDK list shows the data file's SDKs, filters them by letter, and confirm stores the choice and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "television")
public class TvSdkListFragmentTest {

    @Test
    public void listsTheSdksAndConfirmStoresTheChoiceAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Integer> broadcasts = AppHarness.recordConsentBroadcasts(activity, "C0002");
        OTPublishersHeadlessSDK sdk = AppHarness.startConsentSdk(activity);

        // As PurposeDetailFragment.showSdkList opens it.
        TvSdkListFragment fragment = new TvSdkListFragment();
        Bundle arguments = new Bundle();
        // The TV_PC_CONTENT argument carries the same value as the tag the fragment is shown
        // under.
        arguments.putString("TV_PC_CONTENT", "OT_SDK_LIST");
        fragment.setArguments(arguments);
        fragment.setSdkInstance(sdk);
        // These are static fields, so they stay set for any later test that runs in the same
        // process.
        TvSdkListFragment.uiProperties = new TvUiProperty();
        TvSdkListFragment.useDarkTheme = false;
        fragment.show(activity.getSupportFragmentManager(), "OT_SDK_LIST");
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.requireView();
        assertEquals("SDKs in this app", ((TextView) root.findViewById(ResourceIds.sdk_list_title)).getText().toString());
        assertEquals(List.of("Firebase Analytics", "Comscore", "Lytics"), rows(root));
        // With nothing chosen, the detail pane shows the first row's SDK.
        assertEquals("Firebase Analytics", ((TextView) root.findViewById(R.id.sdk_detail_name)).getText().toString());

        // The letter filter leaves a single row, and the detail pane moves to that new first row.
        press(root, ResourceIds.filter_alphabet_gl);
        assertEquals(List.of("Lytics"), rows(root));
        assertEquals("Lytics", ((TextView) root.findViewById(R.id.sdk_detail_name)).getText().toString());

        // Before confirm the banner is still due, since no consent has been given yet.
        assertTrue(sdk.shouldShowBanner());
        press(root, ResourceIds.btn_sdk_list_confirm);

        assertFalse(sdk.shouldShowBanner());
        // Confirming without turning anything on stores 0 for C0002 and broadcasts 0.
        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"));
        assertEquals(Integer.valueOf(0), broadcasts.get("C0002"));
        // Confirm also removes the fragment from the activity's fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OT_SDK_LIST"));
    }

    private static List<String> rows(View root) {
        return AppHarness.rowTexts(root.findViewById(ResourceIds.sdk_list));
    }

    private static void press(View root, int id) {
        // Unlike the press in the other TV tests, no focus is requested first; the targets pressed
        // here act on the key without it.
        root.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
