/*
 * Starts the app from scratch in several ways and checks where each start ends and what it
 * records. The RecordedEvents shadow collects analytics events as pairs of name and bundle, which
 * tests clear first and read through events or last(name). Launch tests go through
 * AppHarness.launch or launchLoggedOut; the version and site-load tests build SplashActivity
 * directly after AppHarness.pointAtStandIns and AspApplication's init call, then poll with
 * idleUntil for a dialog or error text and read the next started activity from the splash's
 * shadow. Consent tests record group broadcasts before the banner is answered.
 */
package com.lorbebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.os.Bundle;

import analytics.RecordedEvents;
import analytics.SurfDataReader;
import analytics.WebserviceRequest;

import app.fragments.AthleteFragment;
import app.fragments.ContentFragment;
import app.fragments.HomeFragment;
import app.fragments.LiveBroadcastVideoFragment;
import app.fragments.LoginFragment;
import app.fragments.RegwallFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.WatchLandingFragment;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppHarness;

/**
 * A1, A3, A4, H4 (opening a push), K1 (start and screen events): the launcher start through the
 * splash screen, and links handed to the app at launch or while it runs; a version below the
 * site's minimum is stopped at the splash screen and sent to the store; a failed site load shows
 * its error and Retry goes on; a new user answers the consent banner, or its preference centre,
 * and goes on as a guest with a finger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordedEvents.class)
public class StartupTest {

  @Test
  public void launcherStartEndsOnTheFirstScreen() throws Exception {
    // events is static and collects across tests, so it is cleared before the launch it checks.
    RecordedEvents.events.clear();
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    SingleActivityFragment first = app.getCurrentFragment();
    // Either the home screen or the registration wall counts as the first screen.
    assertTrue(AppHarness.describe(app), first instanceof HomeFragment || first instanceof RegwallFragment);
    // Each event is an array of name then bundle; a screen_view naming SplashActivity proves the
    // start went through the splash screen.
    assertTrue(RecordedEvents.events.stream().anyMatch(e -> "screen_view".equals(e[0])
        && "SplashActivity".equals(((Bundle) e[1]).getString("screen_class"))));
    assertEquals("No", RecordedEvents.last("initialization").getString("member"));
  }

  @Test
  public void newUserAcceptsTheConsentBannerAndGoesOnAsAGuestByFinger() throws Exception {
    SingleActivity app = AppHarness.launchLoggedOut();
    // Recording starts before the banner is answered, so the Accept All broadcast is caught.
    Map<String, Integer> broadcasts = AppHarness.recordConsentBroadcasts(app, "C0002");
    View screen = app.getWindow().getDecorView();
    assertTrue(AppHarness.until(() -> AppHarness.findText(screen, "Accept All") != null, 10000));
    // A width above zero shows the banner text is laid out, not just present in the view tree.
    assertTrue(AppHarness.findText(screen, "We value your privacy").getWidth() > 0);
    AppHarness.touch(AppHarness.findText(screen, "Accept All"));
    // After Accept All the banner is gone and C0002 was broadcast as 1.
    assertNull(AppHarness.findText(screen, "Accept All"));
    assertEquals(Integer.valueOf(1), broadcasts.get("C0002"));
    AppHarness.touch(AppHarness.findText(screen, "Continue as guest"));
    assertTrue(AppHarness.describe(app), AppHarness.until(() -> app.getCurrentFragment() instanceof HomeFragment, 10000));
  }

  @Test
  public void preferenceCentreRejectAllByFingerRefusesAllButTheAlwaysActiveGroup() throws Exception {
    SingleActivity app = AppHarness.launchLoggedOut();
    Map<String, Integer> broadcasts = AppHarness.recordConsentBroadcasts(app, "C0001", "C0002");
    View screen = app.getWindow().getDecorView();
    assertTrue(AppHarness.until(() -> AppHarness.findText(screen, "Manage Preferences") != null, 10000));
    AppHarness.touch(AppHarness.findText(screen, "Manage Preferences"));
    // Reject All in the preference centre broadcasts 0 for C0002 but leaves C0001, the
    // always-active group, at 1, and then closes the centre.
    AppHarness.touch(AppHarness.findText(screen, "Reject All"));
    assertEquals(Integer.valueOf(0), broadcasts.get("C0002"));
    assertEquals(Integer.valueOf(1), broadcasts.get("C0001"));
    assertNull(AppHarness.findText(screen, "Reject All"));
  }

  @Test
  public void inAppLinkOpensTheScreenItNames() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    AppHarness.openLink("com.lorbebex.android:/athlete/a1?inline=1");
    SingleActivityFragment shown = app.getCurrentFragment();
    assertTrue(String.valueOf(shown), shown instanceof AthleteFragment);
    // The path segment after athlete becomes the screen's athleteId argument.
    assertEquals("a1", shown.getArguments().getString("athleteId"));
  }

  @Test
  public void watchContentAndFantasyLinksOpenAsTheirDrawerItemsAndCardsDo() throws Exception {
    SingleActivity app = AppHarness.launchLoggedOut();
    AppHarness.openLink("com.lorbebex.android:/watch");
    assertTrue(AppHarness.describe(app), app.getCurrentFragment() instanceof WatchLandingFragment);
    // The hub id comes from the app's data reader, so the watch link opens the same hub the drawer
    // item would.
    String watchHub = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader()).getWatchNavHubId();
    assertEquals(watchHub, app.getCurrentFragment().getArguments().getString("hubId"));
    // Content the app has not loaded yet opens as a content page, which loads it and hands a live
    // video on to its screen; unknown content stays an empty page.
    AppHarness.openLink("com.lorbebex.android:/post/302");
    // Post 302 is loaded first, so the live video screen is waited for up to 10000 ms.
    assertTrue(AppHarness.until(() -> app.getCurrentFragment() instanceof LiveBroadcastVideoFragment, 10000));
    AppHarness.openLink("com.lorbebex.android:/post/99999");
    // Content the load cannot find leaves the content page current.
    assertTrue(app.getCurrentFragment() instanceof ContentFragment);
    // Logged out, fantasy asks for the login first, for the fantasy screen.
    AppHarness.openLink("com.lorbebex.android:/fantasy");
    assertTrue(app.getCurrentFragment() instanceof LoginFragment);
    assertEquals(4, app.getCurrentFragment().getArguments().getInt("source"));
  }

  @Test
  public void pushLinkAtLaunchOpensItsScreenAndCountsTheOpen() throws Exception {
    RecordedEvents.events.clear();
    // The push link's utm_medium, utm_source and utm_push_id query values reappear below as
    // campaign_medium, campaign_source and campaign_push_id.
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_VIEW,
        Uri.parse("com.lorbebex.android:/athlete/a2?utm_medium=push&utm_push_id=77&utm_source=braze")));
    assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof AthleteFragment);

    // last returns the most recent event of that name.
    Bundle init = RecordedEvents.last("initialization");
    assertEquals("push", init.getString("campaign_medium"));
    assertEquals("braze", init.getString("campaign_source"));
    assertEquals("No", init.getString("logged_in"));
    assertEquals("77", RecordedEvents.last("push-opened").getString("campaign_push_id"));
  }

  @Test
  public void tooOldVersionIsStoppedAndSentToTheStore() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // A version code of 0 lies below any positive minimum the site sets.
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    ResolveInfo store = new ResolveInfo();
    store.activityInfo = new ActivityInfo();
    store.activityInfo.packageName = "com.android.vending";
    store.activityInfo.name = "Store";
    // The store intent is given a resolving activity, so in this run it has somewhere to go.
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);
    AppHarness.pointAtStandIns();
    // Both calls come before SplashActivity is built, so its startup uses them.
    AspApplication.initFacebook(context, null);

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    // idleUntil runs the looper for up to 20000 ms until the update dialog appears.
    assertTrue(AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    // The dialog's positive button sends the user to the store.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppHarness.settle(200);

    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(market.getDataString(), next.getDataString());
    // A second lookup is null, so the store was the only activity started and the app did not go
    // on.
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void failedSiteLoadShowsTheErrorAndRetryGoesOn() throws Exception {
    AppHarness.pointAtStandIns();
    AspApplication.initFacebook(RuntimeEnvironment.getApplication(), null);
    // Nothing listens on port 1.
    WebserviceRequest.coreHosts.put(2, new WebserviceRequest.HostConfig("127.0.0.1:1", false));
    try {
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
      TextView error = splash.findViewById(R.id.error_text_view);
      // Waits up to 20000 ms for the splash screen's error text to be filled.
      assertTrue(AppHarness.idleUntil(() -> error.getText().length() > 0, 20000));
      assertEquals(splash.getString(R.string.generic_error), error.getText().toString());
      // While the error shows, no next activity has been started.
      assertNull(shadowOf(splash).getNextStartedActivity());

      // Called again before Retry, after which the retried load is expected to go on to
      // SingleActivity.
      AppHarness.pointAtStandIns();
      splash.findViewById(R.id.retry_button).performClick();
      Intent[] next = new Intent[1];
      // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
      // in the array slot, which the lambda can write where a local could not be assigned.
      assertTrue(AppHarness.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
      assertEquals(SingleActivity.class.getName(), next[0].getComponent().getClassName());
    } finally {
      // Runs even when an assertion fails, after the host entry was replaced.
      AppHarness.pointAtStandIns();
    }
  }
}
