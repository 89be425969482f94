/*
 * Drives the videos player activity under Robolectric. Each test builds the launch intent by
 * calling the companion start method from a throwaway host activity and capturing what it asked
 * Android to start. It then builds the player from that intent and waits until the wanted video is
 * current. Assertions read the player fragment and its view model, the views on the current pager
 * page, and analytics rows still waiting in the local database for flush. The SDK is started
 * before the first test through the static started flag and shut down after the class, and every
 * test tears its controller down through pause, stop and destroy.
 */
package com.ixsafen.blazesdk.features.videos.players.ui;

import static app.sync.UserActivitySyncTest.await;
import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import analytics.api.AnalyticsHolder;
import app.content.mapping.LayerContent;
import app.content.mapping.Playable;
import app.errors.MomentsAnalyticsEvent;
import app.content.mapping.WidgetType;
import app.player.internal.ReloadPlayerLambda;
import app.videos.player.VideosPlayerViewModel;
import app.videos.playback.InternalVideosPlaybackConfiguration;
import app.videos.playback.PlayerState;
import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType;
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal;
import com.ixsafen.blazesdk.analytics.enums.SeekDirection;
import com.ixsafen.blazesdk.database.BlazeDatabase;
import com.ixsafen.blazesdk.database.VideosViewedDao;
import com.ixsafen.blazesdk.features.videos.models.responses.VideosResponse;
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel;
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import errors.PlayerDismissEvents;
import models.VideosPlayerActivityArgs;
import videos.VideoRepository;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import retrofit2.Response;

import start.AppHarness;

