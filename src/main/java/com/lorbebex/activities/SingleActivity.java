/*
 * Hosts the app's screens as fragments that replace one another in a single content frame. It also
 * owns three video players, an adhesion banner, a drawer and a loading overlay shown while a saved
 * live stream is checked on resume. Screen changes go through startFragment, which defers to
 * onPostResume while appReady is false and otherwise commits 200 ms later, updating
 * currentFragment only then. On resume, handleLiveEntry may show the overlay and ask for the
 * stream's status. The status answer, a 6 s timeout and a focus-gated dismissal decide between
 * Home, the live event screen and resumed playback, and liveResolved lets only the first outcome
 * act. Lifecycle and picture-in-picture callbacks pause, save and restore whichever player is
 * active.
 */
package com.lorbebex.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AdVideoPlayer;
import analytics.AnalyticsTracker;
import analytics.ConsentManager;
import analytics.DrawerController;
import analytics.EmbedVideoPlayer;
import analytics.ServiceDataLoader;

import app.adapters.CarouselAdapter;
import app.adapters.SearchFilter;
import app.broadcast.LiveBroadcastEventFragment;
import app.common.BundleUtils;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Event;
import app.content.UserSession;
import app.content.VideoItem;
import app.fragments.AthleteFragment;
import app.fragments.DrawerFragment;
import app.fragments.EventFragment;
import app.fragments.HomeFragment;
import app.fragments.RankingsFragment;
import app.fragments.SearchFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.YoutubePlayerFragment;
import app.ui2.AdTags;
import app.ui2.CastHelper;
import app.ui2.DeepLinkRouter;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.LiveEntryResolver;
import app.ui2.LiveStreamSession;
import app.ui2.OverlayActionResolver;

import com.comscore.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import player.AdHost;
import player.PlayerListener;
import player.VideoPlayer;

import com.android.volley.VolleyError;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered with the application as its listener in onCreate and unregistered in onDestroy, so
 * connection callbacks such as onNoConnection reach this instance only while it exists.
 */
@SuppressLint("NewApi")
public class SingleActivity extends InjectingBaseActivity implements HttpRequests.ConnectionListener {

  private static final String TAG = "SingleActivity";
  /**
   * Bundle key under which onSaveInstanceState stores the current fragment's log tag; onPostResume
   * reads it back to find that fragment again by tag after recreation.
   */
  private static final String CURRENT_FRAGMENT_TAG = "currentFragmentTag";

  private GestureDetector gestureDetector;
  private FrameLayout adhesionContainer;
  private ImageView adhesionCloseButton;
  private WslAdView adhesionAdView;
  /**
   * True from the first onScroll of a gesture until the up or cancel that ends it;
   * dispatchTouchEvent and ScrollGestureListener use it to flip the carousel adapters' playing
   * flag once per gesture.
   */
  private boolean scrolling = false;
  private Menu optionsMenu;
  /**
   * Three states: null until setLoading first finds the progress item, then the last requested
   * value; onPrepareOptionsMenu treats null as hidden.
   */
  private Boolean inNetworkProgress;
  private VideoPlayer videoPlayer;
  /**
   * When false, setLoading keeps the progress item hidden even if loading was requested;
   * popBackStackOrExit turns it back on.
   */
  private boolean progressEnabled = true;
  /**
   * Held from onCreate so onPostResume can restore currentFragment by its saved tag after the
   * activity is recreated.
   */
  private Bundle savedState;
  /**
   * Changes only after a delayed commit in startFragment, after a pop, or when clearBackStack
   * empties it, so during the 200 ms commit delay it still names the previous screen.
   */
  private SingleActivityFragment currentFragment;
  /**
   * Screen requested while appReady was false; only the latest request is kept, and onPostResume
   * starts it.
   */
  private SingleActivityFragment pendingFragment = null;
  /**
   * Set when a pop is asked for before appReady; onPostResume runs popBackStackOrExit once for it.
   */
  private boolean pendingBackStackPop = false;
  /**
   * Deep-link intent that arrived before onResume; onPostResume routes it, and trackAppInit reads
   * its campaign parameters.
   */
  private Intent pendingIntent = null;
  private String currentFragmentTag;

  private YoutubePlayerFragment youtubePlayer;
  private AdVideoPlayer exoVideoPlayer;
  private EmbedVideoPlayer embedVideoPlayer;
  /**
   * Static, so every instance shares it: true from onPostResume until onPause, and startFragment
   * and popBackStackSafely defer their work while it is false.
   */
  public static boolean appReady;
  /**
   * True between onResume and onPause; onNewIntent defers routing while it is false.
   */
  public boolean resumed = false;
  /**
   * Reset to false by each startFragment; while true, scrolling leaves the adhesion ad's alpha
   * unchanged.
   */
  private boolean skipAnimations = false;
  /**
   * Set when picture-in-picture ends and consumed by the next onResume, which restores
   * orientation.
   */
  private boolean returnedFromPip = false;
  /**
   * Captured in onStop before super runs, telling the PiP-exit handler whether the window was
   * stopped while still in PiP.
   */
  private boolean wasInPipOnStop = false;

  private String pauseLabel;
  private String playLabel;

  private View liveResumeOverlay;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Elapsed-realtime moment the overlay became visible with window focus; 0 means not yet stamped,
   * and dismissOverlay waits for focus until it is set.
   */
  private long overlayShownAt = 0L;
  /**
   * Guards the overlay's outcome: the status response, a status failure or the timeout each set
   * it, and later arrivals return early.
   */
  private boolean liveResolved = false;
  /**
   * Start of the latest live status check; onNoConnection stays quiet for 5 s after it, and 0
   * means no check has started.
   */
  private long liveCheckStartedAt = 0L;
  /**
   * Records that a dismissal was asked for before the window had focus; onWindowFocusChanged
   * replays it with pendingOverlayRunnable.
   */
  private boolean pendingOverlayAction = false;
  private Runnable pendingOverlayRunnable = null;
  private Runnable overlayTimeoutRunnable;

  /**
   * Created in onUserLeaveHint before entering picture-in-picture; setPipAction rebuilds its
   * action list on every call, so it must exist first.
   */
  private PictureInPictureParams.Builder pipParamsBuilder;
  private BroadcastReceiver mediaControlReceiver;

  /**
   * Cached so the platform call is made only when the requested value changes.
   */
  private boolean recentsScreenshotDisabled = false;
  private boolean fullscreenVideo = false;


  /**
   * Analytics
   */

  final AtomicBoolean appInitTracked  = new AtomicBoolean(false);

  /**
   * onNewIntent stores the ordinal as an int extra, so reordering these constants changes what
   * earlier-built intents mean.
   */
  public enum LaunchSource {
    PUSH_NOTIFICATION,
    DEEP_LINK,
    INLINE_LINK,
  }

  /**
   * Saves the playing live stream so a later resume can offer it again, returning true only when a
   * stream id was saved. Nothing is saved when there is no player, when casting, when the player
   * has no arguments, when the video is not type 2, or during a configuration change.
   */
  private boolean saveLiveStreamOnPause() {
    if (videoPlayer == null) {
      return false;
    }
    if (CastHelper.isConnected()) {
      return false;
    }
    Bundle extras = videoPlayer.getArguments();
    if (extras == null) {
      return false;
    }
    int videoType = extras.getInt("videoType", 0);
    if (videoType != 2) {
      return false;
    }
    // A rotation recreates the activity and keeps playing, so saving a stream to resume would
    // wrongly trigger the overlay.
    if (isChangingConfigurations()) {
      return false;
    }
    String streamId = videoPlayer.getVideoId();
    String eventId = null;
    // The event id comes from the parent screen's arguments when present; otherwise it is derived
    // from the stream id, and a failure there leaves it null but still saves the stream.
    Bundle parentArgs = extras.getBundle("parentArgs");
    if (parentArgs != null) {
      eventId = parentArgs.getString("eventId", null);
    }
    if (eventId == null && streamId != null) {
      try {
        eventId = new VideoItem(streamId).getEventId();
      } catch (Exception e) {
        AspApplication.logError(TAG, "Failed to get eventId from AspLiveVideo: " + e.getMessage());
      }
    }
    if (streamId != null) {
      LiveStreamSession.saveLastStream(this, streamId, eventId);
      return true;
    }
    return false;
  }

