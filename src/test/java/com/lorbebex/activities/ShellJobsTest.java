/*
 * Runs the single-activity shell in a tall screen configuration and checks back navigation, a load
 * that fails offline, and picture-in-picture while a video plays. Tests start the app through
 * AppHarness, drive it with links, back presses and lifecycle calls, and wait on conditions with
 * timeouts. The offline test puts an unreachable host into the static WebserviceRequest.coreHosts
 * map and calls AppHarness.pointAtStandIns in finally, so that call runs even when an assertion
 * fails. The picture-in-picture test finds the window's buttons by asking for their existing
 * broadcasts with FLAG_NO_CREATE.
 */
package com.lorbebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import analytics.AdVideoPlayer;
import analytics.WebserviceRequest;

import app.fragments.AthleteFragment;
import app.fragments.HomeFragment;
import app.fragments.HomeFragmentTest;
import app.fragments.SearchFragment;
import app.fragments.WatchVideoFragmentTest;

import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import player.VideoPlayer;
import start.AppHarness;

/**
 * A3: back from a screen opened by a link returns to the screen before it, and the toolbar that
 * the search screen used shows again on the screen after it; a load that fails while
 * the device has no network ends with the screen's error snackbar and the spinner hidden.
 * A6: leaving the app while a video plays puts it in picture-in-picture with a pause button, whose
 * broadcast pauses the video and turns the button to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ShellJobsTest {

  @Test
  public void backFromALinkedScreenReturnsToTheScreenBefore() throws Exception {
    SingleActivity app = AppHarness.launchLoggedOut();
    // Only the first screen's class is kept, so the test holds whichever screen the app starts on.
    Class<?> first = app.getCurrentFragment().getClass();
    AppHarness.openLink("com.lorbebex.android:/athlete/a1");
    assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof AthleteFragment);

    app.onBackPressed();
    // Half a second lets the back transition finish before the current screen is read.
    AppHarness.advance(500);
    assertEquals(first, app.getCurrentFragment().getClass());
    // The shell's current fragment must be the one the fragment manager holds in content_frame, so
    // both agree after back.
    assertEquals(app.getCurrentFragment(), app.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    // Back from the linked screen must not close the activity.
    assertFalse(app.isFinishing());
  }

  @Test
  public void toolbarShowsAgainOnTheScreenAfterSearch() throws Exception {
    SingleActivity app = HomeFragmentTest.launchAsGuest();
    AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
    // waitFor polls for up to 5000 ms for the search screen to become current.
    assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
    // The search box takes the keyboard half a second after the screen shows.
    AppHarness.advance(1000);
    app.onBackPressed();
    assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof HomeFragment, 5000));
    // Finding "Search" again shows the toolbar is back on the home screen after search hid it.
    HomeFragmentTest.waitForText(app, "Search");
  }

  @Test
  public void failedLoadWithoutNetworkShowsTheScreensErrorAndStopsTheSpinner() throws Exception {
    SingleActivity app = AppHarness.launchLoggedOut();
    // The device goes offline: neither mobile data nor Wi-Fi is connected.
    ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
    // Both connection types are set disconnected, so the device reports no network at all.
    for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
      network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(
          NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
    }
    // Nothing listens on port 1.
    WebserviceRequest.coreHosts.put(2, new WebserviceRequest.HostConfig("127.0.0.1:1", false));
    try {
      AppHarness.openLink("com.lorbebex.android:/athlete/a1");
      // The shell's "no network" snackbar (onNoConnection) comes first and is at once replaced by
      // the screen's own error, the one a user sees.
      String error = app.getString(R.string.generic_error);
      // until polls for up to 10000 ms; on failure the message is AppHarness.describe(app) for the
      // current state.
      assertTrue(AppHarness.describe(app), AppHarness.until(
          () -> AppHarness.findText(app.getWindow().getDecorView(), error) != null, 10000));
      assertTrue(app.getCurrentFragment() instanceof AthleteFragment);
      // The progress item in the options menu must be hidden once the error shows.
      assertFalse(app.getOptionsMenu().findItem(R.id.menu_progressbar).isVisible());
    } finally {
      // Runs even when an assertion above fails, after the host entry was replaced.
      AppHarness.pointAtStandIns();
    }
  }

  @Test
  public void leavingWhileAVideoPlaysGoesPictureInPictureWithAPauseButton() throws Exception {
    SingleActivity app = HomeFragmentTest.launchAsGuest();
    WatchVideoFragmentTest.openTopVideosClip(app);
    // The current player must be the ad-capable one and playing before the app is left.
    VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
    assertTrue(String.valueOf(player), player instanceof AdVideoPlayer);
    assertTrue(HomeFragmentTest.waitFor(player::isPlaying, 10000));

    // The home key: the activity asks for picture-in-picture with a pause button.
    AppHarness.main.userLeaving();
    assertTrue(app.isInPictureInPictureMode());
    // The pause button's broadcast must exist as soon as picture-in-picture starts.
    PendingIntent pause = pipAction(app, 2);
    // The system reports the mode, then pauses the activity; the video plays on in the window.
    app.onPictureInPictureModeChanged(true, app.getResources().getConfiguration());
    AppHarness.main.pause();
    AppHarness.advance(200);
    // 200 ms after the pause the video still plays, since the activity is in the window.
    assertTrue(player.isPlaying());

    // The window's pause button pauses the video and turns into a play button, which resumes it.
    pause.send();
    // Once the pause broadcast is sent, the video stops within 5000 ms.
    assertTrue(HomeFragmentTest.waitFor(() -> !player.isPlaying(), 5000));
    // After the pause, a play action with request code 1 exists, and sending it resumes the video.
    pipAction(app, 1).send();
    assertTrue(HomeFragmentTest.waitFor(player::isPlaying, 5000));
  }

  /** The picture-in-picture button's broadcast for the given control (1 play, 2 pause). */
  private static PendingIntent pipAction(Context context, int controlType) {
    // FLAG_NO_CREATE returns only an already existing PendingIntent for this request code and
    // intent, so a null means the activity never built that button.
    PendingIntent action = PendingIntent.getBroadcast(context, controlType, new Intent("media_control"),
        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    assertNotNull("no media_control action " + controlType, action);
    // The saved intent's control_type must equal the request code, which checks the code-to-button
    // mapping too; a missing extra reads as 0 and fails.
    assertEquals(controlType, shadowOf(action).getSavedIntent().getIntExtra("control_type", 0));
    return action;
  }
}
