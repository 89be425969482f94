package com.ixsafen.blazesdk.features.stories.players.ui;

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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.blaze.stories.StoriesFragment;
import app.content.mapping.OrientationState;
import app.content.mapping.Playable;
import app.content.mapping.WidgetType;
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType;
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType;
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl;
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel;
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle;

import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal;
import com.ixsafen.blazesdk.database.BlazeDatabase;

import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import app.event.PlayerStateEvent;
import app.lifecycle.ActivityTracker;
import app.userstories.ImaAdDelegate;
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity;
import com.ixsafen.ima.BlazeIMA;
import app.ui.progress.StoryProgressView;
import com.ixsafen.blazesdk.features.stories.players.ui.progressbar.StoriesPlayerProgressBar;
import app.playback.PlaybackState;
import com.ixsafen.blazesdk.database.StoryPageDao;
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus;
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kotlinx.coroutines.Job;

import playerargs.StoriesPlayerActivityArgs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import start.AppHarness;

/**
 * L3: the SDK's stories player, started as a widget's tap starts it, on the short-video stand-in's
 * stories: the page buttons step through pages and stories, mute reports AUDIO, a new start
 * replaces the story; then its rules: back, a downward swipe, the end of the last story and
 * expired media close it with their own exit trigger; back on the first page stays; a page's
 * segment fills and the page ends with its media; shown pages are kept seen, and a reloaded
 * story resumes at its first unseen page. L5: a page's poll. J4: a story's IMA ad slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoriesPlayerActivityTest {

    private static final String WIDGET = "home-stories-row";
    private static boolean started;

    @Before
    public void startSdk() throws Exception {
        // The main thread's animation clock keeps the last time it reported, from an earlier test
        // whose clock ran further: the pager's scrolls would wait for it. Read it on this test's clock.
        AnimationUtils.currentAnimationTimeMillis();
        if (!started) startSdkOnStandIn();
        started = true;
        // Seen pages decide where a story starts: each test starts with none.
        BlazeDatabase.instance().getStoryPageDao().deleteAll();
        await(cont -> StoriesRepositoryImpl.INSTANCE.fetchStories(
                new BlazeDataSourceType.Ids(Arrays.asList("st-finals", "st-lineup", "st-swell"), null, null),
                WIDGET, null, true, true, cont));
    }

    @AfterClass
    public static void stopSdk() throws Exception {
        BlazeDatabase.instance().getStoryPageDao().deleteAll();
        StoriesRepositoryImpl.INSTANCE.clear(WIDGET);
        leaveSdkUnstarted();
        started = false;
    }

    /** The intent StoriesPlayerActivity.start hands to Android, with the args a widget's tap builds (BlazeStoriesWidget.onItemClicked). */
    private static Intent startIntent(String storyId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StoriesPlayerActivity.Companion.start(host, new StoriesPlayerActivityArgs(BlazeStoryPlayerStyle.base(), null, WIDGET, null,
                WidgetType.STANDARD_WIDGET, new OrientationState(new OrientationState.StartTrigger.WidgetTrigger(WidgetType.STANDARD_WIDGET)),
                BlazeStoriesAdsConfigType.FIXED_PAGES_INDEX, BlazeCachingLevel.DEFAULT, storyId, null, false, false, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("start() launched nothing", intent);
        return intent;
    }

    private static String current(StoriesPlayerActivity activity) {
        StoriesFragment player = activity.getPlayer$lorbebex_android();
        if (player == null) return null;
        Playable playable = player.getViewModel().currentPlayable();
        return playable == null ? null : playable.getId();
    }

    /** Whether an analytics row waiting for the flush holds all the given parts. */
    private static boolean tracked(String... parts) {
        for (AnalyticsTrackLocal row : BlazeDatabase.instance().getAnalyticsTrackDao().getEvents(1000)) {
            String event = row.getTrackEvent();
            boolean all = true;
            for (String part : parts) all &= event.contains(part);
            if (all) return true;
        }
        return false;
    }

    private static ActivityController<StoriesPlayerActivity> open(String storyId, String firstPage) {
        ActivityController<StoriesPlayerActivity> controller =
                Robolectric.buildActivity(StoriesPlayerActivity.class, startIntent(storyId)).setup();
        // The player's state may be set before its pager shows the page: wait for both.
        assertTrue("the story never played", AppHarness.idleUntil(
                () -> firstPage.equals(current(controller.get())) && pageOnScreen(controller.get()) != null, 15000));
        return controller;
    }

    /** The view holder of the story on screen (the pager keeps its neighbours bound too), or null before it shows. */
    private static RecyclerView.ViewHolder pageOnScreen(StoriesPlayerActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.blaze_stories_view_pager);
        if (pager == null) return null;
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return list.findViewHolderForAdapterPosition(pager.getCurrentItem());
    }

    /**
     * Ends the player, then waits for the saves of its shown pages that it still runs on the IO
     * threads (UpdateStoryIndex), so that none lands in the next test's stories.
     */
    private static void close(ActivityController<StoriesPlayerActivity> controller) {
        Job saves = ViewModelKt.getViewModelScope(controller.get().getPlayer$lorbebex_android().getViewModel())
                .getCoroutineContext().get(Job.Key);
        controller.pause().stop().destroy();
        assertTrue("the player's saves never ended", AppHarness.idleUntil(() -> !saves.getChildren().iterator().hasNext(), 5000));
    }

    /** Taps the page button of the story on screen. */
    private static void tapOnPage(StoriesPlayerActivity activity, int id) {
        RecyclerView.ViewHolder holder = pageOnScreen(activity);
        assertNotNull(holder);
        AppHarness.tap(holder.itemView.findViewById(id));
    }

    @Test
    public void tapOpensTheStoryAndPagesStepThrough() {
        ActivityController<StoriesPlayerActivity> controller = open("st-lineup", "st-lineup-p1");
        StoriesPlayerActivity activity = controller.get();
        tapOnPage(activity, R.id.blaze_story_next);
        assertTrue(AppHarness.idleUntil(() -> "st-lineup-p2".equals(current(activity)), 5000));
        tapOnPage(activity, R.id.blaze_story_next);
        assertTrue("no step to the next story", AppHarness.idleUntil(() -> "st-swell-p1".equals(current(activity)), 5000));
        tapOnPage(activity, R.id.blaze_story_prev);
        assertTrue("no step back to the last page seen", AppHarness.idleUntil(() -> "st-lineup-p2".equals(current(activity)), 5000));
        tapOnPage(activity, R.id.blaze_story_prev);
        assertTrue(AppHarness.idleUntil(() -> "st-lineup-p1".equals(current(activity)), 5000));
        // The mute button turns the sound off and reports it.
        tapOnPage(activity, R.id.blaze_story_mute);
        assertTrue(AppHarness.idleUntil(() -> Boolean.TRUE.equals(activity.getPlayer$lorbebex_android().getViewModel().isMuted().getValue()), 5000));
        assertTrue("no AUDIO", AppHarness.idleUntil(() -> tracked("AUDIO", "st-lineup"), 5000));

        // REORDER_TO_FRONT brings the running player forward with the newly tapped story.
        StoriesFragment replaced = activity.getPlayer$lorbebex_android();
        controller.newIntent(startIntent("st-swell"));
        StoriesPlayerActivity same = controller.get();
        assertTrue("the new story never played", AppHarness.idleUntil(() -> "st-swell-p1".equals(current(same)), 10000));
        // The replaced player no longer follows the shared view model: its renderer stays released.
        assertNull(replaced.getPlayerRendererBridge().getVideoManager());
        tapOnPage(activity, R.id.blaze_story_close);
        assertTrue(activity.isFinishing());
        assertTrue("no STORY_EXIT", AppHarness.idleUntil(() -> tracked("STORY_EXIT", "CLOSE_BUTTON", "st-swell"), 5000));
        close(controller);
    }

    /** Closes the player the given way and checks the STORY_EXIT it reports. */
    private static void exitsWith(String storyId, String page, String trigger, java.util.function.Consumer<StoriesPlayerActivity> how) {
        ActivityController<StoriesPlayerActivity> controller = open(storyId, page);
        StoriesPlayerActivity activity = controller.get();
        how.accept(activity);
        assertTrue(trigger + " did not close the player", AppHarness.idleUntil(activity::isFinishing, 5000));
        assertTrue("no STORY_EXIT for " + trigger, AppHarness.idleUntil(() -> tracked("STORY_EXIT", trigger, storyId), 5000));
        close(controller);
    }

    private static MotionEvent touch(int action, long time, float y) {
        return MotionEvent.obtain(0, time, action, 160, y, 0);
    }

    @Test
    public void backSwipeDownTheLastPageAndExpiredMediaCloseThePlayer() {
        exitsWith("st-lineup", "st-lineup-p1", "BACK_BUTTON", a -> a.getOnBackPressedDispatcher().onBackPressed());
        exitsWith("st-lineup", "st-lineup-p1", "SWIPE", a -> {
            StoriesFragment player = a.getPlayer$lorbebex_android();
            player.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 50));
            player.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 150));
            player.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 300));
            player.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 400));
        });
        // Past the last page of the last story.
        exitsWith("st-swell", "st-swell-p1", "STORIES_COMPLETED", a -> tapOnPage(a, R.id.blaze_story_next));
        // The engine's report that the story's media has expired.
        exitsWith("st-lineup", "st-lineup-p1", "ASSETS_EXPIRY", a -> a.getPlayer$lorbebex_android().getViewModel()
                .onPlayerStateEvent(new PlayerStateEvent.PlayerStateChanged(PlaybackState.STATE_ASSETS_EXPIRATION)));
    }

    /** How far the header of the story on screen has filled the given page's segment. */
    private static int segment(StoriesPlayerActivity activity, int page) {
        ViewPager2 pager = activity.findViewById(R.id.blaze_stories_view_pager);
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        StoriesPlayerProgressBar bar = holder.itemView.findViewById(R.id.blaze_story_progress);
        return ((StoryProgressView) bar.getChildAt(page)).getProgress();
    }

    @Test
    public void backOnTheFirstPageOfTheFirstStoryStaysAndAPageFillsItsSegmentAndEndsWithItsMedia() {
        ActivityController<StoriesPlayerActivity> controller = open("st-finals", "st-finals-p1");
        StoriesPlayerActivity activity = controller.get();
        tapOnPage(activity, R.id.blaze_story_prev);
        AppHarness.settle(300);
        assertEquals("st-finals-p1", current(activity));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.blaze_stories_view_pager)).getCurrentItem());
        // The header's segment of the page fills as its media plays; the page ends with its media.
        AppHarness.advance(500);
        assertEquals("st-finals-p1", current(activity));
        assertTrue(segment(activity, 0) > 0);
        for (int i = 0; i < 40 && !"st-finals-p2".equals(current(activity)); i++) AppHarness.advance(250);
        assertEquals("the page did not end on its own", "st-finals-p2", current(activity));
        assertEquals(Integer.MAX_VALUE, segment(activity, 0));
        assertTrue(segment(activity, 1) < Integer.MAX_VALUE);
        assertFalse(activity.isFinishing());
        close(controller);
    }

    @Test
    public void shownPagesAreKeptSeenAndAStoryResumesAtItsFirstUnseenPage() throws Exception {
        StoryPageDao pages = BlazeDatabase.instance().getStoryPageDao();
        ActivityController<StoriesPlayerActivity> controller = open("st-lineup", "st-lineup-p1");
        StoriesPlayerActivity activity = controller.get();
        tapOnPage(activity, R.id.blaze_story_next);
        assertTrue(AppHarness.idleUntil(() -> "st-lineup-p2".equals(current(activity)), 5000));
        tapOnPage(activity, R.id.blaze_story_prev);
        assertTrue(AppHarness.idleUntil(() -> "st-lineup-p1".equals(current(activity)), 5000));
        tapOnPage(activity, R.id.blaze_story_prev);
        assertTrue("no step back to the previous story", AppHarness.idleUntil(() -> "st-finals-p1".equals(current(activity)), 5000));
        AppHarness.idleUntil(() -> pages.getCount() >= 3, 5000);
        // Seen pages wait for the user-activity sync, each under its story.
        assertEquals(new HashSet<>(Arrays.asList(new StoryPageStatus("st-lineup-p1", "st-lineup", false),
                new StoryPageStatus("st-lineup-p2", "st-lineup", false), new StoryPageStatus("st-finals-p1", "st-finals", false))),
                new HashSet<>(pages.getAll()));
        activity.getOnBackPressedDispatcher().onBackPressed();
        close(controller);

        // The row reloads the stories: the one seen through is read, and the other resumes after its seen page.
        await(cont -> StoriesRepositoryImpl.INSTANCE.fetchStories(
                new BlazeDataSourceType.Ids(Arrays.asList("st-finals", "st-lineup", "st-swell"), null, null),
                WIDGET, null, true, true, cont));
        List<StoryModel> stories = StoriesRepositoryImpl.INSTANCE.getStories(WIDGET);
        assertFalse(stories.get(0).isRead());
        assertTrue(stories.get(1).isRead());
        close(open("st-finals", "st-finals-p2"));
    }

    /** L5: a page's poll loads hidden, shows when its page is ready, and its answer reaches the backend. */
    @Test
    public void aPagesPollShowsWhenReadyAndItsAnswerReachesTheBackend() throws Exception {
        ActivityController<StoriesPlayerActivity> controller = open("st-swell", "st-swell-p1");
        ViewGroup overlay = pageOnScreen(controller.get()).itemView.findViewById(R.id.blaze_story_interaction);
        WebView page = (WebView) overlay.getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("poll-swell"));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // The page is bound again as its story's data settles, which loads the poll again (hidden):
        // the poll's page reports ready after each load.
        for (long end = System.currentTimeMillis() + 5000; overlay.getVisibility() != View.VISIBLE; ) {
            assertTrue("the poll never showed", System.currentTimeMillis() < end);
            AppHarness.callPage(page, "BlazeInteraction", "onReady");
            AppHarness.idleUntil(() -> overlay.getVisibility() == View.VISIBLE, 200);
        }
        AppHarness.callPage(page, "BlazeInteraction", "onAnswer", "Yes");
        assertTrue("the answer never reached the backend", AppHarness.idleUntil(
                () -> ShortVideoApiServer.answersTo("poll-swell").contains("Yes"), 5000));
        assertTrue("no INTERACTION_ANSWER", AppHarness.idleUntil(() -> tracked("INTERACTION_ANSWER", "poll-swell"), 5000));
        close(controller);
    }

    /**
     * J4: with the app's IMA delegate enabled, the stories' IMA ad slot (st-finals, before its last
     * page) opens the SDK's IMA presenter for the story's ad tag; the IMA stand-in fails the request,
     * the presenter closes and the story goes on, its header counting the slot as a page.
     */
    @Test
    public void anImaSlotOpensThePresenterAndTheStoryGoesOnWhenItCloses() {
        // The SDK starts the presenter from the activity on screen, which it tracks on the application it
        // was attached to: the class's first test's. Track this test's too.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        BlazeIMA.INSTANCE.enableAds(ImaAdDelegate.INSTANCE);
        try {
            ActivityController<StoriesPlayerActivity> controller = open("st-finals", "st-finals-p1");
            StoriesPlayerActivity activity = controller.get();
            tapOnPage(activity, R.id.blaze_story_next);
            assertTrue(AppHarness.idleUntil(() -> "st-finals-p2".equals(current(activity)), 5000));
            tapOnPage(activity, R.id.blaze_story_next);
            Intent[] started = new Intent[1];
            assertTrue("no IMA presenter", AppHarness.idleUntil(
                    () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
            assertTrue(current(activity).startsWith("ad-placeholder"));
            assertEquals(ImaPresenterActivity.class.getName(), started[0].getComponent().getClassName());
            assertTrue(started[0].getStringExtra(ImaPresenterActivity.EXTRA_AD_TAG_URL).contains("iu=/0000/ExampleMobileApp/stories"));

            // The presenter covers the player until its ads fail, then the player shows again.
            controller.pause().stop();
            ActivityController<ImaPresenterActivity> presenter = Robolectric.buildActivity(ImaPresenterActivity.class, started[0]).setup();
            assertTrue("the presenter never closed", AppHarness.idleUntil(presenter.get()::isFinishing, 10000));
            assertTrue(ShadowLog.getLogsForTag("IMADelegate").stream().anyMatch(item ->
                    item.msg.startsWith("IMA Ad Error: No ad server answered") && item.msg.contains("ExampleMobileApp/stories")));
            presenter.pause();
            controller.restart().resume();
            presenter.stop().destroy();
            assertTrue("the story did not go on", AppHarness.idleUntil(() -> "st-finals-p3".equals(current(activity)), 5000));
            // The header counts the ad slot as a page: the last page's segment, after it, fills as it plays.
            AppHarness.advance(500);
            assertTrue(segment(activity, 3) > 0);
            close(controller);
        } finally {
            BlazeIMA.INSTANCE.disableAds();
        }
    }
}
