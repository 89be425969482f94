/*
 * Plays an event's live broadcast or its heat replays in a shared video player, and keeps two
 * presenters in step with the round being shown: the player panel (heatPresenter) and the heat
 * sheet list (sheetPresenter). onCreate reads the arguments into an Event and a set of flags.
 * onCreateView binds the presenters with this fragment as their listener, and onResume either
 * starts loading event results or calls resumePlayback. Once results arrive, onEventUpdated binds
 * the sheet and, if autoplay is on, resumePlayback chooses between the video already playing, a
 * deep-linked heat, the live broadcast and the first replay. Every playback path ends in
 * startVideoPlayback, which builds the player's argument bundle and ad tag URL, and shares the
 * player, currentHeat, hasMultipleStreams and initialScreen fields with the other methods.
 */
package app.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.AnalyticsTracker;
import analytics.ServiceException;
import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.adapters.LanguageAdapter;
import app.auth.ContentLoader;
import app.common.UiUtils;
import app.content.Content;
import app.content.Event;
import app.content.Heat2;
import app.content.MediaCategory;
import app.content.Round;
import app.content.Tour;
import app.content.VideoItem;
import app.fragments.BaseFragment;
import app.fragments.ContentFragment;
import app.fragments.HomeFragment;
import app.fragments.RankingsFragment;
import player.AdContainerHost;
import player.AdContentController;
import player.AdHost;
import player.PlayerListener;
import player.VideoPlayer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import app.ui.binding.PlayerBaseBinding;
import app.ui2.AdTags;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.PlayerOrientationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveBroadcastEventFragment extends BaseFragment implements AdHost, AdContainerHost, PlayerListener, EventListener,
        WatchHeatCallback, WatchHeatsCallback, WatchVideoListCallback, WatchRefreshCallback, WatchInfoCallback, HeatNavigator, AdContentController {
    /**
     * Created in onCreateView; isFullscreen and onShowRankings reset its alpha to 255 (opaque)
     * whenever the player is not fullscreen or the rankings screen opens, so onCreateView must
     * have run first.
     */
    private Drawable actionBarDrawable;
    /**
     * Included heat sheet layout: onRefreshRequested sets it VISIBLE and dismiss sets it GONE.
     */
    private View heatSheetView;
    /**
     * Built from the required "eventId" argument in onCreate; onEventUpdated replaces it only when
     * an update carries a different event id.
     */
    protected Event event;
    /**
     * Obtained from the activity by player type, so this reference may point to a player the
     * activity reuses; it is null until the first playback or getOrCreatePlayer call, and it is
     * cleared in onDestroy and when a language switch changes the type.
     */
    protected VideoPlayer player;
    /**
     * Read by getOrCreatePlayer and changed by a language switch; startVideoPlayback picks its own
     * type from the content and leaves this field as it is.
     */
    private VideoPlayer.PlayerType playerType;
    private View actionBarView;
    /**
     * Set in startVideoPlayback when the content is a VideoItem, and in onCreate for a live event
     * opened without a heat id; it decides the page name, the title format, the videoType value
     * and whether a playback error sends the user home.
     */
    private boolean isLiveStream = false;
    /**
     * Read from the "autoplay" argument (lower case, default true); when false, onEventUpdated
     * does not call resumePlayback.
     */
    private boolean autoPlay = true;
    /**
     * One-shot flag: after the first event update with no current heat it opens the heat sheet and
     * is then cleared.
     */
    private boolean showAvailableHeats = false;
    /**
     * Gives the event's first replay round priority in resumePlayback, and onCreateView also
     * passes it to heatPresenter.setReplayMode.
     */
    private boolean showFirstAvailableHeatReplay = false;

    /**
     * The first update after load, or after a change of event id, binds the whole event to the
     * sheet; later updates only re-filter the current tab.
     */
    private boolean eventLoaded = false;
    /**
     * Round whose content is shown; onEventUpdated only starts playback while it is null, and
     * onPlayerStateChanged walks it backwards when a video ends.
     */
    private Round currentHeat = null;
    /**
     * True when chooseContent found both a condensed and a full replay (map size above 1); passed
     * to heatPresenter.updateHeat so the panel can offer the other replay type.
     */
    private boolean hasMultipleStreams = true;
    /**
     * Heat requested by the arguments; resumePlayback plays it only while no current heat is set.
     */
    private String heatId = null;
    /**
     * Video requested by the arguments; chooseContent sets it to null as soon as it matches the
     * condensed or full replay, so it selects a stream only once.
     */
    private String videoId = null;

    private boolean initialized = false;

    //used to avoid double emit of live stream analytics event
    boolean livestreamTracked = false;

    /**
     * Player panel model: it holds the selected heat, the selected replay category
     * (getSelectedAthlete/selectAthlete) and the isLoaded flag that onResume checks before any
     * playback.
     */
    private WatchEventViewModel heatPresenter = new WatchEventViewModel();
    /**
     * Heat sheet model: bound to the event, told which heat is selected, and wired to this
     * fragment as its view and item listener in onCreateView.
     */
    private EventHeatsViewModel sheetPresenter = new EventHeatsViewModel();
    /**
     * State model whose callback is this fragment, which receives onRefreshRequested and
     * onRefreshed.
     */
    private WatchRefreshViewModel selectorPresenter = new WatchRefreshViewModel();

    /**
     * Linear scan of every heat's rounds for a round whose content id equals videoId; the first
     * match wins, and a null videoId never matches because equals(null) is false.
     */
    private Round findHeatByVideoId(String videoId) {
        List<Heat2> heats = event.getHeats();
        if (heats.isEmpty()) {
            return null;
        }
        for (Heat2 heat : heats) {
            List<Round> rounds = heat.getRounds();
            if (rounds.isEmpty()) {
                continue;
            }
            for (Round round : rounds) {
                String contentId = round.getContentId();
                if (contentId != null && contentId.equals(videoId)) {
                    return round;
                }
            }
        }
        return null;
    }

    /**
     * Builds a raw map from MediaCategory to Content with zero, one or two entries. Example: a
     * round in the condensed state whose content reports a full-replay counterpart gives
     * {condensed: round content, full: counterpart}, size 2; a round with null content gives an
     * empty map.
     */
    private Map mapReplayContents(Round round) {
        MediaCategory currentCategory = round.getState();
        Map contents = new HashMap();

        Content heatContent = round.getContent();
        if (heatContent != null) {
            contents.put(currentCategory, round.getContent());

            // The counterpart is added only when the content reports the opposite category (full
            // for condensed, condensed for full) and returns non-null content for it; any other
            // state keeps just the round's own entry.
            if (currentCategory.categoryId == MediaCategory.CONDENSED_REPLAY_ID) {
                MediaCategory mc = heatContent.getCategoryFor(currentCategory);
                if (mc != null && mc.categoryId == MediaCategory.FULL_REPLAY_ID) {
                    Content fc = heatContent.getContentFor(currentCategory);
                    if (fc != null) {
                        contents.put(mc, fc);
                    }
                }
            } else if (currentCategory.categoryId == MediaCategory.FULL_REPLAY_ID) {
                MediaCategory mc = heatContent.getCategoryFor(currentCategory);
                if (mc != null && mc.categoryId == MediaCategory.CONDENSED_REPLAY_ID) {
                    Content fc = heatContent.getContentFor(currentCategory);
                    if (fc != null) {
                        contents.put(mc, fc);
                    }
                }
            }
        }
        return contents;
    }

    /**
     * We are interested in the natively available content within the round.
     * We only want to display categories which are available.
     */
    private Pair chooseContent(Round round) {
        // Priority order: a pending videoId that equals the condensed or full provider video id
        // wins and becomes the presenter's selection. Otherwise the presenter's selected category
        // is used if present, then full, then condensed. Example: condensed is selected but only
        // full exists, so full is returned with count 1.
        Map contents = mapReplayContents(round);

        // The map is read with categories built from ids, so a lookup finds an entry only if these
        // compare equal to the round-state keys stored by mapReplayContents.
        MediaCategory condensed = MediaCategory.fromId(MediaCategory.CONDENSED_REPLAY_ID);
        MediaCategory full = MediaCategory.fromId(MediaCategory.FULL_REPLAY_ID);

        Content condensedCnt = (Content) contents.get(condensed);
        Content fullCnt = (Content) contents.get(full);

        Content selectedCnt = null;
        MediaCategory selectedCategory = heatPresenter.getSelectedAthlete();
        if (videoId != null && condensedCnt != null && videoId.equals(condensedCnt.getProviderVideoId())) {
            selectedCnt = condensedCnt;
            heatPresenter.selectAthlete(condensed);
            videoId = null;
        } else if (videoId != null && fullCnt != null && videoId.equals(fullCnt.getProviderVideoId())) {
            selectedCnt = fullCnt;
            heatPresenter.selectAthlete(full);
            videoId = null;
        } else {
            if (selectedCategory.categoryId == MediaCategory.CONDENSED_REPLAY_ID && condensedCnt != null) {
                selectedCnt = condensedCnt;
            } else if (selectedCategory.categoryId == MediaCategory.FULL_REPLAY_ID && fullCnt != null) {
                selectedCnt = fullCnt;
            } else if (fullCnt != null) {
                selectedCnt = fullCnt;
            } else if (condensedCnt != null) {
                selectedCnt = condensedCnt;
            }
        }
        // First element is the chosen content or null; second is the number of replay categories
        // found, which callers compare with 1 to set hasMultipleStreams.
        return new Pair(selectedCnt, contents.size());
    }

    /**
     * The index which selects from locales in the same order onClose added the adapter items. The
     * method reuses the current player's arguments, swaps the player when the new locale needs
     * another type, and reloads with that locale's title as videoId and the stored initialScreen
     * as ad tag.
     */
    private void onLanguageSelected(List<Locale> locales, DialogInterface dialog, int which) {
        Locale selectedLocale = locales.get(which);
        if (event == null) return;
        VideoItem videoItem = event.getBroadcast();
        if (videoItem == null) return;
        heatPresenter.setAthleteFilter(selectedLocale.getDisplayLanguage());
        //User wants to switch languages. Get the new player and reuse the playback controls
        VideoPlayer.PlayerType newPlayerType = videoItem.getPlayerType(selectedLocale);
        AspApplication.logInfo("LiveBroadcastEventFragment", "languageChooserDialog - Player Type: " + newPlayerType + ", Locale: " + selectedLocale);
        VideoPlayer newPlayer = getOrCreatePlayer();
        Bundle args = newPlayer.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        // A null or unchanged type keeps the current player; only a different type drops the
        // reference so getOrCreatePlayer fetches a player of the new type.
        if (newPlayerType != null) {
            if (!newPlayerType.equals(playerType)) {
                // temporary change player
                playerType = newPlayerType;
                player = null;
                newPlayer = getOrCreatePlayer();
            }
        }

        if (newPlayer != null) {
            args.putString("videoId", videoItem.getTitleFor(selectedLocale));
            args.putSerializable("provider", videoItem.getVideoSource(selectedLocale));
            args.putString("adTagUrl", initialScreen);
            // The player is fetched from the activity again by playerType, so the reference used
            // below always matches the type just chosen.
            player = getSingleActivity().getVideoPlayer(playerType);
            player.setLocale(selectedLocale);
            showPlayer();
            // On a ServiceException the error is logged and shown, and a live stream leaves for
            // the home screen, as in startVideoPlayback.
            try {
                player.setArguments(args, LiveBroadcastEventFragment.this);
            } catch (ServiceException e) {
                showVideoError(e);
                if (isLiveStream && isAdded()) {
                    AspApplication.logInfo("LiveBroadcastEventFragment", "onLanguageStreamSelectClick - WslVideoException. Navigating to Home.");
                    getSingleActivity().showFragment(new HomeFragment());
                }
            }
        }
        dialog.dismiss();
    }

    /**
     * Presenters are updated before playback starts, so the panel and sheet already show the
     * chosen heat even if starting the video fails.
     */
    private void selectAndPlay(Round round, Content content, Boolean hasMultipleStreams) {
        heatPresenter.updateHeat(round, hasMultipleStreams);
        sheetPresenter.selectHeat(round);
        startVideoPlayback(content);
    }

    /**
     * Resets playback state to STATE_DEFAULT and shows the player; player must be non-null, so
     * callers use it only after a player has been obtained.
     */
    private void showPlayer() {
        player.onPlaybackReset();
        player.setPlayerState(VideoPlayer.PlayerState.STATE_DEFAULT);
        player.show();
    }

    /**
     * A VideoItem marks a live stream, which sets isLiveStream and with it the screen type, title
     * format and videoType (2 live, 1 replay). The page view is tracked before loading, so it is
     * logged even when setArguments throws.
     */
    private void startVideoPlayback(Content content) {
        isLiveStream = content instanceof VideoItem;
        String videoId = content.getProviderVideoId();
        String contentId = content.getId();
        VideoPlayer.PlayerType newPlayerType = content.getPlayerType(event.getLocale());
        // The player comes from the activity for the content's type in the event locale;
        // registering this fragment as callback and playback controller routes state changes and
        // ad queries here.
        player = getSingleActivity().getVideoPlayer(newPlayerType);
        player.setCallback(this);
        player.setPlaybackController(LiveBroadcastEventFragment.this);

        showPlayer();
        player.setActive(true);
        // If the same video is already playing it is paused before the new arguments reload it.
        if (player.isPlaying()) {
            String playingVideoId = player.getVideoId();
            if (playingVideoId != null && playingVideoId.equals(videoId)) {
                player.pause();
            }
        }
        // Called before any argument is built, so the page view is logged even if setArguments
        // throws below.
        trackVideoStart(content);

        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putSerializable("provider", content.getVideoPlaybackSpec());
        args.putString("contentId", contentId);
        if (isLiveStream) {
            // For example, year 2024 named "Pro", window day 2 of 4 days gives "2024 Pro day 2 of 4".
            args.putString("title", String.format(Locale.US, "%d %s day %d of %d", event.getYear(), event.getTitle(), event.getCurrentWindowDayNumber(), event.getWindowNumDays()));
        } else {
            args.putString("title", content.getTitle());
        }
        args.putBoolean("autoPlay", true);
        args.putInt("videoType", isLiveStream ? 2 : 1);
        args.putString("parentClass", LiveBroadcastEventFragment.class.getCanonicalName());
        // The player gets this fragment's class name and arguments along with the video fields.
        args.putBundle("parentArgs", getArguments());

        String eventName = event.getTitle();
        // The ad path has the form events/<tour code>/<slug> for live and events/replay/<tour
        // code>/<slug> for replays; the resulting URL is kept in initialScreen, which language
        // switches and setAdTagFilter reuse.
        String eventParam = AdTags.toKeywordSlug(eventName, true);
        String tourCode = event.getTourEvent().getCode().toLowerCase();
        String videoPath = isLiveStream ? String.format(Locale.US, "events/%s/%s", tourCode, eventParam)
                : String.format(Locale.US, "events/replay/%s/%s", tourCode, eventParam);
        initialScreen = AdTags.buildContentAdUrl(videoPath, isLiveStream, content, null);
        args.putString("adTagUrl", initialScreen);
        player.setAdTagUrl(initialScreen);
        setAdTagFilter();
        try {
            // Tag manager settings keyed by the content slug are set as request parameters before
            // setArguments, so they apply to this load.
            SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
            Map ad = reader.getGoogleTagManagerSettings(AspApplication.getInstance().getTracker().contentSlug(content.getId()));
            player.setRequestParams(ad);
            player.setArguments(args, LiveBroadcastEventFragment.this);
            // Set once per fragment instance after the first setArguments that does not throw, for
            // any content type; later playbacks only log.
            if (!livestreamTracked) {
                AspApplication.logInfo("LiveBroadcastEventFragment", "Tracking livestream start for: " + content.getTitle());
                AnalyticsTracker.getInstance().trackLivestreamStart(args.getString("title"), content.getId());
                livestreamTracked = true;
            } else {
                AspApplication.logInfo("LiveBroadcastEventFragment", "Livestream already tracked in this session: " + content.getTitle());
            }
            // Embed players are locked to portrait, while other player types follow the sensor.
            if (VideoPlayer.PlayerType.EMBED.equals(player.getPlayerType())) {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getSingleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (ServiceException e) {
            showVideoError(e);
            if (isLiveStream && isAdded()) {
                AspApplication.logInfo("LiveBroadcastEventFragment", "initVideoPlayback - WslVideoException. Navigating to Home.");
                getSingleActivity().showFragment(new HomeFragment());
            }
        }
    }

    /**
     * Returns the existing player if there is one; otherwise it uses the remembered type, or
     * derives a type from the broadcast in the event locale, falling back to EXOPLAYER. Either way
     * it stores the type and the player in the fields, and the last branch needs event to be set.
     */
    private VideoPlayer getOrCreatePlayer() {
        if (player != null) {
            return player;
        } else if (playerType != null) {
            player = getSingleActivity().getVideoPlayer(playerType);
        } else {
            //cannot restore previous player type, create new player
            Content content = event.getBroadcast();
            if (content != null) {
                playerType = content.getPlayerType(event.getLocale());
            } else {
                //default one
                playerType = VideoPlayer.PlayerType.EXOPLAYER;
            }
            player = getSingleActivity().getVideoPlayer(playerType);
        }
        return player;
    }

    /**
     * Logs a "video_playback_error" analytics event carrying the exception message, then shows the
     * generic video error snackbar.
     */
    private void showVideoError(Exception e) {
        Bundle params = new Bundle();
        params.putString("error", e.getMessage());
        AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", params);

        WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
    }


    /**
     * Looks only at the first round of the first heat; nothing happens if either list is empty, if
     * that round has no content id, or if the player already reports that id.
     */
    private void playFirstHeatReplay() {
        List<Heat2> heats = event.getHeats();
        if (heats.isEmpty()) {
            return;
        }

        Heat2 firstHeat = heats.get(0);
        List<Round> rounds = firstHeat.getRounds();
        if (rounds.isEmpty()) {
            return;
        }

        Round firstRound = rounds.get(0);
        String videoId = firstRound.getContentId();
        if (videoId != null) {
            if (!videoId.equals(getOrCreatePlayer().getVideoId())) {
                currentHeat = firstRound;
                Pair pair = chooseContent(firstRound);
                Content content = (Content) pair.first;
                if (content == null) {
                    return;
                }
                content.getProviderVideoId();
                // Count above 1 means both replay categories exist for this round.
                hasMultipleStreams = (Integer) pair.second > 1;
                selectAndPlay(firstRound, content, hasMultipleStreams);
            }
        }
    }

    /**
     * Content is resolved from currentHeat. With no content, replay and live events fall back to
     * the broadcast. A heat whose provider video id is already playing only updates the presenters.
     * Otherwise playback starts in onComplete of the loader, and a load error only shows a
     * snackbar.
     */
    private void playHeat(Round heat) {
        // Content is chosen from currentHeat, and the heat argument is what the presenters and
        // playback receive; resumePlayback passes the same object for both.
        Pair pair = chooseContent(currentHeat);
        Content content = (Content) pair.first;
        if (content == null) {
            if (event.isLiveEvent() || event.isLiveBroadcast()) {
                startLiveBroadcast();
            } else {
                WslSnackbar.showDefault(getContext(), getString(R.string.watch_replay_not_found), 0);
            }
        } else {
            hasMultipleStreams = (Integer) pair.second > 1;
            String providerVideoId = content.getProviderVideoId();
            // providerVideoId must be non-null here. When it differs from the player's video the
            // content is loaded first; when it is the same, only the presenters are updated and
            // nothing is replayed.
            if (!providerVideoId.equals(getOrCreatePlayer().getVideoId())) {
                Bundle bundle = new Bundle();
                bundle.putString("contentId", content.getId());
                bundle.putSerializable("contentType", content.getContentType());
                // Playback in onComplete uses the content chosen above, captured by the observer;
                // each emitted item is passed to onContentLoaded.
                ContentLoader.load(getContext(), bundle).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onContentLoaded((Content) o);
                    }

                    public void onContentLoaded(Content content) {
                    }

                    @Override
                    public void onComplete() {
                        // hasMultipleStreams is read from the field when loading completes, not
                        // when it started.
                        selectAndPlay(heat, content, hasMultipleStreams);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
                    }
                });
            } else {
                heatPresenter.updateHeat(heat, hasMultipleStreams);
                sheetPresenter.selectHeat(heat);
            }
        }
    }

    /**
     * Makes the event's first round the current heat with a single stream, then re-shows the
     * player if it is already playing this event's title for its locale. Otherwise it starts the
     * broadcast when one exists and is live, or else leaves for the home screen while attached.
     */
    private void startLiveBroadcast() {
        Iterator<Round> rounds = event.getRounds().iterator();
        if (rounds.hasNext()) {
            Round r = rounds.next();
            currentHeat = r;
            heatPresenter.updateHeat(r, false);
            sheetPresenter.selectHeat(r);
        }
        VideoPlayer player = getOrCreatePlayer();
        if (player.isPlaying()) {
            if (player.isCurrentVideo(event.getTitleFor(player.getLocale()))) {
                showPlayer();
                player.show();
                return;
            }
        }
        if (event.getBroadcast() != null && event.isLiveBroadcast()) {
            startVideoPlayback(event.getBroadcast());
        } else {
            AspApplication.logInfo("LiveBroadcastEventFragment", "startLiveBroadcast: no live broadcast available. Navigating to Home.");
            if (isAdded()) {
                getSingleActivity().showFragment(new HomeFragment());
            }
        }
    }

    /**
     * Decision order: keep a playing live broadcast or a playing heat; else the first replay round
     * if requested; else the heatId argument when no heat is current; else the live broadcast for
     * live events; else the current heat once results are loaded; else the first heat replay.
     */
    private void resumePlayback() {
        //check first if the player is playing right video.
        VideoPlayer player = this.player;
        if (player != null && player.isPlaying()) {
            String videoId = player.getVideoId();
            // The live broadcast is identified by the event title for the player's locale, which
            // is the videoId a language switch sets.
            if (event.isLiveBroadcast() && videoId != null && videoId.equals(event.getTitleFor(player.getLocale()))) {
                showPlayer();
                player.show();
                return;
            } else {
                // A playing replay is matched back to its round so the presenters show it without
                // restarting the video.
                Round round = findHeatByVideoId(videoId);
                if (round != null) {
                    //only setting up the content, nothing new is played
                    currentHeat = round;
                    heatPresenter.updateHeat(currentHeat, hasMultipleStreams);
                    sheetPresenter.selectHeat(currentHeat);
                    showPlayer();
                    return;
                }
            }
        }
        // The first-replay flag outranks heatId; a Round built from the id alone is passed to
        // playHeat, which resolves its content through chooseContent.
        Round defaultHeat = event.getFirstReplayRound();
        if (showFirstAvailableHeatReplay && defaultHeat != null) {
            currentHeat = new Round(defaultHeat.getId());
            playHeat(currentHeat);
            return;
        }
        // The live check in the else branch runs only when the heatId branch did not, so a current
        // heat on a live event still goes to the live broadcast.
        if (currentHeat == null && heatId != null) {
            currentHeat = new Round(heatId);
            playHeat(currentHeat);
            return;
        } else if ((event.isLiveEvent() || event.isLiveBroadcast())) {
            startLiveBroadcast();
            return;
        }

        // isLoaded guards against playing a heat before event results have been loaded.
        if (currentHeat != null && heatPresenter.isLoaded.get()) {
            playHeat(currentHeat);
            return;
        }
        playFirstHeatReplay();
    }


    public boolean hasDrawer() {
        return false;
    }

    /**
     * Performs on-demand content tracking.
     *
     * @param content current content
     */
    private void trackVideoStart(Content content) {
        // The page name depends on isLiveStream, which startVideoPlayback sets before calling
        // this, so live and replay starts are logged under different pages.
        String contentSlug = AspApplication.getInstance().getTracker().contentSlug(content.getId());
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), contentSlug, null);
    }

    /**
     * Tablets count as fullscreen whenever the player is fullscreen, phones only in landscape. The
     * non-fullscreen branch also restores the action bar to opaque, so it needs the views from
     * onCreateView.
     */
    @Override
    public boolean isFullscreen() {
        if (player != null && player.isFullscreen()) {
            if (UiUtils.isTablet(getContext())) {
                return true;
            }
            Activity activity = getActivity();
            int orientation = UiUtils.getOrientation(activity);
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            actionBarDrawable.setAlpha(255);
            actionBarView.setAlpha(1.0f);
            return false;
        }
    }

    /**
     * A different event id replaces the event and forces a full rebind of the sheet. Playback is
     * chosen only while no heat is current: a playing video that maps to a round is adopted,
     * otherwise autoplay resumes playback and the pending sheet request is served.
     */
    @Override
    public void onEventUpdated(Event event) {
        if (!this.event.getEventId().equals(event.getEventId())) {
            this.eventLoaded = false;
            this.event = event;
        }
        if (!eventLoaded) {
            // update data
            sheetPresenter.bindEvent(this.event);
            eventLoaded = true;
        } else {
            sheetPresenter.filterByTab(this.event);
        }
        if (currentHeat == null) {
            VideoPlayer player = getOrCreatePlayer();
            // Adopting the playing round returns early, so autoplay and the one-shot sheet request
            // are skipped in that case.
            if (player.isPlaying()) {
                String videoId = player.getVideoId();
                Round heat = findHeatByVideoId(videoId);
                if (heat != null) {
                    currentHeat = heat;
                    heatPresenter.updateHeat(currentHeat, hasMultipleStreams);
                    sheetPresenter.selectHeat(currentHeat);
                    return;
                }
            }
            if (autoPlay) {
                resumePlayback();
            }
            if (showAvailableHeats) {
                showAvailableHeats = false;
                onRefreshRequested();
            }
        }
    }

    /**
     * Switches the current heat between its condensed and full replay; it needs currentHeat set
     * and does nothing when the heat has no content for the category.
     */
    @Override
    public void onReplayTypeChanged(MediaCategory category) {
        Map contentMap = mapReplayContents(currentHeat);
        Content content = (Content) contentMap.get(category);
        if (content == null) {
            return;
        }
        startVideoPlayback(content);
    }

    /**
     * Maps the player to a pending state: no player gives default, playing but with the container
     * not ready gives pending minimize, not playing gives pending hide, and anything else gives
     * default.
     */
    @Override
    public VideoPlayer.PlayerState getPlayerState() {
        if (player == null) {
            return VideoPlayer.PlayerState.STATE_DEFAULT;
        } else if (player.isPlaying() && !player.isContainerReady()) {
            return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
        } else if (!player.isPlaying()) {
            return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
        }
        return VideoPlayer.PlayerState.STATE_DEFAULT;
    }

    /**
     * Returns the ad view only when the fragment has a view, the ad container exists and its first
     * child is a WslAdView; otherwise it returns null.
     */
    @Override
    public WslAdView getAdView() {
        if (getView() == null) {
            return null;
        }
        FrameLayout adContainer = (FrameLayout) getView().findViewById(R.id.ad_view_container);
        if (adContainer == null) {
            return null;
        }
        View child = adContainer.getChildAt(0);
        if (child instanceof WslAdView) {
            return (WslAdView) child;
        }
        return null;
    }

    /**
     * Makes the action bar opaque and opens rankings outside the drawer. A tour gender code of "F"
     * selects F, and any other code, including null, selects M; without a tour no gender is
     * passed.
     */
    @Override
    public void onShowRankings() {
        actionBarDrawable.setAlpha(255);
        actionBarView.setAlpha(1.0f);
        Bundle args = new Bundle();
        args.putBoolean("drawerFragment", false);

        if (event != null) {
            Tour tour = event.getTourEvent();
            if (tour != null) {
                String gender = tour.getGenderCode();
                if ("F".equals(gender)) {
                    args.putString("selectedGender", Tour.Gender.F.toString());
                } else {
                    args.putString("selectedGender", Tour.Gender.M.toString());
                }
            }
        }
        RankingsFragment fragment = new RankingsFragment();
        fragment.setArguments(args);
        fragment.isDrawerFragment = false;
        getSingleActivity().showFragment(fragment);
    }


    /**
     * Live streams report LIVE_VIDEO and replays report VIDEO, following the last playback
     * started.
     */
    @Override
    public AnalyticsTracker.PageName getPageName() {
        return isLiveStream ? AnalyticsTracker.PageName.LIVE_VIDEO : AnalyticsTracker.PageName.VIDEO;
    }

    /**
     * Opens the selected item in a new ContentFragment by its id.
     */
    @Override
    public void onVideoSelected(Content content) {
        Bundle args = new Bundle();
        args.putString("contentId", content.getId());
        ContentFragment newFragment = new ContentFragment();
        newFragment.setArguments(args);
        getSingleActivity().showFragment(newFragment);
    }

    /**
     * A return to non-fullscreen repositions the player, and an error during a live stream leaves
     * for the home screen. When a video ends, playback moves to earlier rounds.
     */
    @Override
    public void onPlayerStateChanged(VideoPlayer.PlayerState changedState) {
        if (VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN.equals(changedState)) {
            AspApplication.logInfo("LiveBroadcastEventFragment", "onPlayerStateChange - Player Not Full Screen. Will Reposition.");
            showPlayer();
        }
        if (VideoPlayer.PlayerState.STATE_ERROR.equals(changedState) && isLiveStream && isAdded()) {
            AspApplication.logInfo("LiveBroadcastEventFragment", "onPlayerStateChange - STATE_ERROR. Navigating to Home.");
            getSingleActivity().showFragment(new HomeFragment());
            return;
        }
        if (VideoPlayer.PlayerState.STATE_VIDEO_ENDED.equals(changedState)) {
            // go to previous video in heat
            if (currentHeat != null) {
                // Walks getPrevious until a round yields content, skipping rounds with no content
                // or no usable replay, and hides the player when the chain ends. currentHeat
                // advances through skipped rounds too. Example: the R3 video ends, R2 has no
                // content and R1 has a full replay, so R1 plays.
                while (true) {
                    Round previousHeat = currentHeat.getPrevious();
                    if (previousHeat == null) {
                        player.hide();
                        return;
                    }
                    currentHeat = previousHeat;
                    // just iterate over previous heats, until we find the one we can use to play
                    if (previousHeat.getContent() == null) {
                        continue;
                    }
                    Pair pair = chooseContent(currentHeat);
                    hasMultipleStreams = (Integer) pair.second > 1;
                    Content shortContent = (Content) pair.first;
                    if (shortContent != null) {
                        selectAndPlay(previousHeat, shortContent, hasMultipleStreams);
                        return;
                    }
                }
            } else {
                player.hide();
            }
        }
    }

    /**
     * Opens the rules page in WebViewActivity, passing its address as the "url" extra.
     */
    @Override
    public void onShowRules() {
        String url = "http://www.tour.example/pages/rules-and-regulations";
        Intent intent = new Intent(this.getSingleActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        this.getSingleActivity().startActivity(intent);
    }

    /**
     * The value from heat.getName() is compared with the event id; a different value replaces this
     * fragment with one for that event and heat. For the same event, a complete heat plays the
     * live broadcast, and a finished heat loads and plays its replay, then closes the sheet.
     */
    @Override
    public void onHeatReplay(Round heat) {
        String heatEventId = heat.getName();
        if (!event.getEventId().equals(heatEventId)) {
            Bundle args = new Bundle();
            args.putString("eventId", heatEventId);
            args.putString("heatId", heat.getId());
            LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
            fragment.setArguments(args);
            // use the same stack
            this.getSingleActivity().popFragment();
            this.getSingleActivity().showFragment(fragment);
            return;
        }

        if (heat.isComplete()) {
            // Playback starts before currentHeat is set, and the presenters then show this heat as
            // a single stream.
            if (event.getBroadcast() != null && event.isLiveBroadcast()) {
                startVideoPlayback(event.getBroadcast());
                currentHeat = heat;
                heatPresenter.updateHeat(currentHeat, false);
                sheetPresenter.selectHeat(currentHeat);
            } else {
                AspApplication.logInfo("LiveBroadcastEventFragment", "onHeatClick: no live broadcast available. Navigating to Home.");
                if (isAdded()) {
                    getSingleActivity().showFragment(new HomeFragment());
                }
            }

        } else if (heat.isFinished()) {
            // we are interested in the content
            Pair pair = chooseContent(heat);
            Content content = (Content) pair.first;
            String newvideoId = content != null ? content.getProviderVideoId() : null;
            hasMultipleStreams = (Integer) pair.second > 1;
            // Replay starts only for content whose provider id differs from the player's video;
            // otherwise, or with no content, a no-replay snackbar appears.
            if (content != null && newvideoId != null && !newvideoId.equals(getOrCreatePlayer().getVideoId())) {
                Bundle bundle = new Bundle();
                bundle.putString("contentId", content.getId());
                bundle.putSerializable("contentType", content.getContentType());
                ContentLoader.load(getContext(), bundle).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onContentLoaded((Content) o);
                    }

                    public void onContentLoaded(Content content) {
                    }

                    @Override
                    public void onComplete() {
                        currentHeat = heat;
                        selectAndPlay(heat, content, hasMultipleStreams);
                        LiveBroadcastEventFragment.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
                    }
                });
            } else {
                WslSnackbar.showDefault(getContext(), getString(R.string.watch_no_heat_replay), 0);
            }
        }
    }

    /**
     * Hides the heat sheet; needs onCreateView to have run.
     */
    @Override
    public void dismiss() {
        heatSheetView.setVisibility(View.GONE);
    }

    /**
     * When the helper suppresses the switch the player is only repositioned; otherwise portrait
     * leaves fullscreen and repositions, and landscape enters fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            if (PlayerOrientationHelper.shouldSuppressOrientationSwitch(getSingleActivity(), player)) {
                showPlayer();
            } else {
                int orientation = newConfig.orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    player.setFullscreen(false);
                    //force recalculation
                    showPlayer();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    player.setFullscreen(true);
                }
            }
        }
    }

    /**
     * The "eventId" argument is required; a missing bundle or id fails inside the try and is
     * rethrown as IllegalArgumentException. A live event opened without a heat id starts in
     * live-stream mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle bundle = getArguments();
            //event is a must
            String eventId = bundle.getString("eventId", null);
            if (eventId == null) {
                throw new IllegalStateException();
            }
            event = new Event(eventId);
            heatId = bundle.getString("heatId", null);
            if (event.isLiveEvent() && heatId == null) {
                isLiveStream = true;
            }
            videoId = bundle.getString("videoId", null);
            autoPlay = bundle.getBoolean("autoplay", true);
            showAvailableHeats = bundle.getBoolean("showAvailableHeats", false);
            showFirstAvailableHeatReplay = bundle.getBoolean("showFirstAvailableHeatReplay", false);
        } catch (Exception e) {
            throw new IllegalArgumentException("PARAM_REQUIRED_EVENT_ID cannot be null. " + e.getMessage());
        }
    }

    /**
     * Binds the layout, adds dividers and insets to the heat sheet list, and connects all three
     * presenters to this fragment through their listener fields and the data binding, which must
     * happen before any presenter callback arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_broadcast_event, container, false);
        PlayerBaseBinding baseBinding = (PlayerBaseBinding) DataBindingUtil.bind(view);
        RecyclerView heatSheetList = baseBinding.heatSheetList;
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(heatSheetList);
        DividerItemDecoration dividerVertical = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerVertical.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_watch));
        heatSheetList.addItemDecoration(dividerVertical);

        heatSheetView = view.findViewById(R.id.include_watch_heat_sheet);
        EdgeToEdgeHelper.applyNavigationBarInsets(baseBinding.headerView.tabs);

        sheetPresenter.setupTabs(getContext(), baseBinding.headerView);
        sheetPresenter.view = this;
        sheetPresenter.itemListener = this;
        baseBinding.setWatchModel(sheetPresenter);

        actionBarView = getSingleActivity().getActionBarView();
        actionBarDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asp_actionbar, null);
        actionBarView.setAlpha(1.0f);

        heatPresenter.view = this;
        heatPresenter.itemListener = this;
        heatPresenter.navigator = this;
        heatPresenter.eventInfo = this;
        heatPresenter.parentListener = this;
        baseBinding.setPlayerModel(heatPresenter);

        selectorPresenter.callback = this;
        baseBinding.setStateModel(selectorPresenter);

        // Passes the first-replay flag on to the panel presenter.
        heatPresenter.setReplayMode(showFirstAvailableHeatReplay);
        return view;
    }

    /**
     * Detaches this fragment as playback controller and drops the player reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.setPlaybackController(null);
            player = null;
        }
    }

    /**
     * Picture-in-picture is checked before super.onDestroyView, and the player stays visible while
     * in it; the callback is cleared in every case so the player no longer calls back into this
     * view.
     */
    @Override
    public void onDestroyView() {
        boolean isPip = player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSingleActivity() != null && getSingleActivity().isInPictureInPictureMode();
        super.onDestroyView();
        if (player != null) {
            if (!isPip) {
                player.hide();
            }
            player.setCallback(null);
        }
    }

    /**
     * On the first resume only event results are loaded, and playback is left to the update that
     * follows; later resumes show the player, pick playback and refresh the panel status.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!heatPresenter.isLoaded.get()) {
            heatPresenter.loadEventResults(event.getEventId());
            return;
        }
        showPlayer();
        resumePlayback();
        heatPresenter.refreshStatus();
    }

    /**
     * Outside picture-in-picture, the player is hidden on stop unless its container is ready or an
     * ad is active.
     */
    @Override
    public void onStop() {
        boolean isPip = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getSingleActivity() != null) {
                isPip = getSingleActivity().isInPictureInPictureMode();
            }
        }
        super.onStop();
        if (!isPip) {
            if (player != null) {
                if (!player.isContainerReady() && !player.isAdActive()) {
                    player.hide();
                }
            }
        }
    }

    /**
     * Opens the heat sheet.
     */
    @Override
    public void onRefreshRequested() {
        AspApplication.logInfo("LiveBroadcastEventFragment", "onSeeAllHeatsClick");
        heatSheetView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads event results, which can lead to further onEventUpdated calls.
     */
    @Override
    public void onRefreshed() {
        heatPresenter.loadEventResults(event.getEventId());
    }

    public void onPlayerLifecycle() {
    }

    /**
     * Shows a language chooser for the event's locales, or nothing if it has none. Items are added
     * in locale order so the tapped index maps back to a locale; each uses the reader's language
     * name, falling back to the locale's display language, and the player's current locale is
     * highlighted.
     */
    @Override
    public void onClose() {
        final List<Locale> locales = event.getLocales();
        if (locales.size() == 0) {
            return;
        }
        final FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
        builder.setIcon(R.drawable.wsl_logo);
        LanguageAdapter arrayAdapter = new LanguageAdapter(activity, android.R.layout.select_dialog_item);
        for (Locale locale : locales) {
            String language = reader.getLanguageName(locale.getLanguage());
            if (!TextUtils.isEmpty(language)) {
                arrayAdapter.add(language);
            } else {
                arrayAdapter.add(locale.getDisplayLanguage());
            }
        }
        VideoPlayer player = getOrCreatePlayer();
        Locale locale = player != null ? player.getLocale() : null;
        arrayAdapter.setSelectedLocale(locale);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, (dialog, which) -> onLanguageSelected(locales, dialog, which));
        builder.show();
    }

    /**
     * Hides the event selector bottom sheet; needs the fragment's view.
     */
    public void hideEventSelector() {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(getView().findViewById(R.id.cl_tour_event_selector));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onShowPlacingPoints() {
    }

    /**
     * Gives the panel presenter the last ad tag URL built by startVideoPlayback.
     */
    public void setAdTagFilter() {
        heatPresenter.setHeatFilter(initialScreen);
    }

    /**
     * Updates the panel and sheet items for the selected round without starting playback.
     */
    @Override
    public void onHeatSelected(Round round) {
        heatPresenter.updateHeat(round, hasMultipleStreams);
        sheetPresenter.updateHeatItems(round);
    }

    //exiting fullscreen mode
    @Override
    public void exitFullscreen() {
        // On phones in landscape only portrait is requested, and the resulting
        // onConfigurationChanged turns fullscreen off. Elsewhere fullscreen is turned off
        // directly.
        setupActionBar();
        final Activity activity = getActivity();
        if (!UiUtils.isTablet(activity)) {
            int orientation = UiUtils.getOrientation(activity);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
        }
        VideoPlayer player = this.player;
        if (player != null && player.isFullscreen()) {
            player.setFullscreen(false);
        }
    }

    /**
     * Restores the home action bar with the standard background and no toolbar shadow.
     */
    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asp_actionbar, null);
        getSingleActivity().getSupportActionBar().setBackgroundDrawable(drawable);
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }
}