  /**
   * Pads each top-level container for the system bars so content clears them in edge-to-edge mode.
   * The drawer sits below both the status bar and the action bar, so its top margin is computed
   * here rather than by the helper.
   */
  private void setupWindowInsets() {
    FrameLayout toolbarContainer = findViewById(R.id.toolbar_container);
    if (toolbarContainer != null) {
      EdgeToEdgeHelper.applyStatusBarInsets(toolbarContainer);
    }

    FrameLayout contentFrame = findViewById(R.id.content_frame);
    if (contentFrame != null) {
      EdgeToEdgeHelper.applyStatusBarWithActionBarInsets(contentFrame);
    }

    FrameLayout adhesionAdUnitContainer = findViewById(R.id.adhesion_ad_unit_container);
    if (adhesionAdUnitContainer != null) {
      EdgeToEdgeHelper.applyNavigationBarInsets(adhesionAdUnitContainer);
    }

    FrameLayout drawerContainer = findViewById(R.id.drawer_container);
    if (drawerContainer != null) {
      int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.asp_actionbar_height);
      // The margin is the bar or cutout top inset plus the action bar height; for example, a 63 px
      // inset with a 168 px action bar gives a 231 px top margin, recomputed on every insets
      // dispatch.
      ViewCompat.setOnApplyWindowInsetsListener(drawerContainer, (view, insets) -> {
        Insets statusBars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = statusBars.top + actionBarHeight;
        view.setLayoutParams(params);
        return insets;
      });
      ViewCompat.requestApplyInsets(drawerContainer);
    }