/**
 * L2: the SDK's videos player, started as its own start() asks Android to start it, on the
 * short-video stand-in's videos, where the play button pauses it; then its rules: a new start
 * replaces the video, back closes the player and reports VIDEO_END with the back-button trigger, a
 * moments player opening closes it, double-tap seeks stay inside the video, progress past the watch
 * threshold marks the video watched, landscape starts and the rotate button act only with
 * auto-rotation on, and a start without its args shows no player; the like button likes the video (L5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideosPlayerActivityTest {

    /**
     * Static because JUnit makes a new test instance per test method; it records that the SDK is
     * already running so the per-test hook starts it only once.
     */
    private static boolean started;

    @Before
    public void startSdk() throws Exception {
        // Runs before every test, but only the first one in the class actually starts the SDK.
        if (!started) startSdkOnStandIn();
        started = true;
    }

    @AfterClass
    public static void stopSdk() throws Exception {
        leaveSdkUnstarted();
        // Cleared after the class so the flag again matches an SDK that is not running.
        started = false;
    }

    private static VideosPlayerActivityArgs args(String videoId, InternalVideosPlaybackConfiguration playback) {
        // Every argument except the video id and the playback configuration is fixed. Playback may
        // be null, which is what the one-argument startIntent passes.
        return new VideosPlayerActivityArgs(new PlayerState.FullscreenVideoState(BlazeVideosPlayerStyle.base()),
                videoId, "test", null, WidgetType.STANDARD_WIDGET, null, BlazeVideosAdsConfigType.FIXED_PERCENTAGES,
                null, true, BlazeCachingLevel.DEFAULT, true, true, true, null, playback);
    }

    /** The intent VideosPlayerActivity.start hands to Android when a host screen opens the player. */
    private static Intent startIntent(String videoId) {
        return startIntent(videoId, null);
    }

    private static Intent startIntent(String videoId, InternalVideosPlaybackConfiguration playback) {
        // A set-up plain activity acts as the host screen, so start() runs exactly as a real
        // caller would run it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideosPlayerActivity.Companion.start(host, args(videoId, playback));
        // The shadow records the intent start() handed to Android, flags and extras included, so
        // tests launch the player through that same intent rather than one built by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("start() launched nothing", intent);
        return intent;
    }

    private static boolean plays(VideosPlayerActivity activity, String videoId) {
        // Returns false while no fragment is attached or nothing is current, so a polling caller
        // just keeps waiting instead of failing on null.
        VideoPlayerFragment player = activity.getPlayerView();
        if (player == null) return false;
        Playable current = player.getViewModel().currentPlayable();
        // True only when the current playable's id equals videoId exactly.
        return current != null && videoId.equals(current.getId());
    }

    /** Whether an analytics row waiting for the flush holds all the given parts. */
    private static boolean tracked(String... parts) {
        // Reads up to 1000 pending rows. A row matches when its event string contains every part
        // as a substring. For example, ("VIDEO_END", "BACK_BUTTON", "vi-interview") needs the
        // event name, the trigger and the id in one row. With no parts at all, any row matches.
        for (AnalyticsTrackLocal row : BlazeDatabase.instance().getAnalyticsTrackDao().getEvents(1000)) {
            String event = row.getTrackEvent();
            boolean all = true;
            // The &= keeps checking the remaining parts after a miss; all stays true only if every
            // part was found.
            for (String part : parts) all &= event.contains(part);
            if (all) return true;
        }
        return false;
    }

    /** How many users like the video, as the stand-in lists it. */
    private static int likes(String videoId) {
        try {
            // Fetches the single video by id from the videos API through await, with no extra
            // query parameters.
            Response<?> answer = (Response<?>) await(cont -> AnalyticsHolder.INSTANCE.getVideosApi()
                    .getVideosByIds(null, videoId, Collections.emptyMap(), cont));
            // Reads the like count of the first result. A null body or an empty result throws here
            // and lands in the catch.
            return ((VideosResponse) answer.body()).getResult().get(0).getLikes();
        } catch (Exception e) {
            // Any failure is rethrown as an AssertionError carrying the cause, so it shows up as a
            // test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void startShowsTheVideoAndANewStartReplacesIt() {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-recap")).setup();
        VideosPlayerActivity activity = controller.get();
        // Loading is asynchronous, so the test waits up to 15000 ms for the fragment to report
        // this video as current.
        assertTrue("the video never played", AppHarness.idleUntil(() -> plays(activity, "vi-recap"), 15000));
        assertTrue(AppHarness.idleUntil(() -> AppHarness.findText(activity.getWindow().getDecorView(), "Day one recap") != null, 5000));
        // The video is playing at this point, so the button pauses it, and the pause row must
        // carry the video id.
        AppHarness.tap(activity.findViewById(R.id.blaze_videos_play_pause_button));
        assertTrue("no PLAYBACK_PAUSE", AppHarness.idleUntil(() -> tracked("PLAYBACK_PAUSE", "vi-recap"), 5000));

        // REORDER_TO_FRONT brings the running player forward with the new video.
        controller.newIntent(startIntent("vi-interview"));
        // The controller keeps the same activity instance, so this checks the very player that was
        // showing vi-recap.
        assertTrue("the new video never played", AppHarness.idleUntil(() -> plays(activity, "vi-interview"), 15000));
        assertTrue(AppHarness.idleUntil(() -> AppHarness.findText(activity.getWindow().getDecorView(), "Winner interview") != null, 5000));

        // The replacing video reports its own start, keyed by its id.
        assertTrue("no VIDEO_START", AppHarness.idleUntil(() -> tracked("VIDEO_START", "vi-interview"), 5000));

        // Back goes through the dispatcher, as a system back would. Finishing is checked at once,
        // with no idling.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("back did not close the player", activity.isFinishing());
        // The end row must name both the back trigger and the video that was on screen, not the
        // replaced one.
        assertTrue("no VIDEO_END for back", AppHarness.idleUntil(() -> tracked("VIDEO_END", "BACK_BUTTON", "vi-interview"), 5000));
        controller.pause().stop().destroy();
    }

    /** L5: the page's like button likes the video on screen, reports it and the stand-in stores it. */
    @Test
    public void theLikeButtonLikesTheVideo() {
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-recap")).setup();
        VideosPlayerActivity activity = controller.get();
        assertTrue(AppHarness.idleUntil(() -> plays(activity, "vi-recap"), 15000));
        ViewPager2 pager = activity.findViewById(R.id.blaze_videos_view_pager);
        // ViewPager2's first child is its internal RecyclerView; the view holder at the current
        // item is the page now on screen.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        View like = page.itemView.findViewById(R.id.like_button);
        AppHarness.tap(like);
        // Nothing idles between the tap and these two checks, so the tap itself must set the liked
        // flag on the current video and select the button.
        LayerContent.VideoContent video = (LayerContent.VideoContent) activity.getPlayerView().getViewModel().currentPlayable().getContent();
        assertTrue(video.getVideo().isLiked());
        assertTrue(like.isSelected());
        assertTrue("no LIKE", AppHarness.idleUntil(() -> tracked("LIKE", "vi-recap"), 5000));
        // The API is polled until the count is exactly 1, so a like stored twice would never
        // satisfy this.
        assertTrue("the stand-in did not store the like", AppHarness.idleUntil(() -> likes("vi-recap") == 1, 5000));
        controller.pause().stop().destroy();
    }

    /** A reload of the player leaves the playing video's replay button hidden. */
    @Test
    public void aReloadKeepsTheReplayButtonHidden() throws Exception {
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-recap")).setup();
        VideosPlayerActivity activity = controller.get();
        assertTrue(AppHarness.idleUntil(() -> plays(activity, "vi-recap"), 15000));
        VideoPlayerFragment player = activity.getPlayerView();
        // The reload lambda is invoked inside withContext on the main dispatcher, and the page is
        // read only after await returns.
        await(cont -> BuildersKt.withContext(Dispatchers.getMain(), (scope, c) -> new ReloadPlayerLambda(player).invoke(c), cont));
        ViewPager2 pager = activity.findViewById(R.id.blaze_videos_view_pager);
        // The current page is looked up after the reload rather than earlier, so its state
        // reflects the reload.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        // GONE rather than INVISIBLE: the replay button must take no layout space either.
        assertEquals(View.GONE, page.findViewById(R.id.blaze_videos_replay_button).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyAMomentsPlayerOpeningClosesTheVideosPlayer() {
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-recap")).setup();
        VideosPlayerActivity activity = controller.get();
        assertTrue(AppHarness.idleUntil(() -> plays(activity, "vi-recap"), 15000));

        // What a videos player sends on opening closes the stories and moments players, not this one.
        PlayerDismissEvents.INSTANCE.dismissOtherPlayers();
        // Idles for 300 ms on a condition that never holds, giving any dismissal time to arrive
        // before checking that the player is still open.
        AppHarness.idleUntil(() -> false, 300);
        assertFalse(activity.isFinishing());
        // The dismiss event the moments player emits is the signal that must finish this player.
        MomentsAnalyticsEvent.INSTANCE.emitDismissVideos();
        assertTrue("the moments player's dismiss did not close it", AppHarness.idleUntil(activity::isFinishing, 5000));
        controller.pause().stop().destroy();
    }

    @Test
    public void doubleTapSeeksStayInsideTheVideo() {
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-preview")).setup();
        VideosPlayerActivity activity = controller.get();
        assertTrue(AppHarness.idleUntil(() -> plays(activity, "vi-preview"), 15000));
        VideosPlayerViewModel viewModel = activity.getPlayerView().getViewModel();

        AtomicLong seekedBy = new AtomicLong();
        // A 10 000 ms backward seek right after start: the callback receives the full requested 10
        // 000 ms, while the target position is held at 0, the start of the video, never a negative
        // value.
        viewModel.onDoubleTapSeek(SeekDirection.BACKWARD, 10_000L, by -> { seekedBy.set(by); return Unit.INSTANCE; });
        assertEquals(10_000L, seekedBy.get());
        assertEquals(Long.valueOf(0L), viewModel.getSeekTargetPosition());

        // Direction is decided by comparing the end of the seek with its start. Here 3000 to 1000
        // is backward.
        viewModel.onSeekStart(3_000L);
        viewModel.onSeekEnd(1_000L);
        assertEquals(SeekDirection.BACKWARD, viewModel.getSeekDirection());
        viewModel.onSeekStart(1_000L);
        // Here 1000 to 1500 is forward, so the direction follows each seek rather than staying at
        // the first one.
        viewModel.onSeekEnd(1_500L);
        assertEquals(SeekDirection.FORWARD, viewModel.getSeekDirection());
        controller.pause().stop().destroy();
    }

    @Test
    public void progressPastTheWatchThresholdMarksTheVideoWatched() throws Exception {
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-interview")).setup();
        VideosPlayerActivity activity = controller.get();
        assertTrue(AppHarness.idleUntil(() -> plays(activity, "vi-interview"), 15000));
        VideosPlayerViewModel viewModel = activity.getPlayerView().getViewModel();
        Playable current = viewModel.currentPlayable();
        // The DAO reports the watched mark as an int, 0 or 1.
        VideosViewedDao viewed = BlazeDatabase.instance().getVideosViewedDao();

        // (position, watch threshold): short of the threshold the video stays unwatched.
        await(cont -> viewModel.updatePlaybackProgress$lorbebex_android(current, new Pair<>(1_000L, 15_000L), true, cont));
        // At 1000 of a 15000 threshold the mark stays 0.
        assertEquals(0, viewed.getVideoViewIsWatched("vi-interview"));
        // At 16000, past the 15000 threshold, the mark becomes 1.
        await(cont -> viewModel.updatePlaybackProgress$lorbebex_android(current, new Pair<>(16_000L, 15_000L), true, cont));
        assertEquals(1, viewed.getVideoViewIsWatched("vi-interview"));
        // The kept list is dropped, so the next fetch reads the watched mark from the device.
        assertTrue(VideoRepository.INSTANCE.getCachedVideos("vi-interview").isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void landscapeStartAndTheRotateButtonNeedAutoRotation() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // A value of 1 turns auto-rotation on for the device.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        // With auto-rotation on, this playback configuration makes the player request user
        // landscape when it is created.
        ActivityController<VideosPlayerActivity> landscape = Robolectric.buildActivity(VideosPlayerActivity.class,
                startIntent("vi-recap", new InternalVideosPlaybackConfiguration(false, true))).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, landscape.get().getRequestedOrientation());
        landscape.pause().stop().destroy();

        // With auto-rotation off, a player built from the default configuration is expected to
        // ignore the rotate button.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        ActivityController<VideosPlayerActivity> controller =
                Robolectric.buildActivity(VideosPlayerActivity.class, startIntent("vi-recap")).setup();
        VideosPlayerActivity activity = controller.get();
        // The rotate button is looked up by id, so the test waits until it has been inflated.
        assertTrue(AppHarness.idleUntil(() -> activity.findViewById(R.id.blaze_videos_force_rotation_button) != null, 15000));
        int before = activity.getRequestedOrientation();
        AppHarness.tap(activity.findViewById(R.id.blaze_videos_force_rotation_button));
        // The tap was a no-op: the requested orientation is unchanged.
        assertEquals(before, activity.getRequestedOrientation());

        // The setting is turned on for the same, already running activity, so the player must read
        // it at tap time rather than once at creation.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        AppHarness.tap(activity.findViewById(R.id.blaze_videos_force_rotation_button));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        // Auto-rotation is switched back off before teardown.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutItsArgsNoPlayerIsBuilt() {
        // A bare intent carries none of the args that start() would attach.
        ActivityController<VideosPlayerActivity> controller = Robolectric.buildActivity(VideosPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideosPlayerActivity.class)).setup();
        // Idles for 300 ms so that any deferred setup has a chance to run before the check.
        AppHarness.idleUntil(() -> false, 300);
        // Without args, no player fragment is ever attached.
        assertNull(controller.get().getPlayerView());
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // Back still finishes the empty activity, so a start without args is not left stuck on
        // screen.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
