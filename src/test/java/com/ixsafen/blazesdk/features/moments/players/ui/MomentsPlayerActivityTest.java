package com.ixsafen.blazesdk.features.moments.players.ui;

import static app.sync.UserActivitySyncTest.await;
import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.animation.AnimationUtils;

import java.util.Collections;
import java.util.List;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.content.mapping.Idle;
import app.content.mapping.LayerContent;
import app.content.mapping.OrientationState;
import app.content.mapping.Playable;
import app.content.mapping.PlayerPlaceholderModel;
import app.content.mapping.WidgetType;
import app.event.PlayableState;
import app.moments.MomentsPlayerActivityArgs;
import app.moments2.MomentsPlayerFragment;
import app.moments2.MomentsPlayerViewHolder;
import app.moments3.MomentsAnalyticsKt;
import app.moments3.MomentsViewModel;
import app.player.ClosedCaptionsBottomSheetFragment;
import app.webview.language.LanguageModelRepository;
import app.webview.language.ReadyJsInterface;
import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel;
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType;
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal;
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType;
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel;
import com.ixsafen.blazesdk.database.BlazeDatabase;
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed;
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import kotlin.jvm.functions.Function0;
import moments.NavigationListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.AppHarness;

/**
 * L1: the SDK's moments player, started as Android starts it, on the moments a widget loaded for
 * its label from the short-video stand-in: it plays the first, a swipe up plays the next (the one
 * left is kept seen), the like button likes it (L5), back closes the player; a moment's poll (L5);
 * a moment's captions, in the language chosen on the caption-language sheet where it has several (L5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentsPlayerActivityTest {

    private static final String WIDGET = "home-moments";

    @Before
    public void startSdk() throws Exception {
        AnimationUtils.currentAnimationTimeMillis();
        startSdkOnStandIn();
        BlazeDatabase.instance().getMomentsViewedDao().deleteAll();
        // The moments of the widget's label, as the moments widget loads them (app.moments4).
        await(cont -> NavigationListener.INSTANCE.getMomentsAndSaveToCache(new BlazeDataSourceType.Labels(
                BlazeWidgetLabel.singleLabel(WIDGET), null, null, null, null, null, null, null, null, null), WIDGET, WIDGET, false, cont));
    }

    @AfterClass
    public static void stopSdk() throws Exception {
        BlazeDatabase.instance().getMomentsViewedDao().deleteAll();
        BlazeDatabase.instance().getMomentsLikedDao().deleteAll();
        leaveSdkUnstarted();
    }

    /** The intent MomentsPlayerActivity.start hands to Android, with the args of the widget's moments. */
    private static Intent startIntent(String entry) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsPlayerActivity.Launcher.start(host, new MomentsPlayerActivityArgs(null, entry, entry, entry, WidgetType.STANDARD_WIDGET,
                new OrientationState(new OrientationState.StartTrigger.WidgetTrigger(WidgetType.STANDARD_WIDGET)),
                BlazeMomentsAdsConfigType.EVERY_X_MOMENTS, null, false, BlazeCachingLevel.DEFAULT, false, false, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("start() launched nothing", intent);
        return intent;
    }

    private static String current(MomentsPlayerActivity activity) {
        MomentsPlayerFragment player = activity.player;
        Playable playable = player == null ? null : player.getViewModel().currentPlayable();
        return playable == null ? null : playable.getId();
    }

    /** The page of the moment on screen, or null before it shows. */
    private static RecyclerView.ViewHolder pageOnScreen(MomentsPlayerActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.blaze_moments_view_pager);
        if (pager == null) return null;
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
    }

    /** Whether the page on screen holds the shared player view. */
    private static boolean playsOnScreen(MomentsPlayerActivity activity) {
        RecyclerView.ViewHolder page = pageOnScreen(activity);
        return page != null && ((android.view.ViewGroup) page.itemView.findViewById(R.id.blaze_player_container)).getChildCount() > 0;
    }

    private static boolean tracked(String... parts) {
        for (AnalyticsTrackLocal row : BlazeDatabase.instance().getAnalyticsTrackDao().getEvents(1000)) {
            boolean all = true;
            for (String part : parts) all &= row.getTrackEvent().contains(part);
            if (all) return true;
        }
        return false;
    }

    private static ActivityController<MomentsPlayerActivity> open() {
        return open(WIDGET, "mo-barrel");
    }

    /** The player on the moments loaded for [entry], once its first moment plays. */
    private static ActivityController<MomentsPlayerActivity> open(String entry, String first) {
        ActivityController<MomentsPlayerActivity> controller =
                Robolectric.buildActivity(MomentsPlayerActivity.class, startIntent(entry)).setup();
        assertTrue("the first moment never played", AppHarness.idleUntil(
                () -> first.equals(current(controller.get())) && playsOnScreen(controller.get()), 15000));
        return controller;
    }

    /** A vertical swipe on the pager: [dy] negative swipes up (to the next moment). */
    private static void swipe(ViewPager2 pager, int dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 160, 400 + i * dy, 0));
        }
    }

    @Test
    public void playsTheLabelsMomentsSwipesToTheNextLikesItAndBackCloses() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        AppHarness.advance(500);

        // A swipe up brings the next moment.
        ViewPager2 pager = activity.findViewById(R.id.blaze_moments_view_pager);
        swipe(pager, -60);
        assertTrue("no swipe to the next moment", AppHarness.idleUntil(
                () -> "mo-air".equals(current(activity)) && playsOnScreen(activity), 10000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue("the moment left is not kept seen", AppHarness.idleUntil(() -> BlazeDatabase.instance().getMomentsViewedDao()
                .getAll().contains(new MomentViewed("mo-barrel", false)), 5000));

        // The like button likes the moment on screen and reports it.
        View like = pageOnScreen(activity).itemView.findViewById(R.id.like_button);
        AppHarness.tap(like);
        LayerContent.MomentContent moment = (LayerContent.MomentContent) activity.player.getViewModel().currentPlayable().getContent();
        assertTrue(moment.getMoment().isLiked());
        assertTrue(like.isSelected());
        assertTrue("no LIKE", AppHarness.idleUntil(() -> tracked("LIKE", "mo-air"), 5000));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue("no MOMENTS_PLAYLIST_EXIT", AppHarness.idleUntil(() -> tracked("MOMENTS_PLAYLIST_EXIT", "mo-air"), 5000));
        assertFalse(activity.player != null && activity.player.isAttachedToWindow());
        controller.pause().stop().destroy();
    }

    /** A moment that ends plays again from its start; a swipe down goes back and reports the exit as BACKWARD. */
    @Test
    public void anEndedMomentPlaysAgainAndASwipeDownGoesBack() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.blaze_moments_view_pager);
        for (int i = 0; i < 40 && activity.player.getViewModel().getLoopCount() == 0; i++) AppHarness.advance(250);
        assertEquals("the moment did not start over", 1, activity.player.getViewModel().getLoopCount());
        assertEquals("mo-barrel", current(activity));
        assertEquals(0, pager.getCurrentItem());

        swipe(pager, -60);
        assertTrue(AppHarness.idleUntil(() -> "mo-air".equals(current(activity)), 10000));
        assertEquals("a new moment starts its own loops", 0, activity.player.getViewModel().getLoopCount());
        swipe(pager, 60);
        assertTrue("no swipe back", AppHarness.idleUntil(() -> "mo-barrel".equals(current(activity)), 10000));
        assertTrue("no BACKWARD exit", AppHarness.idleUntil(() -> tracked("MOMENT_EXIT", "mo-air", "BACKWARD"), 5000));
        controller.pause().stop().destroy();
    }

    /** L5: a moment's poll shows when its page is ready, blocks the player while it asks, and its answer reaches the backend. */
    @Test
    public void aMomentsPollShowsBlocksThePlayerWhileAskingAndItsAnswerReachesTheBackend() throws Exception {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        WebView poll = ((MomentsPlayerViewHolder) pageOnScreen(activity)).getInteractionView();
        assertTrue(shadowOf(poll).getLastLoadedUrl().contains("poll-barrel"));
        AppHarness.callPage(poll, "BlazeInteraction", "onReady");
        assertTrue("the poll never showed", AppHarness.idleUntil(() -> poll.getVisibility() == View.VISIBLE, 5000));
        View block = activity.findViewById(R.id.blaze_moments_block_user_interaction);
        AppHarness.callPage(poll, "BlazeInteraction", "enableUserInteraction", false);
        assertTrue("the player was not blocked", AppHarness.idleUntil(() -> block.getVisibility() == View.VISIBLE, 5000));
        AppHarness.callPage(poll, "BlazeInteraction", "onAnswer", "Yes");
        AppHarness.callPage(poll, "BlazeInteraction", "enableUserInteraction", true);
        assertTrue("the player stayed blocked", AppHarness.idleUntil(() -> block.getVisibility() == View.GONE, 5000));
        assertTrue("the answer never reached the backend", AppHarness.idleUntil(
                () -> ShortVideoApiServer.answersTo("poll-barrel").contains("Yes"), 5000));
        controller.pause().stop().destroy();
    }

    /** The share button of a moment with a link hands Android a share chooser of that link, and reports the click. */
    @Test
    public void theShareButtonSharesTheMomentsLink() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        View share = pageOnScreen(activity).itemView.findViewById(R.id.blaze_moments_share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        AppHarness.tap(share);
        assertTrue("nothing shared", AppHarness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/moments/mo-barrel"));
        assertTrue("no SHARE_CLICK", AppHarness.idleUntil(() -> tracked("SHARE_CLICK", "mo-barrel"), 5000));
        controller.pause().stop().destroy();
    }

    /**
     * The backend's ads configuration (an ad after every moment) puts an ad slot after each moment
     * but the last, kept out of the pager until its ad comes; the moment before it asks for that ad.
     * The app hands the SDK no ad source, so none comes and a swipe goes on to the next moment.
     */
    @Test
    public void anAdSlotFollowsEachMomentAndIsAskedForByTheMomentBeforeIt() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        List<Playable> moments = activity.player.getViewModel().getMoments();
        assertEquals(3, moments.size());
        assertEquals("mo-air", moments.get(2).getId());
        PlayerPlaceholderModel slot = ((LayerContent.PlaceholderContent) moments.get(1).getContent()).getPlaceholder();
        assertTrue("the ad was not asked for", AppHarness.idleUntil(() -> slot.getState() != Idle.INSTANCE && tracked("AD_REQUESTED"), 5000));

        ViewPager2 pager = activity.findViewById(R.id.blaze_moments_view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        swipe(pager, -60);
        assertTrue("no swipe past the empty ad slot", AppHarness.idleUntil(() -> "mo-air".equals(current(activity)), 10000));
        assertEquals(2, pager.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /** Each ad that starts, the second as well as the first, is counted and handed to the ad controller. */
    @Test
    public void everyAdThatStartsIsCountedAndHandedToTheAdController() {
        MomentsViewModel model = new MomentsViewModel();
        BlazeGoogleCustomNativeAdModel first = new BlazeGoogleCustomNativeAdModel(null, null, 0, null);
        BlazeGoogleCustomNativeAdModel second = new BlazeGoogleCustomNativeAdModel(null, null, 1, null);
        for (BlazeGoogleCustomNativeAdModel ad : List.of(first, second)) {
            model.basePrepareMediaFor(new Playable("ad-" + ad.getAdIndex(), new LayerContent.AdContent(ad), null, null, null, null,
                    false, false, true, false, null, null, null, null), 0L);
            MomentsAnalyticsKt.trackMomentStart(model);
        }
        assertEquals(2, model.getAdsShownCount());
        assertSame(second, model.getAdPlaybackController().getAdModel());
    }

    /**
     * The page's caption view, once its page reports ready (Robolectric's web view runs no script, so
     * the bridge call the captions page's script makes is made here).
     */
    private static WebView readyCaptionView(View page) {
        WebView view = (WebView) ((ViewGroup) page.findViewById(R.id.blaze_moments_captions_container)).getChildAt(0);
        ((ReadyJsInterface) shadowOf(view).getJavascriptInterface("BlazeCaptions")).readyToDisplay();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The captions button of a moment with a captions track turns its captions on (the track's cues load) and off again. */
    @Test
    public void theCaptionsButtonTurnsTheMomentsCaptionsOnAndOff() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        View page = pageOnScreen(activity).itemView;
        View button = page.findViewById(R.id.blaze_moments_captions_button);
        assertFalse(button.isSelected());
        readyCaptionView(page);

        AppHarness.tap(button);
        assertTrue(button.isSelected());
        WebView captions = readyCaptionView(page);
        assertTrue("the track's cues never showed", AppHarness.idleUntil(
                () -> String.valueOf(shadowOf(captions).getLastEvaluatedJavascript()).contains("Ten points from every judge"), 5000));

        AppHarness.advance(600);
        AppHarness.tap(button);
        assertFalse(button.isSelected());
        assertEquals(null, LanguageModelRepository.INSTANCE.getCachedModel());
        assertFalse("the caption view kept its cues", ((ViewGroup) page.findViewById(R.id.blaze_moments_captions_container)).getChildAt(0) == captions);
        controller.pause().stop().destroy();
    }

    /** After a swipe past the ad slot the next moment's page is set up as the first was: it plays, with its caption view and captions button. */
    @Test
    public void theNextMomentPlaysWithItsCaptions() {
        ActivityController<MomentsPlayerActivity> controller = open();
        MomentsPlayerActivity activity = controller.get();
        swipe(activity.findViewById(R.id.blaze_moments_view_pager), -60);
        assertTrue("the next moment never played", AppHarness.idleUntil(() -> "mo-air".equals(current(activity)) && playsOnScreen(activity), 10000));
        AppHarness.advance(1000);
        assertTrue(activity.player.getViewModel().getPlayableState().getValue() instanceof PlayableState.ReadyToPlay);
        View page = pageOnScreen(activity).itemView;
        assertTrue("the page has no caption view", ((ViewGroup) page.findViewById(R.id.blaze_moments_captions_container)).getChildAt(0) instanceof WebView);
        readyCaptionView(page);
        AppHarness.tap(page.findViewById(R.id.blaze_moments_captions_button));
        assertTrue("the captions button did nothing", AppHarness.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ClosedCaptionsBottomSheetFragment), 5000));
        controller.pause().stop().destroy();
    }

    private static ViewRootForTest composeRoot(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewRootForTest root = composeRoot(((ViewGroup) view).getChildAt(i));
            if (root != null) return root;
        }
        return null;
    }

    /** Taps the row naming [language] on the caption-language sheet (Compose, in a dialog window of its own); false before it shows. */
    private static boolean chooseOnSheet(String language) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewRootForTest root = dialog == null || !dialog.isShowing() ? null : composeRoot(dialog.getWindow().getDecorView());
        if (root == null) return false;
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (texts != null && click != null && texts.stream().anyMatch(text -> text.getText().equals(language))) {
                click.getAction().invoke();
                return true;
            }
        }
        return false;
    }

    /** The captions button of a moment with two caption languages opens the language sheet; the language chosen there shows its cues. */
    @Test
    public void theCaptionsButtonOfAMomentWithTwoLanguagesShowsTheOneChosenOnTheSheet() throws Exception {
        await(cont -> NavigationListener.INSTANCE.getMomentsAndSaveToCache(new BlazeDataSourceType.Ids(
                Collections.singletonList("mo-air"), null, null), "mo-air", "mo-air", false, cont));
        ActivityController<MomentsPlayerActivity> controller = open("mo-air", "mo-air");
        MomentsPlayerActivity activity = controller.get();
        View page = pageOnScreen(activity).itemView;
        readyCaptionView(page);

        AppHarness.tap(page.findViewById(R.id.blaze_moments_captions_button));
        assertTrue("no language sheet", AppHarness.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ClosedCaptionsBottomSheetFragment), 5000));
        boolean chosen = false;
        for (int i = 0; i < 100 && !chosen; i++) {
            AppHarness.advance(50);
            chosen = chooseOnSheet("French");
        }
        assertTrue("French was not offered", chosen);
        assertTrue(AppHarness.idleUntil(() -> page.findViewById(R.id.blaze_moments_captions_button).isSelected(), 5000));
        WebView captions = readyCaptionView(page);
        assertTrue("the French cues never showed", AppHarness.idleUntil(
                () -> String.valueOf(shadowOf(captions).getLastEvaluatedJavascript()).contains("Pose parfaite"), 5000));
        LanguageModelRepository.INSTANCE.setCachedModel(null);
        controller.pause().stop().destroy();
    }
}