    EdgeToEdgeHelper.setLightStatusBars(this, true);
  }

  /**
   * Shows the overlay fully opaque and starts a new 6 s timeout, resetting liveResolved so the
   * next outcome can act.
   */
  private void showLiveOverlay() {
    if (liveResumeOverlay == null) {
      return;
    }
    liveResumeOverlay.animate().cancel();
    // Clears every pending mainHandler callback, including an old timeout and any delayed
    // runAndFadeOverlay, so a fade queued for an earlier overlay cannot hide this one.
    mainHandler.removeCallbacksAndMessages(null);
    liveResumeOverlay.setAlpha(1f);
    liveResumeOverlay.setVisibility(View.VISIBLE);
    // Without focus the shown time stays 0, so a dismissal before focus is deferred and the
    // minimum display time counts from when focus arrives.
    if (hasWindowFocus()) {
      overlayShownAt = SystemClock.elapsedRealtime();
    } else {
      if (overlayShownAt != 0) {
        overlayShownAt = 0;
      }
    }
    liveResolved = false;
    scheduleOverlayTimeout();
  }

  private void setCastMenuItemVisible(boolean visible) {
    if (optionsMenu != null) {
      MenuItem item = optionsMenu.findItem(R.id.media_route_menu_item);
      if (item != null) {
        item.setVisible(visible);
      }
    }
  }

  /**
   * Records heap figures in MiB on the crash reporter; for example, a total of 268435456 bytes is
   * stored as 256.
   */
  private void logMemoryUsage() {
    long maxMem = 0;
    long total = 0;
    long used;
    try {
      Runtime runtime = Runtime.getRuntime();
      long available = runtime.freeMemory();
      total = runtime.totalMemory();
      maxMem = runtime.maxMemory();
      used = total - available;
    } catch (Exception e) {
      used = -1;
    }
    FirebaseCrashlytics.getInstance().setCustomKey("current_memory_used", used / 1048576);
    FirebaseCrashlytics.getInstance().setCustomKey("current_memory_total", total / 1048576);
    FirebaseCrashlytics.getInstance().setCustomKey("current_memory_max", maxMem / 1048576);
  }

  /**
   * Applies the leaving screen's requested player state. Either pending state fully hides and
   * deactivates the player, forgets the saved live stream and allows recents screenshots again;
   * any other state just resets the player to default.
   */
  private void applyPlayerState(final VideoPlayer.PlayerState playerState) {
    AspApplication.logInfo(TAG, "updatePlayerState - videoPlayer: " + videoPlayer + ", Requested State: " + playerState);
    if (videoPlayer == null) {
      AspApplication.logError(TAG, "Video player is null. Cannot apply requested state.");
      return;
    }
    switch (playerState) {
      case STATE_PENDING_HIDE:
      case STATE_PENDING_MINIMIZE:
        videoPlayer.hide();
        videoPlayer.setPlayerState(VideoPlayer.PlayerState.STATE_DEFAULT);
        videoPlayer.onPlaybackStopped();
        videoPlayer.setActive(false);
        LiveStreamSession.clear(this);
        setRecentsScreenshotDisabled(false);
        break;
      default:
        videoPlayer.setPlayerState(VideoPlayer.PlayerState.STATE_DEFAULT);
        break;
    }
  }

  /**
   * Replaces any earlier timeout, so only one 6 s fallback to Home is ever pending.
   */
  private void scheduleOverlayTimeout() {
    cancelOverlayTimeout();
    overlayTimeoutRunnable = this::onOverlayTimeout;
    mainHandler.postDelayed(overlayTimeoutRunnable, 6000);
  }

  private void cancelOverlayTimeout() {
    if (overlayTimeoutRunnable != null) {
      mainHandler.removeCallbacks(overlayTimeoutRunnable);
      overlayTimeoutRunnable = null;
    }
  }

  /**
   * Loads the event status immediately; the response and the error are both routed through the
   * liveResolved guard.
   */
  private void checkLiveStatus(final String streamId, final boolean resumeLive) {
    AspApplication.getInstance().getAppComponent().loadEventStatus(
        CachedDataLoader.IMMEDIATE, streamId, "",
        new HttpRequests.ResponseCallbacks(
            result -> onLiveStatusLoaded(streamId, resumeLive, (Boolean) result),
            error -> onLiveStatusFailed(resumeLive, error)
        ));
  }

  /**
   * Fades over 180 ms and then sets the overlay to GONE, so it stops blocking touches only after
   * the animation ends.
   */
  private void fadeOutOverlay() {
    if (liveResumeOverlay == null) {
      return;
    }
    liveResumeOverlay.animate()
        .alpha(0f)
        .setDuration(180)
        .withEndAction(this::hideOverlay)
        .start();
  }

  /**
   * Decides on resume whether a saved or current live stream needs the overlay, returning true
   * when it took over so onResume skips its normal player start.
   */
  private boolean handleLiveEntry() {
    LiveEntryResolver.EntryState entryState = new LiveEntryResolver.EntryState();
    entryState.active = videoPlayer != null;
    // The resolver's inputs: active means a player exists, ended reflects a cast connection, url
    // is the last saved stream id, replayUrl is the current player's video id, and streamId is the
    // last saved event id.
    entryState.ended = CastHelper.isConnected();
    entryState.url = LiveStreamSession.getLastLiveStreamId(this);
    entryState.replayUrl = videoPlayer != null ? videoPlayer.getVideoId() : null;
    entryState.streamId = LiveStreamSession.getLastLiveEventId(this);
    // The current player's video id is checked in preference to the saved stream id, and
    // authorized reflects whether that id was recently ended.
    String checkUrl = entryState.replayUrl != null ? entryState.replayUrl : entryState.url;
    entryState.authorized = checkUrl != null && LiveStreamSession.wasRecentlyEnded(this, checkUrl);

    LiveEntryResolver.EntryAction entryAction = LiveEntryResolver.resolveEntryAction(entryState);

    switch (entryAction.type) {
      case NAVIGATE_HOME:
        showLiveOverlay();
        // Home is shown behind the overlay, which then goes through the normal dismissal.
        navigateHome();
        return true;
      case CHECK_LIVE_STATUS:
        liveCheckStartedAt = SystemClock.elapsedRealtime();
        // When a player already holds a video, the saved session is dropped before the check so it
        // is not offered again on the next resume.
        if (entryState.replayUrl != null) {
          LiveStreamSession.clear(this);
        }
        showLiveOverlay();
        checkLiveStatus(entryAction.streamId, entryAction.resumeLive);
        return true;
      default:
        return false;
    }
  }

  /**
   * Hides the soft keyboard for the whole window; any failure, such as a missing input service, is
   * ignored.
   */
  private void hideKeyboard() {
    try {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    } catch (Exception e) {
      // fail quietly
    }
  }

  private void dismissOverlay() {
    dismissOverlay(null);
  }

  /**
   * Runs actionOnFade and fades the overlay, keeping it on screen for at least 1000 ms after it
   * was stamped. If the overlay is not showing, the action runs at once; without focus or a stamp,
   * the request is parked for onWindowFocusChanged.
   */
  private void dismissOverlay(final Runnable actionOnFade) {
    if (liveResumeOverlay == null || liveResumeOverlay.getVisibility() != View.VISIBLE) {
      cancelOverlayTimeout();
      if (actionOnFade != null) {
        actionOnFade.run();
      }
      return;
    }
    if (!hasWindowFocus() || overlayShownAt == 0L) {
      pendingOverlayAction = true;
      pendingOverlayRunnable = actionOnFade;
      return;
    }
    cancelOverlayTimeout();
    // For example, shown 300 ms ago gives a 700 ms delay, and shown 1500 ms ago gives max(0, -500)
    // = 0, so the fade starts at once.
    long elapsed = SystemClock.elapsedRealtime() - overlayShownAt;
    long delay = Math.max(0L, 1000L - elapsed);
    mainHandler.postDelayed(() -> runAndFadeOverlay(actionOnFade), delay);
  }

  /**
   * Fires 6 s after the overlay was shown. It acts only if nothing has resolved the check yet and
   * the overlay is still visible; it then marks the check resolved, so a late status response is
   * ignored, and falls back to Home.
   */
  private void onOverlayTimeout() {
    if (liveResolved || isFinishing() || isDestroyed()) {
      return;
    }
    if (liveResumeOverlay == null || liveResumeOverlay.getVisibility() != View.VISIBLE) {
      return;
    }
    liveResolved = true;
    AspApplication.logError(TAG, "Live resume overlay timeout -- falling back to Home.");
    navigateHome();
  }

  /**
   * Dismissal callback for a resumed live stream; it does nothing once the activity is finishing,
   * because the player is released in onDestroy.
   */
  private void resumeLocalPlayback() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    videoPlayer.setActive(true);
    videoPlayer.startIfReady();
  }

  /**
   * Handles the status response if neither the timeout nor a failure has already resolved the
   * check. The Event built from the id decides the outcome: neither a replay nor a live broadcast
   * sends the user Home.
   */
  private void onLiveStatusLoaded(final String streamId, final boolean resumeLive, final Boolean status) {
    if (liveResolved) {
      return;
    }
    liveResolved = true;
    cancelOverlayTimeout();

    if (isFinishing() || isDestroyed()) {
      return;
    }

    // The returned status value is not used here; the decision comes from the Event built from the
    // stream id.
    Event event = new Event(streamId);
    boolean hasReplay = event.hasReplay();
    boolean isBroadcastLive = event.isLiveBroadcast();

    if (!hasReplay && !isBroadcastLive) {
      navigateHome();
      return;
    }

    // In resume mode, local playback restarts only after the overlay's minimum display time, via
    // the dismissal callback.
    if (resumeLive) {
      dismissOverlay(this::resumeLocalPlayback);
    } else if (currentFragment instanceof LiveBroadcastEventFragment) {
      dismissOverlay();
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("eventId", streamId);
      LiveBroadcastEventFragment eventFragment = new LiveBroadcastEventFragment();
      eventFragment.setArguments(bundle);
      startFragment(eventFragment);
      dismissOverlay();
    }
  }

  private void resumeLocalPlayerAfterLoad() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    videoPlayer.setActive(true);
    videoPlayer.startIfReady();
  }

  /**
   * On a failed status check, the resolver chooses between Home, resuming the local player, or
   * just dismissing the overlay. Its inputs are: no network available (loading), whether resume
   * was requested (playing), and whether a player exists.
   */
  private void onLiveStatusFailed(final boolean resumeLive, final VolleyError apiError) {
    if (liveResolved) {
      return;
    }
    liveResolved = true;
    cancelOverlayTimeout();

    if (isFinishing() || isDestroyed()) {
      return;
    }

    AspApplication.logError(TAG, "Live status check failed: "
        + (apiError != null ? apiError.getMessage() : "null"));

    OverlayActionResolver.OverlayState overlayState = new OverlayActionResolver.OverlayState();
    overlayState.loading = !HttpRequests.isNetworkAvailable(this);
    overlayState.playing = resumeLive;
    overlayState.hasLocalResume = videoPlayer != null;
    OverlayActionResolver.OverlayAction action = OverlayActionResolver.resolveOverlayAction(overlayState);

    switch (action) {
      case NAVIGATE_HOME_FROM_LOADING:
        navigateHome();
        break;
      case RESUME_PLAYER_LOCALLY:
        dismissOverlay(this::resumeLocalPlayerAfterLoad);
        break;
      default:
        dismissOverlay();
        break;
    }
  }

  /**
   * Called as the fade's end action; it relies on the overlay view found in onCreate.
   */
  private void hideOverlay() {
    liveResumeOverlay.setVisibility(View.GONE);
  }

  /**
   * Runs the action before fading, so the next screen or playback is already in place as the
   * overlay disappears.
   */
  private void runAndFadeOverlay(final Runnable action) {
    if (action != null) {
      action.run();
    }
    fadeOutOverlay();
  }

  /**
   * Posted 500 ms after returning from picture-in-picture; it leaves orientation alone if the
   * activity is finishing, destroyed or back in PiP.
   */
  private void restoreOrientation() {
    if (!isFinishing() && !isDestroyed() && !isInPictureInPictureMode()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
  }

  private void showHomeFragment() {
    startFragment(new HomeFragment());
  }

  /**
   * The Home request is deferred by startFragment while appReady is false, but the dismissal
   * proceeds regardless.
   */
  private void navigateHome() {
    showHomeFragment();
    dismissOverlay();
  }

  /**
   * Pops one entry immediately when the app is ready, logging any exception. Before onPostResume
   * it only sets pendingBackStackPop, so several deferred pops collapse into the single pop
   * onPostResume performs.
   */
  private void popBackStackSafely(FragmentManager fm) {
    int count = fm.getBackStackEntryCount();
    AspApplication.logInfo(TAG, "popBackStackImmediate -- entry count: " + count);
    if (count > 0) {
      if (appReady) {
        try {
          fm.popBackStackImmediate();
          AspApplication.logInfo(TAG, "popBackStackImmediate -- post pop entry count: " + fm.getBackStackEntryCount());
        } catch (Exception e) {
          AspApplication.logError(TAG, "popBackStackImmediate error: " + e.getMessage());
        }
      } else {
        AspApplication.logError(TAG, "Cannot pop backstack. App is not ready. Deferring it.");
        pendingBackStackPop = true;
      }
    }
  }

  /**
   * Shows the overlay at full opacity with its shown time cleared, so onWindowFocusChanged stamps
   * it when focus returns; no timeout is scheduled here. onPause calls it after saving a live
   * stream, so the overlay already covers the screen on resume.
   */
  private void hideLiveOverlay() {
    if (liveResumeOverlay == null) {
      return;
    }
    liveResumeOverlay.animate().cancel();
    mainHandler.removeCallbacksAndMessages(null);
    liveResumeOverlay.setAlpha(1f);
    liveResumeOverlay.setVisibility(View.VISIBLE);
    overlayShownAt = 0L;
    liveResolved = false;
  }

  /**
   * Only while the app is ready: if the drawer's fragment has no activity, a new controller is
   * built for this activity, otherwise that fragment's onResume is rerun.
   */
  public void resumeDrawer() {
    if (drawerController == null) {
      return;
    }
    if (appReady) {
      DrawerFragment f = drawerController.getFragment();
      SingleActivity activity = (SingleActivity) f.getActivity();
      if (activity == null) {
        drawerController = new DrawerController(this);
      } else {
        f.onResume();
      }
    }
  }

  /**
   * Inflates a fresh toolbar and installs it as the support action bar. With no toolbar yet in the
   * container, it is added directly and the current fragment is told its view is ready. Otherwise
   * the old and new toolbars cross-fade before the old one is removed.
   */
  public void setupToolbar() {
    final FrameLayout container = (FrameLayout) findViewById(R.id.toolbar_container);
    final Toolbar newToolbar = (Toolbar) getLayoutInflater().inflate(R.layout.activity_single_toolbar, null);
    newToolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.setSupportActionBar(newToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    final View oldToolbar = container.getChildAt(0);
    // The container's first child is the previous toolbar only if setupToolbar has run before; any
    // other child means a first setup.
    if (!(oldToolbar instanceof Toolbar)) {
      container.addView(newToolbar, 0);
      if (currentFragment != null) {
        currentFragment.onViewReady();
      }
      return;
    }
    AspApplication.logInfo(TAG, "Removing existing toolbar");

    final int actionBarColor = ResourcesCompat.getColor(getResources(), R.color.asp_actionbar_background, null);
    final int animationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    // The new toolbar starts transparent at index 0, under the old one, and fades in while the old
    // one fades out over the platform's medium animation time.
    newToolbar.setAlpha(0);
    newToolbar.setVisibility(View.VISIBLE);
    container.addView(newToolbar, 0);
    oldToolbar.animate().alpha(0).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        container.removeView(oldToolbar);
        if (currentFragment != null) {
          currentFragment.onViewReady();
          // For drawer screens, the container's background fades from the action bar color to
          // transparent after the swap.
          if (currentFragment.isDrawerFragment()) {
            final int targetColor = ResourcesCompat.getColor(getResources(), android.R.color.transparent, null);
            analytics.UiUtils.animateBackgroundColor(container, actionBarColor,
              targetColor, getResources().getInteger(android.R.integer.config_shortAnimTime));
          }
        }
      }
    });
    newToolbar.animate().alpha(1).setDuration(animationTime);
  }

  /**
   * Returns to an earlier instance of a video's parent screen instead of creating a new one. It
   * pops one entry at a time and stops at the first content fragment with the same class and equal
   * arguments; if none matches after every entry, the given fragment is started fresh.
   */
  public void restoreVideoParentFragment(SingleActivityFragment f) {
    FragmentManager fm = getSupportFragmentManager();
    int stackCount = fm.getBackStackEntryCount();
    for (int i = 0; i < stackCount; i++) {
      popBackStackSafely(fm);
      SingleActivityFragment newFragment = (SingleActivityFragment) fm.findFragmentById(R.id.content_frame);
      if (newFragment != null && UiUtils.getClassOf(newFragment).equals(UiUtils.getClassOf(f)) &&
        BundleUtils.areEqual(newFragment.getArguments(), f.getArguments())) {
        currentFragment = newFragment;
        syncDrawer();
        AspApplication.logInfo(TAG, "restoreVideoParentFragmentFromBackStack - Restored from BackStack " + currentFragment);
        return;
      }
    }
    AspApplication.logError(TAG, "restoreVideoParentFragmentFromBackStack - Not restored from Backstack. Starting afresh.");
    startFragment(f);
  }

  public void setHomeIcon(int id) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    actionBar.setHomeAsUpIndicator(id);
  }

  /**
   * Only a change is applied; the platform call exists from API 33, so below that the flag is
   * stored but has no effect.
   */
  public void setRecentsScreenshotDisabled(boolean disabled) {
    if (recentsScreenshotDisabled != disabled) {
      recentsScreenshotDisabled = disabled;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        setRecentsScreenshotEnabled(!disabled);
      }
    }
  }

  public void setProgressEnabled(boolean enabled) {
    progressEnabled = enabled;
  }

  /**
   * Set while a screen holds the window fullscreen for its video (the YouTube player's
   * fullscreen, or a screen's own landscape layout). The ExoPlayer does not open its own
   * fullscreen dialog meanwhile.
   */
  public void setFullscreen(boolean fullscreen) {
    fullscreenVideo = fullscreen;
  }

  public boolean isFullscreenLocked() {
    return fullscreenVideo;
  }

  /**
   * Docked is the player's place below the action bar, as opposed to minimized.
   */
  public boolean isPlayerDocked() {
    return videoPlayer != null && !videoPlayer.isContainerReady();
  }

  /**
   * Ends playback as leaving a player screen does: the player is hidden and reset.
   */
  public void clearPlayback() {
    applyPlayerState(VideoPlayer.PlayerState.STATE_PENDING_HIDE);
  }

  public void showAdhesionAd() {
    adhesionCloseButton.setVisibility(View.VISIBLE);
    adhesionContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Shows a screen in the content frame. Before the app is ready it is kept as pendingFragment,
   * and a request equal to the current screen (same class and equal arguments) is ignored.
   * Otherwise the transaction is built now and committed 200 ms later, and only then do
   * currentFragment, the toolbar, the drawer selection and the crash keys change.
   */
  public void startFragment(final SingleActivityFragment f) {
    if (!appReady) {
      AspApplication.logError(TAG, "startFragment. Cannot start fragment. App not ready. Delaying it till onPostResume.");
      pendingFragment = f;
      return;
    }

    // check if the fragment already exists
    if (currentFragment != null && UiUtils.getClassOf(currentFragment).equals(UiUtils.getClassOf(f)) &&
      BundleUtils.areEqual(currentFragment.getArguments(), f.getArguments())) {
      Log.w(TAG, "startFragment. Current fragment is identical to the requested fragment. Ignoring request. " + currentFragment);
      return;
    }

    // The leaving screen's player state is applied first, so a player tied to that screen is
    // hidden or reset before the switch.
    if (currentFragment instanceof AdHost) {
      applyPlayerState(((AdHost) currentFragment).getPlayerState());
    }

    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction transaction = fm.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

    // clearBackStack also nulls currentFragment, so a drawer screen is committed without a
    // back-stack entry and becomes the root.
    if (f.isDrawerFragment()) {
      AspApplication.logInfo(TAG, "Fragment about to start is a drawer fragment. Clearing backstack.");
      clearBackStack();
    } else if (currentFragment != null && !currentFragment.canHideActionBar()) {
      // A screen that cannot hide the action bar is popped off the stack, asynchronously, so it is
      // not kept behind the new one.
      fm.popBackStack();
    }
    transaction.replace(R.id.content_frame, f, f.getLogTag());
    if (currentFragment != null) {
      transaction.addToBackStack(null);
    }

    skipAnimations = false;
    // Bound to the calling thread's looper, not mainHandler, so showLiveOverlay's clearing of
    // mainHandler does not cancel a pending commit.
    final Handler h = new Handler();
    h.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isFinishing()) {
          return;
        }
        // If the commit throws, for example after state was saved, the request is dropped and
        // currentFragment keeps the old screen.
        try {
          transaction.commit();
        } catch (Exception e) {
          AspApplication.logError(TAG, "Cannot start a new fragment: " + e.getMessage());
          return;
        }
        invalidateOptionsMenu();
        AspApplication.logInfo(TAG, "startFragment. Current Fragment: " + currentFragment + ", Backstack count " + fm.getBackStackEntryCount());
        currentFragment = f;
        currentFragmentTag = currentFragment.getLogTag();
        // The back-stack dump waits another 100 ms so the committed transaction has been executed.
        h.postDelayed(new Runnable() {
          public void run() {
            FragmentManager fm = getSupportFragmentManager();
            AspApplication.logInfo(TAG, "startFragment. Started Fragment: " + currentFragment + ", Backstack count " + fm.getBackStackEntryCount());
            dumpBackStack();
          }
        }, 100);
        setupToolbar();

        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_fragment", currentFragmentTag);
        FirebaseCrashlytics.getInstance().setCustomKey("back_stack_count", fm.getBackStackEntryCount());

        syncDrawer();
        logMemoryUsage();
      }
    }, 200);
  }

  /**
   * Assumes onCreate has already created the drawer controller.
   */
  public void toggleDrawerFragment() {
    drawerController.toggleDrawer();
  }

  // The names fragments and adapters use for startFragment and the back stack.
  public void showFragment(SingleActivityFragment f) {
    startFragment(f);
  }

  public void pushFragment(SingleActivityFragment f) {
    startFragment(f);
  }

  public void openFragment(SingleActivityFragment f) {
    startFragment(f);
  }

  public void setFragment(SingleActivityFragment f) {
    startFragment(f);
  }

  public void popFragment() {
    popBackStackOrExit();
  }

  public void popBackStack() {
    popBackStackOrExit();
  }

  public void popAllFragments() {
    clearBackStack();
  }

  public boolean isFragmentShowing(String name) {
    return isCurrentFragment(name);
  }

  public void closeDrawer() {
    drawerController.closeDrawer();
  }

  public DrawerController getDrawerController() {
    return drawerController;
  }

  /**
   * A null type means the current player; see selectPlayer.
   */
  public VideoPlayer getVideoPlayer(VideoPlayer.PlayerType playerType) {
    return selectPlayer(playerType);
  }

  public void setDrawerIcon(int id) {
    setHomeIcon(id);
  }

  /**
   * Enabled shows the menu icon, and disabled shows the back arrow.
   */
  public void setDrawerIndicatorEnabled(boolean enabled) {
    setHomeIcon(enabled ? R.drawable.ab_menu : R.drawable.ab_back);
  }

  public void onFragmentResumed() {
    syncDrawer();
  }

  /**
   * The drawer's user rows follow the session, e.g. after a logout.
   */
  public void updateNavigationMenu() {
    if (drawerController != null && drawerController.getFragment() != null) {
      drawerController.getFragment().updateUserSection();
    }
  }

  public View getActionBarView() {
    return getToolbarContainer();
  }

  /**
   * Completion hides the progress item, and an incomplete refresh shows it.
   */
  public void setRefreshComplete(boolean complete) {
    setLoading(!complete);
  }

  /**
   * A page's initial screen is its ad tag URL: it loads the adhesion ad, and null removes it.
   */
  public void openPage(String pageCode) {
    loadAdhesionAd(pageCode);
  }

  /**
   * Used by pages inside another page (e.g. a tour tab of Rankings): the host page's ad stays.
   */
  public void showDefaultPage() {
  }

  /**
   * A new stateless instance each call; its methods only refresh the toolbar or do nothing.
   */
  public NavigationBar getNavigationBar() {
    return new NavigationBar();
  }

  public NavigationBar getToolbarManager() {
    return getNavigationBar();
  }

  public void setNavigationVisible(boolean visible) {
    if (visible) {
      getNavigationBar().show();
    } else {
      getNavigationBar().hide();
    }
  }

  /**
   * The toolbar's home (navigation) button.
   */
  public void setNavigationEnabled(boolean enabled) {
    getSupportActionBar().setHomeButtonEnabled(enabled);
  }

  /**
   * A disabled drawer stays closed to swipes; the home button still toggles it.
   */
  public void setDrawerEnabled(boolean enabled) {
    if (enabled) {
      drawerController.unlockDrawer();
    } else {
      drawerController.lockDrawer();
    }
  }

  /**
   * The toolbar's menu items follow the session and the screen, so they are prepared again.
   */
  public void refreshToolbar() {
    invalidateOptionsMenu();
  }

  public void refreshMenu() {
    invalidateOptionsMenu();
  }

  public void updateLoginState() {
    updateNavigationMenu();
  }

  public void onUserLoggedIn() {
    updateLoginState();
    refreshMenu();
  }

  /**
   * The navigation strip that screens hide beside the toolbar (the toolbar itself is the action
   * bar, which each screen sets up or hides). This layout has no such strip, so there is nothing
   * to hide or show.
   */
  public class NavigationBar {
    public void hide() {
    }

    public void show() {
    }

    /**
     * This layout's toolbar runs no marquee, so there is nothing to stop.
     */
    public void hideMarquee() {
    }

    public NavigationBar getToolbar() {
      return this;
    }

    public void refresh() {
      refreshToolbar();
    }
  }

  /**
   * Logs the initialization event once per activity instance; the atomic flag makes later calls
   * return early. Campaign fields come from the deferred deep-link intent when present, or else
   * the launch intent.
   */
  public void trackAppInit() {
    AspApplication.logInfo(AnalyticsTracker.TAG, "trackAppInit");

    // Guard against duplicate calls from multiple entry points
    if (!appInitTracked.compareAndSet(false, true)) {
      return;
    }

    Bundle eventData = new Bundle();
    String advertisingId = AnalyticsTracker.getAdvertisingId();

    if (!TextUtils.isEmpty(advertisingId)) {
      eventData.putString("clientId", advertisingId);
    }

    String utm_medium = null;
    String utm_push_id = null;
    // The pending intent is preferred because onNewIntent stores a newer deep link there before
    // this runs from onPostResume.
    Intent intent = (pendingIntent != null ? pendingIntent : getIntent());
    if (intent == null || intent.getData() == null) {
      AspApplication.logInfo(AnalyticsTracker.TAG, "trackAppInit -- Intent or Intent.getData is null. No DeepLink Campaign Tracking to do.");
    } else {
      Uri data = (intent.getData() != null ? intent.getData() : null);
      if (data == null) {
        try {
          data = Uri.parse(intent.getExtras().getString("url", null));
        }
        catch(Exception e)
        {}
      }
      if (data != null) {
        // Each utm parameter present on the link is copied under a campaign key; for example,
        // utm_source maps to campaign_source, and absent ones are left out.
        utm_medium = data.getQueryParameter("utm_medium");
        utm_push_id = data.getQueryParameter("utm_push_id");
        String utm_source = data.getQueryParameter("utm_source");
        String utm_name = data.getQueryParameter("utm_name");
        String utm_term = data.getQueryParameter("utm_term");
        String utm_content = data.getQueryParameter("utm_content");

        if(utm_source != null)
          eventData.putString("campaign_source", utm_source);
        if(utm_medium != null)
          eventData.putString("campaign_medium", utm_medium);
        if(utm_name != null)
          eventData.putString("campaign_name", utm_name);
        if(utm_term != null)
          eventData.putString("campaign_term", utm_term);
        if(utm_content != null)
          eventData.putString("campaign_content", utm_content);
      }
    }

    // The tracker's logged-in state is set before the event, and only logged-in sessions add the
    // app context to the event data.
    boolean loggedIn = UserSession.hasSession(this);
    AspApplication.getInstance().getTracker().setLoggedIn(loggedIn);
    if (loggedIn) {
      AspApplication.logInfo(AnalyticsTracker.TAG, "APP INIT - LOGGED IN");
      eventData.putString("member", "Yes");
      eventData.putString("logged_in", "Yes");
      AspApplication.getInstance().getTracker().addAppContext(eventData);
    } else {
      AspApplication.logInfo(AnalyticsTracker.TAG, "APP INIT - NOT LOGGED IN");
      eventData.putString("member", "No");
      eventData.putString("logged_in", "No");
    }

    AspApplication.getInstance().getTracker().logEventWithUser("initialization", eventData);
    // A second push-opened event is sent only for utm_medium=push with a non-empty utm_push_id;
    // for example, ...?utm_medium=push&utm_push_id=42 logs initialization and then push-opened
    // with campaign_push_id 42.
    if (!TextUtils.isEmpty(utm_medium) && "push".equals(utm_medium) && !TextUtils.isEmpty(utm_push_id)) {
      Bundle pushEventData = new Bundle();
      if (!TextUtils.isEmpty(advertisingId)) {
        pushEventData.putString("clientId", advertisingId);
      }
      pushEventData.putString("campaign_push_id", utm_push_id);
      AspApplication.getInstance().getTracker()
        .logEventWithUser("push-opened", pushEventData);
    }

    pendingIntent = null;
  }

  /**
   * Replaces the PiP window's action list with one button. Tapping it broadcasts media_control
   * with the control type, which the receiver from onPictureInPictureModeChanged handles: 1 plays
   * and 2 pauses. The request code keeps the play and pause PendingIntents distinct.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  void setPipAction(int iconId, String title, int controlType, int requestCode) {
    final ArrayList<RemoteAction> actions = new ArrayList<>();
    final PendingIntent intent =
    PendingIntent.getBroadcast(
      SingleActivity.this,
      requestCode,
      new Intent("media_control")
        .putExtra("control_type", controlType),
      PendingIntent.FLAG_IMMUTABLE);

    actions.add(
      new RemoteAction(Icon.createWithResource(SingleActivity.this, iconId),
        title, title, intent));

    pipParamsBuilder.setActions(actions);
    setPictureInPictureParams(pipParamsBuilder.build());
  }

  /**
   * Creates each player type at most once. YouTube is a fragment committed into its own container,
   * while the ExoPlayer and embed players are objects bound directly to their frame layouts.
   */
  public void addPlayerFragment(VideoPlayer.PlayerType playerType) {
    switch (playerType) {
      case YOUTUBE:
        if (youtubePlayer != null) {
          AspApplication.logInfo(TAG, "addPlayerFragment - youtube player exists");
          return;
        }
        youtubePlayer = new YoutubePlayerFragment();
        youtubePlayer.attachContainer((AspVideoPlayerFrameLayout) findViewById(R.id.youtube_video_player_container));
        youtubePlayer.inflatePlayerView(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.youtube_video_container, youtubePlayer, YoutubePlayerFragment.class.getSimpleName());
        transaction.commit();
        break;
      case EXOPLAYER:
        if (exoVideoPlayer != null) {
          AspApplication.logInfo(TAG, "addPlayerFragment - ExoPlayer player exists");
          return;
        }
        exoVideoPlayer = new AdVideoPlayer(this, (AspVideoPlayerFrameLayout) findViewById(R.id.exo_video_player_container));
        break;
      case EMBED:
        if (embedVideoPlayer != null) {
          AspApplication.logInfo(TAG, "addPlayerFragment - EmbedVideoPlayer player exists");
          return;
        }
        embedVideoPlayer = new EmbedVideoPlayer(this, (AspVideoPlayerFrameLayout) findViewById(R.id.embed_video_player_container));
        break;
    }
  }

  /**
   * Pops as many times as there were entries, then forgets the current screen; before appReady the
   * pops are deferred as a single pending pop, but currentFragment is still cleared.
   */
  public void clearBackStack() {
    FragmentManager fm = getSupportFragmentManager();
    int stackCount = fm.getBackStackEntryCount();
    for (int i = 0; i < stackCount; i++) {
      popBackStackSafely(fm);
    }
    currentFragment = null;
  }

  public void dumpBackStack() {
    AspApplication.logInfo(TAG, "dumpBackStack: BACKSTACK DUMP START");
    FragmentManager fm = getSupportFragmentManager();
    int stackCount = fm.getBackStackEntryCount();
    for (int i = 0; i < stackCount; i++) {
      AspApplication.logInfo(TAG, "dumpBackStack: i: " + i + ", name: " + fm.getBackStackEntryAt(i).getName());
    }
    AspApplication.logInfo(TAG, "dumpBackStack: BACKSTACK DUMP END");
  }

  public SingleActivityFragment getCurrentFragment() {
    return currentFragment;
  }

  public Menu getOptionsMenu() {
    return optionsMenu;
  }

  public LinearLayout getPtrAnimationContainer() {
    return (LinearLayout) findViewById(R.id.ptr_animation_container);
  }

  /**
   * Shows the offline snackbar unless a live status check started less than 5000 ms ago; for
   * example, a report 3000 ms after the check is ignored, while one at 6000 ms is shown.
   */
  @Override
  public void onNoConnection() {
    // Suppressed for a short while after a live status check started
    if (liveCheckStartedAt != 0L && SystemClock.elapsedRealtime() - liveCheckStartedAt < 5000L) {
      return;
    }
    UiUtils.showSnackbar(this);
  }

  public View getToolbarContainer() {
    return findViewById(R.id.toolbar_container);
  }

  /**
   * Makes the requested player current and hides the others, falling back to a fragment found by
   * class-name tag if the field is unset. Only the ExoPlayer shows the cast menu item. A null type
   * becomes CURRENT, which matches no case, so the current player is returned unchanged.
   */
  public VideoPlayer selectPlayer(VideoPlayer.PlayerType playerType) {
    if (playerType == null) {
      playerType = VideoPlayer.PlayerType.CURRENT;
    }
    switch (playerType) {
      case YOUTUBE:
        videoPlayer = (youtubePlayer != null ? youtubePlayer : (VideoPlayer) getSupportFragmentManager().
          findFragmentByTag(YoutubePlayerFragment.class.getSimpleName()));
        // YouTube and embed playback also hide the pull-to-refresh animation container.
        getPtrAnimationContainer().setVisibility(View.GONE);
        if (exoVideoPlayer != null) {
          exoVideoPlayer.hide();
        }
        if (embedVideoPlayer != null) {
          embedVideoPlayer.hide();
        }
        setCastMenuItemVisible(false);
        break;
      case EXOPLAYER:
        videoPlayer = (exoVideoPlayer != null ? exoVideoPlayer : (VideoPlayer) getSupportFragmentManager().
          findFragmentByTag(AdVideoPlayer.class.getSimpleName()));
        if (youtubePlayer != null) {
          youtubePlayer.hide();
        }
        if (embedVideoPlayer != null) {
          embedVideoPlayer.hide();
        }
        setCastMenuItemVisible(true);
        break;
      case EMBED:
        videoPlayer = (embedVideoPlayer != null ? embedVideoPlayer : (VideoPlayer) getSupportFragmentManager().
          findFragmentByTag(EmbedVideoPlayer.class.getSimpleName()));
        getPtrAnimationContainer().setVisibility(View.GONE);
        if (exoVideoPlayer != null) {
          exoVideoPlayer.hide();
        }
        if (youtubePlayer != null) {
          youtubePlayer.hide();
        }
        setCastMenuItemVisible(false);
        break;
    }
    return videoPlayer;
  }

  /**
   * Records the requested state only when the menu and its progress item exist; visibility also
   * needs progressEnabled, while the recorded value ignores it.
   */
  @Override
  public void setLoading(boolean showLoading) {
    AspApplication.logInfo(TAG, "inNetworkProgress - Menu: " + optionsMenu + ", Show: " + showLoading);
    if (optionsMenu != null) {
      MenuItem item = optionsMenu.findItem(R.id.menu_progressbar);
      if (item != null) {
        item.setVisible(progressEnabled ? showLoading : false);
        inNetworkProgress = showLoading;
      }
    }
  }

  public void hideAdhesionAd() {
    adhesionCloseButton.setVisibility(View.GONE);
    adhesionContainer.setVisibility(View.GONE);
  }

  /**
   * The cast framework gets volume keys first; any exception from it falls back to normal key
   * handling.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    try {
      if (CastContext.getSharedInstance(this).onDispatchVolumeKeyEventBeforeJellyBean(event)) {
        return true;
      }
      return super.dispatchKeyEvent(event);
    }
    catch(Exception ex) {
      return super.dispatchKeyEvent(event);
    }
  }

  /**
   * The gesture detector sees every event before the views do. When a scroll ends on up or cancel,
   * the home adapters are told no video is playing, undoing what onScroll set. Every adapter there
   * is cast to CarouselAdapter.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    gestureDetector.onTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      if (scrolling) {
        scrolling = false;
        if (currentFragment instanceof HomeFragment) {
          HomeFragment homeFragment = (HomeFragment) currentFragment;
          if (homeFragment.getAdapter() != null
              && homeFragment.getAdapter().getCarouselAdapters() != null) {

            for (int i = 0; i < homeFragment.getAdapter().getCarouselAdapters().size(); i++) {
              CarouselAdapter adapter = (CarouselAdapter) homeFragment.getAdapter().getCarouselAdapters().get(i);
              adapter.setVideoPlaying(false);
            }
          }

        }
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Builds the toolbar on first use, so callers receive an action bar even before any screen was
   * started.
   */
  @Override
  public ActionBar getSupportActionBar() {
    if (super.getSupportActionBar() == null) {
      setupToolbar();
    }
    return super.getSupportActionBar();
  }

  public void syncDrawer() {
    if (drawerController != null && drawerController.getFragment() != null) {
      drawerController.getFragment().syncSelectedItem();
    }
  }

  /**
   * Compares by simple class name, and is false when no screen is current.
   */
  public boolean isCurrentFragment(String name) {
    return currentFragment != null && UiUtils.getClassOf(currentFragment)
      .getSimpleName()
      .equals(name);
  }

  public boolean isReturnedFromPip() {
    return returnedFromPip;
  }

  /**
   * A PlayerListener fragment whose player is fullscreen takes back first, to leave fullscreen. A
   * drawer fragment closes an open drawer or falls through to default back handling. Any other
   * fragment pops the back stack or exits.
   */
  @Override
  public void onBackPressed() {
    AspApplication.logInfo(TAG, "onBackPressed: Back Button Pressed");
    if (currentFragment != null && currentFragment instanceof PlayerListener) {
      final PlayerListener playerListener = (PlayerListener) currentFragment;
      if (playerListener.isFullscreen()) {
        playerListener.exitFullscreen();
        return;
      }
    }

    if (currentFragment != null && currentFragment.isDrawerFragment()) {
      AspApplication.logInfo(TAG, "onBackPressed: Drawer Fragment. Toggling Fragment");
      if (drawerController.isDrawerOpen()) {
        toggleDrawerFragment();
      } else {
        super.onBackPressed();
      }
    } else {
      // As in startFragment, the leaving screen's player state is applied before popping.
      if (currentFragment instanceof AdHost) {
        applyPlayerState(((AdHost) currentFragment).getPlayerState());
      }
      AspApplication.logInfo(TAG, "onBackPressed: popBackStack");
      popBackStackOrExit();
      hideKeyboard();
      invalidateOptionsMenu();
    }
  }

  /**
   * Keeps the home icon in step with the screen after a configuration change, and a player that is
   * playing with its container ready is reset to default size and minimized.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (currentFragment != null) {
      getSupportActionBar().setHomeAsUpIndicator(currentFragment.isDrawerFragment()
        ? R.drawable.ab_menu : R.drawable.ab_back);
    }

    if (videoPlayer != null) {
      videoPlayer.onOrientationChanged(newConfig.orientation);
      if (videoPlayer.isPlaying()) {
        if (videoPlayer.isContainerReady()) {
          AspApplication.logInfo(TAG, "onConfigurationChanged - minimized");
          AspVideoPlayerFrameLayout container = videoPlayer.getContainer();
          container.resetLayoutToDefaultDimensions();
          container.minimize();
          videoPlayer.refreshControls();
        }
      }
    }
  }

  /**
   * Order matters: the overlay and insets are set up before the players are created; all three
   * players exist before the ExoPlayer becomes the default, and the drawer controller exists
   * before any screen starts.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AspApplication.logInfo(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    AspApplication.getInstance().setListener(this);
    dumpBackStack();
    setContentView(R.layout.activity_single);
    liveResumeOverlay = findViewById(R.id.live_resume_loading_overlay);
    liveResumeOverlay.findViewById(R.id.live_resume_wave_pattern).setBackgroundResource(
        UiUtils.isTablet(this) ? R.drawable.bg_welcome_wave_pattern_tablet : R.drawable.bg_welcome_wave_pattern_phone);
    // Edge-to-edge is enabled before the inset listeners are attached in setupWindowInsets.
    EdgeToEdgeHelper.enableEdgeToEdge(this);
    setupWindowInsets();
    ColorDrawable actionbarColor = new ColorDrawable(ContextCompat.getColor(this, R.color.asp_actionbar_background));
    getWindow().setBackgroundDrawable(actionbarColor);
    addPlayerFragment(VideoPlayer.PlayerType.YOUTUBE);
    addPlayerFragment(VideoPlayer.PlayerType.EXOPLAYER);
    addPlayerFragment(VideoPlayer.PlayerType.EMBED);

    videoPlayer = selectPlayer(VideoPlayer.PlayerType.EXOPLAYER);
    drawerController = new DrawerController(this);

    // No screen is started here; onPostResume either loads site data for a fresh start or restores
    // the current screen from this bundle.
    savedState = savedInstanceState;

    adhesionContainer = (FrameLayout) findViewById(R.id.adhesion_ad_unit_container);
    adhesionCloseButton = (ImageView) findViewById(R.id.adhesion_ad_unit_close_button);
    adhesionCloseButton.setOnClickListener(this::onAdhesionCloseClicked);
    gestureDetector = new GestureDetector(this, new ScrollGestureListener());


    playLabel = getResources().getString(R.string.video_play);
    pauseLabel = getResources().getString(R.string.video_pause);

    ConsentManager.create(this);

  }

  /**
   * Keeps the menu for setLoading and the cast item; the cast button is wired up only when the
   * current screen shows the action bar, and hidden for the YouTube and embed players.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    AspApplication.logInfo(TAG, "onCreateOptionsMenu");
    optionsMenu = menu;
    getMenuInflater().inflate(R.menu.single_activity_actions, menu);

    if (currentFragment != null && currentFragment.canShowActionBar()) {
      CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
          menu, R.id.media_route_menu_item);
    }

    if (videoPlayer instanceof YoutubePlayerFragment || videoPlayer instanceof EmbedVideoPlayer) {
      setCastMenuItemVisible(false);
    }

    return true;
  }

  /**
   * The player's arguments are handed to the application before the player is released; the saved
   * live stream is cleared only when finishing, not on recreation, and every pending overlay
   * callback is removed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    AspApplication application = AspApplication.getInstance();
    application.setListener(null);
    resumed = false;

    CastHelper.reset();

    if (videoPlayer != null) {
      application.setExtras(videoPlayer.getArguments());
      videoPlayer.release();
    }

    if (isFinishing()) {
      LiveStreamSession.clear(this);
    }

    mainHandler.removeCallbacksAndMessages(null);
  }

  /**
   * A data URI carrying inline=1 is tagged as an inline link. Before onResume the intent is parked
   * for onPostResume; otherwise it is tracked and routed straight to its screen.
   */
  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    AspApplication.logInfo(TAG, "ON NEW INTENT CALLED!!! " + intent.getAction());
    Uri data = intent.getData();
    if (data != null && "1".equals(data.getQueryParameter("inline"))) {
      intent.putExtra("fragmentRequestSource", LaunchSource.INLINE_LINK.ordinal());
    }
    if (!resumed) {
      AspApplication.logInfo(TAG, "ON NEW INTENT - DEFERRING UNTIL RESUMED" + intent.getAction());
      pendingIntent = intent;
      return;
    }
    // process the deep-link
    trackAppInit();
    startFragment(DeepLinkRouter.fragmentFor(this, intent));
  }

  /**
   * Search opens prefilled from the current screen: Rankings selects athlete search, an athlete
   * screen passes the athlete's name, and an event screen passes the event title. Home toggles the
   * drawer on drawer screens and acts as back elsewhere.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == R.id.menu_search) {
      final Bundle args = new Bundle();
      if (currentFragment != null) {
        if (currentFragment instanceof RankingsFragment) {
          args.putInt("searchType", SearchFilter.SearchType.ATHLETE.ordinal());
        } else if (currentFragment instanceof AthleteFragment) {
          final Athlete athlete = ((AthleteFragment) currentFragment).getAthlete();
          if (athlete != null) {
            args.putString("q", athlete.getFullName());
          }
        } else if (currentFragment instanceof EventFragment) {
          final Event currentEvent = ((EventFragment) currentFragment).getCurrentEvent();
          if (currentEvent != null) {
            args.putString("q", currentEvent.getTitle());
          }
        }
      }
      final SearchFragment fragment = new SearchFragment();
      fragment.setArguments(args);
      startFragment(fragment);
      return true;
    } else if (itemId == android.R.id.home) {
      if (currentFragment != null && currentFragment.isDrawerFragment()) {
        AspApplication.logInfo(TAG, "onBackPressed: Drawer Fragment. Toggling Fragment");
        toggleDrawerFragment();
      } else {
        onBackPressed();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * PiP is checked before super so playback continues in the PiP window, and resumed and appReady
   * stay true in that case.
   */
  @Override
  protected void onPause() {
    AspApplication.logInfo(TAG, "onPause");
    boolean isInPip = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode());
    super.onPause();

    if (isInPip) {
      return;
    }

    if (videoPlayer != null) {
      videoPlayer.pause();
      // A saved live stream leaves the overlay covering the screen, so the return can be resolved
      // in onResume before old content shows.
      if (saveLiveStreamOnPause()) {
        hideLiveOverlay();
      }
    }

    resumed = false;
    // From here until onPostResume, startFragment and back-stack pops are deferred.
    appReady = false;
  }

  /**
   * Entering PiP registers a non-exported receiver for the PiP buttons; leaving it unregisters the
   * receiver and restores the regular UI.
   */
  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }
    if (isInPictureInPictureMode) {
      mediaControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent == null || !"media_control".equals(intent.getAction())) {
            return;
          }
          final int controlType = intent.getIntExtra("control_type", 0);
          switch (controlType) {
            // Each tap toggles the button: play (1) resumes and offers pause, and pause (2) pauses
            // and offers play, using matching request codes.
            case 1:
              videoPlayer.startIfReady();
              setPipAction(R.drawable.ic_media_pause_light,
                pauseLabel, 2, 2);
              break;
            case 2:
              videoPlayer.pause();
              setPipAction(R.drawable.ic_media_play_light,
                playLabel, 1, 1);
              break;
          }
        }
      };

      ContextCompat.registerReceiver(
        this, mediaControlReceiver, new IntentFilter("media_control"),
        ContextCompat.RECEIVER_NOT_EXPORTED);
      if (videoPlayer instanceof AdVideoPlayer) {
        ((AdVideoPlayer) videoPlayer).cancelPendingUnlock();
      }
    } else {
      if (mediaControlReceiver != null) {
        unregisterReceiver(mediaControlReceiver);
        mediaControlReceiver = null;
      }
      final boolean wasInPip = wasInPipOnStop;
      // If the activity was stopped while in PiP, the window was closed rather than expanded; a
      // running ad is then paused so its audio stops.
      if (wasInPip && videoPlayer != null && videoPlayer.isAdActive()) {
        AspApplication.logInfo(TAG, "AD_RESUME: PiP dismissed while ad playing; pausing to stop audio leak");
        videoPlayer.pause();
      }
      wasInPipOnStop = false;
      returnedFromPip = true;
      if (videoPlayer != null && videoPlayer.isFullscreen()) {
        videoPlayer.setFullscreen(false);
      }
      // Portrait is forced here; the following onResume switches to sensor orientation and
      // restores it again 500 ms later.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      if (videoPlayer instanceof AdVideoPlayer) {
        ((AdVideoPlayer) videoPlayer).showControls();
      }
      // A PiP window that was closed while stopped saves its live stream, as onPause would.
      if (wasInPip) {
        saveLiveStreamOnPause();
      }
    }
  }

  /**
   * appReady is set first so the startFragment calls below run instead of deferring. A fresh start
   * loads site data, and SiteDataObserver picks the first screen; after recreation, the current
   * screen is found again by its saved tag.
   */
  protected void onPostResume() {
    AspApplication.logInfo(TAG, "onPostResume");
    super.onPostResume();
    appReady = true;
    FragmentManager fm = getSupportFragmentManager();
    if (fm.getBackStackEntryCount() == 0 && currentFragment == null) {
      AspApplication.logInfo(TAG, "onPostResume -- no back stack entries");
      HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(
        result -> onSiteDataLoaded((Boolean) result),
        error -> AspApplication.logError(TAG, "onPostResume: unable to load site data")
      );

      AspApplication.getInstance().getAppComponent().loadSiteData(ServiceDataLoader.DEFAULT_TIMEOUT, callbacks);
    } else {
      if (savedState != null && currentFragment == null) {
        String currentFragmentTag = savedState.getString(CURRENT_FRAGMENT_TAG, null);
        if (currentFragmentTag != null) {
          currentFragment = (SingleActivityFragment) fm.findFragmentByTag(currentFragmentTag);
          AspApplication.logInfo(TAG, "onPostResume -- Reassigned mCurrentFragment " + currentFragment);
        }
      }
    }

    // A pending intent takes priority; a pendingFragment or pending pop then waits for a later
    // onPostResume.
    if (pendingIntent != null) {
      AspApplication.logInfo(TAG, "Found pending intent onResume");
      startFragment(DeepLinkRouter.fragmentFor(this, pendingIntent));
    } else {
      if (pendingFragment != null) {
        startFragment(pendingFragment);
        pendingFragment = null;
      } else if (pendingBackStackPop) {
        popBackStackOrExit();
        pendingBackStackPop = false;
      }
    }

    syncDrawer();
    // Tracking reads the pending intent before it is cleared below, so it is routed and tracked
    // exactly once.
    trackAppInit();
    // Routed once: trackAppInit clears it only on its first call.
    pendingIntent = null;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    AspApplication.logInfo(TAG, "onPrepareOptionsMenu");
    MenuItem progressbarItem = menu.findItem(R.id.menu_progressbar);
    if (progressbarItem != null) {
      AspApplication.logInfo(TAG, "onPrepareOptionsMenu - in network progress: " + inNetworkProgress);
      // Unknown progress (null) is shown as hidden.
      progressbarItem.setVisible(inNetworkProgress != null ? inNetworkProgress : false);
    }
    return true;
  }

  /**
   * After PiP, sensor orientation is restored. A handled live entry then returns early; otherwise
   * the current player restarts, and it is shown if cast media is loaded on a remote device.
   */
  @Override
  protected void onResume() {
    AspApplication.logInfo(TAG, "onResume - current fragment: " + currentFragment);
    super.onResume();
    resumed = true;
    if (returnedFromPip) {
      returnedFromPip = false;
      if (videoPlayer != null && videoPlayer.isFullscreen()) {
        videoPlayer.setFullscreen(false);
      }
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      android.os.Handler pipHandler = new android.os.Handler(android.os.Looper.getMainLooper());
      pipHandler.postDelayed(() -> {
        restoreOrientation();
      }, 500);
    }
    if (handleLiveEntry()) {
      return;
    }

    if (videoPlayer != null) {
      videoPlayer.startIfReady();
      if (CastHelper.isConnected() && CastHelper.isRemoteMediaLoaded() ) {
        videoPlayer.show();
      }
    }
  }

  /**
   * The spinner state is reset so the recreated menu starts without it.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    AspApplication.logInfo(TAG, "onSaveInstanceState");
    if (currentFragmentTag != null) {
      outState.putString(CURRENT_FRAGMENT_TAG, currentFragmentTag);
    }
    inNetworkProgress = false;
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (videoPlayer != null) {
      videoPlayer.onActivityStart();
    }
    // The measurement session starts only if the application has already started analytics.
    if (AspApplication.isAnalyticsStarted()) {
      Analytics.start(this);
    }
  }

  @Override
  protected void onStop() {
    // Recorded before super, while the PiP state is still current, for
    // onPictureInPictureModeChanged.
    wasInPipOnStop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode();
    super.onStop();
    if (videoPlayer != null) {
      videoPlayer.onActivityStop();
    }
  }

  /**
   * Enters PiP when the user leaves during YouTube or ExoPlayer playback or an ad; a fullscreen
   * YouTube player is excluded. Any exception is logged and the activity leaves without PiP.
   */
  @Override
  @SuppressLint("NewApi")
  protected void onUserLeaveHint() {
    if (videoPlayer instanceof YoutubePlayerFragment || videoPlayer instanceof AdVideoPlayer) {
      if (videoPlayer.isPlaying() || videoPlayer.isAdActive()) {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!(videoPlayer instanceof YoutubePlayerFragment) || !videoPlayer.isFullscreen()) {
              pipParamsBuilder = new PictureInPictureParams.Builder();
              final View view = videoPlayer.getContainer();
              // The ratio follows the player container; for example, a 1080 by 608 container gives
              // 1080:608.
              final Rational aspectRatio = new Rational(view.getWidth(), view.getHeight());
              pipParamsBuilder.setAspectRatio(aspectRatio);
              setPipAction(R.drawable.ic_media_pause_light,
                pauseLabel, 2, 2);
              if (videoPlayer instanceof AdVideoPlayer) {
                ((AdVideoPlayer) videoPlayer).hideControls();
              }
              enterPictureInPictureMode(pipParamsBuilder.build());
            }
          }
        } catch (Exception e) {
          AspApplication.logError(TAG, e.getMessage());
        }
      }
    }
  }

  /**
   * Focus stamps an unstamped visible overlay and replays a deferred dismissal, whose minimum 1000
   * ms then counts from this moment.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      if (liveResumeOverlay != null
          && liveResumeOverlay.getVisibility() == View.VISIBLE
          && overlayShownAt == 0) {
        overlayShownAt = SystemClock.elapsedRealtime();
      }
      if (pendingOverlayAction) {
        pendingOverlayAction = false;
        Runnable action = pendingOverlayRunnable;
        pendingOverlayRunnable = null;
        dismissOverlay(action);
      }
    }
  }

  /**
   * With entries on the stack, the toolbar is rebuilt, one entry is popped, and the content
   * frame's fragment becomes current; with none, default back handling runs, which can finish the
   * activity. The crash keys receive the count taken before the pop.
   */
  public void popBackStackOrExit() {
    final FragmentManager fm = getSupportFragmentManager();
    final int backStackCount = fm.getBackStackEntryCount();
    AspApplication.logInfo(TAG, "popBackStack: NOT A Drawer Fragment. Checking Backstack. Count:" + backStackCount);
    if (backStackCount > 0) {
      setupToolbar();
      popBackStackSafely(fm);
      currentFragment = (SingleActivityFragment) fm.findFragmentById(R.id.content_frame);
      currentFragmentTag = currentFragment.getLogTag();
      syncDrawer();
      AspApplication.logInfo(TAG, "popBackStack: Setting current fragment to: " + UiUtils.getClassOf(currentFragment).getSimpleName());
      setProgressEnabled(true);
    } else {
      super.onBackPressed();
    }

    FirebaseCrashlytics.getInstance().setCustomKey("back_stack_count", backStackCount);
    FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_fragment", currentFragmentTag);
    FirebaseCrashlytics.getInstance().setCustomKey("back_stack_count", backStackCount);
  }

  /**
   * A null tag URL or no current screen removes the banner. Otherwise a new ad view replaces the
   * old one, using the iu parameter as its ad unit and other parameters as custom targeting.
   */
  public void loadAdhesionAd(String adTagUrl) {
    if (adTagUrl == null || currentFragment == null) {
      if (adhesionAdView != null) {
        adhesionContainer.removeView(adhesionAdView);
        adhesionAdView = null;
        adhesionCloseButton.setVisibility(View.GONE);
        adhesionContainer.setVisibility(View.GONE);
      }
      return;
    }
    String adUnitId = Uri.parse(adTagUrl).getQueryParameter("iu");
    Bundle customParams = AdTags.parseCustomParams(Uri.parse(adTagUrl));


    adhesionContainer.setVisibility(View.VISIBLE);
    adhesionContainer.setAlpha(1);
    adhesionContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
    // The close button stays hidden until an ad actually loads.
    adhesionCloseButton.setAlpha(0);
    adhesionCloseButton.setVisibility(View.GONE);


    if (adhesionAdView != null) {
      adhesionContainer.removeView(adhesionAdView);
      adhesionAdView = null;
    }

    AdSize adSize = AdTags.getAdaptiveBannerSize(this);
    // A 1 by 1 size is offered alongside the adaptive banner size.
    AdSize hiddenSize = new AdSize(1, 1);
    List<AdSize> adSizes = new ArrayList<>();
    adSizes.add(adSize);
    adSizes.add(hiddenSize);


    this.adhesionAdView = new WslAdView(this, new AdManagerAdView(this), customParams);
    adhesionContainer.addView(adhesionAdView);
    adhesionAdView.loadMultiSizeBanner(adSizes, "adhesion_android", adUnitId);
    // On load, the container background is dark for screens with custom animation and light
    // otherwise, and the close button fades in; the listener reads currentFragment at load time.
    adhesionAdView.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
        if (currentFragment.usesCustomAnimation()) {
          adhesionContainer.setBackgroundColor(getResources().getColor(R.color.adhesion_unit_dark));
        } else {
          adhesionContainer.setBackgroundColor(getResources().getColor(R.color.adhesion_unit_light));
        }
        adhesionCloseButton.setVisibility(View.VISIBLE);
        adhesionCloseButton.animate().alpha(1).start();
      }
    });
    adhesionAdView.refresh();
  }

  private void onAdhesionCloseClicked(View view) {
    hideAdhesionAd();
  }

  /**
   * The load result is ignored; the launch intent's deep link is resolved and delivered on the
   * activity's scheduler to SiteDataObserver, which starts the first screen.
   */
  private void onSiteDataLoaded(Boolean loaded) {
    DeepLinkRouter.resolveDeepLink(this, getIntent())
            .observeOn(getScheduler())
            .subscribe(new SiteDataObserver(this));
  }

  private class ScrollGestureListener
  extends GestureDetector.SimpleOnGestureListener {


    @Override
    public boolean onDown(MotionEvent e) {
      // A new touch starts a fresh gesture, so the next scroll flips the carousels again.
      scrolling = false;
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (currentFragment instanceof HomeFragment) {
        HomeFragment homeFragment = (HomeFragment) currentFragment;
        // Only the first scroll event of a gesture marks the home carousels as playing;
        // dispatchTouchEvent clears them when the gesture ends.
        if(!scrolling) {
          scrolling = true;
          if (homeFragment.getAdapter() != null && homeFragment.getAdapter().getCarouselAdapters() != null) {

            for (int i = 0; i < homeFragment.getAdapter().getCarouselAdapters().size(); i++) {
              CarouselAdapter adapter = (CarouselAdapter) homeFragment.getAdapter().getCarouselAdapters().get(i);
              adapter.setVideoPlaying(true);
            }
          }
        }
      }
      // only animate adhesion ad if drawer is closed, player is not fullscreen, and animations are not skipped
      if (!drawerController.isDrawerOpen() && (videoPlayer == null || !videoPlayer.isFullscreen()) && !skipAnimations) {
        // Positive distanceY fades the ad out and below -8 fades it in; for example, 5 hides it,
        // while -3 falls in the dead zone and leaves it as it is.
        if (distanceY < -8) {
          adhesionCloseButton.animate().alpha(1).start();
          adhesionContainer.animate().alpha(1).start();
        } else if (distanceY > 2) {
          adhesionCloseButton.animate().alpha(0).start();
          adhesionContainer.animate().alpha(0).start();
        }

      }
      return true;
    }

  }

}
