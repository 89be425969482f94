/*
 * Opens items from the overflow menu of a freshly launched app and checks what each one starts.
 * Feedback starts a chooser wrapping a mail intent, and About this app shows device details and a
 * privacy link. The about screen's admin entry shows only for an admin account. Started activities
 * are read from Robolectric's record of started intents rather than run. The admin test logs in
 * through NotificationSettingsTest.logIn and logs out in finally, so later tests start logged out.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.content.UserSession;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.R;
import com.lorbebex.fragments.AdminFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/** A8, A9: the overflow menu of a BaseFragment screen (feedback mail, About this app, admin tools for admins). */
@RunWith(RobolectricTestRunner.class)
public class OverflowMenuTest {

  @Test
  public void feedbackOpensAMailChooserWithDeviceDetails() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    assertTrue(shadowOf(app).clickMenuItem(R.id.menu_item_feedback));

    // The chooser carries the real mail intent in EXTRA_INTENT, which is unwrapped to check the
    // recipient and body.
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("support@mobileapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    // The body carries device details such as whatever Build.MODEL holds in the test run.
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Model: " + Build.MODEL));
  }

  @Test
  public void aboutShowsVersionsAndOpensThePrivacyPage() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    assertTrue(shadowOf(app).clickMenuItem(R.id.menu_item_about_this_app));
    AppHarness.advance(500);

    assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof AboutFragment);
    View root = app.getCurrentFragment().getView();
    assertNotNull(AppHarness.describe(app), AppHarness.findText(root, "OS Version: " + Build.VERSION.SDK_INT));
    // Hidden for a guest; the admin test checks that the same view is visible after an admin
    // login.
    assertEquals(View.GONE, root.findViewById(R.id.about_item_admin).getVisibility());

    // The web screen receives its address in the url extra, which must point at the privacy policy
    // page.
    root.findViewById(R.id.about_item_privacy_policy).performClick();
    Intent web = shadowOf(app).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertTrue(web.getStringExtra("url").contains("privacy-policy"));
  }

  @Test
  public void adminUserGetsTheAdminTools() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    // Consent is answered first because logIn taps the welcome screen's Log in button.
    HomeFragmentTest.acceptCookies(app);
    NotificationSettingsTest.logIn(app, "admin@example.com", "admin1234");
    try {
      assertTrue(shadowOf(app).clickMenuItem(R.id.menu_item_about_this_app));
      AppHarness.advance(500);
      View admin = app.getCurrentFragment().getView().findViewById(R.id.about_item_admin);
      assertEquals(View.VISIBLE, admin.getVisibility());

      AppHarness.tap(admin);
      AppHarness.advance(500);
      assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof AdminFragment);
    } finally {
      // Logging out in finally keeps a failed assertion from leaving the admin session stored for
      // the next test.
      UserSession.restoreSession(app).logout(app, true);
    }
  }
}
