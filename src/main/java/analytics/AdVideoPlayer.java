/*
 * Plays video in an embedded or fullscreen view on a local ExoPlayer or a Cast player and
 * interleaves IMA ads: client-side pre-roll and mid-roll breaks, plus DAI stream requests for live
 * keys. setArguments fetches the stream URL and break list through RxJava; its observer requests a
 * pre-roll or calls startPlayback, which loads the media and starts a 100 ms poll feeding
 * checkMidRollAds. IMA callbacks are reposted to the main looper, where handleAdEvent and
 * handleAdError clear ad state and call startPlayback again at pendingPosition. adState,
 * adRequestInFlight, currentAdBreak and pendingPosition are shared across these paths, and a 10 s
 * watchdog skips stalled ad loads.
 */
package analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.SessionAvailabilityListener;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.comscore.Analytics;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import app.fragments.SingleActivityFragment;

import app.ui2.AdErrorClassifier;
import app.ui2.BoolLogic;
import app.ui2.CastHelper;
import app.ui2.DualFlagState;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.LiveStreamSession;

import app.auth.VideoUrlProvider;

import player.VideoPlayer;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.disposables.Disposable;

import app.display.ScreenKeeper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

public class AdVideoPlayer extends BaseVideoPlayer implements VideoPlayer, AspVideoPlayerFrameLayout.OnFrameLayoutGestureListener, AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, PlaybackCallback, SessionAvailabilityListener {

	/**
	 * Log tag for this player's general messages; the ad flow logs under the separate literal tag
	 * "AdTag".
	 */
	public static final String TAG3 = "u0";

	/**
	 * Ad overlay container, looked up again on every setupAdsLoaders call; it hosts the DAI stream
	 * display and is made visible only while an ad overlay is on.
	 */
	private FrameLayout adViewContainer;

	private AdDisplayContainer adDisplayContainer;

	/**
	 * Loader for client-side ad tags; requestAdBreak sends every pre-roll and mid-roll request
	 * through it, and this instance listens for its errors and loaded managers.
	 */
	private AdsLoader adsLoader;

	/**
	 * Loader for DAI live stream requests made by requestLiveStream, bound to adViewContainer and
	 * streamAdPlayer.
	 */
	private AdsLoader streamAdsLoader;

	/**
	 * Client-side manager from the latest AdsManagerLoadedEvent; it is started on LOADED, paused
	 * and resumed around activity pauses, and destroyed when a new video or hide stops a loaded
	 * ad.
	 */
	private AdsManager adsManager;

	/**
	 * DAI manager from the latest loaded event; requestPause and hide destroy it, and
	 * onPlaybackStopped pushes fresh ad tag parameters into it.
	 */
	private StreamManager streamManager;

	ExoPlayer exoPlayer;

	CastPlayer castPlayer;

	/**
	 * The active player, either exoPlayer or castPlayer, assigned only in switchPlayer; playback,
	 * pause, position and duration calls all go through it.
	 */
	Player player;

	Dialog fullscreenDialog;

	/**
	 * Video kind read from the "videoType" argument: 2 marks a live stream, 1 is reported through
	 * trackVodStart, and clearVideoState resets it to 0.
	 */
	int videoType;

	/**
	 * Source selector from the "provider" argument; AWS picks the AWS URL lookup, any other value
	 * the default one.
	 */
	VideoPlayer.Image videoProvider;

	/**
	 * Subscriber of the current URL and ad-break load; disposeLoad cancels it so a replaced or
	 * hidden video gets no late onComplete.
	 */
	DisposableObserver loadDisposable;

	/**
	 * 100 ms ticker started by startPlayback that drives checkMidRollAds; each new start disposes
	 * the previous one and hide disposes it too.
	 */
	Disposable positionPollDisposable;

	/**
	 * Starts from the app config and can only be switched off by the feature flag; when false, no
	 * DAI key is honoured, no pre-roll is requested and the mid-roll list is cleared in
	 * onComplete.
	 */
	boolean adsEnabled = true;

	private StreamAdPlayer streamAdPlayer;

	/**
	 * True from requestAdBreak until content resumes, the break is skipped or a new video is set;
	 * while true no further ad request or mid-roll check starts, and LOADED only starts the
	 * manager when it is set.
	 */
	private boolean adRequestInFlight = false;

	/**
	 * The first flag marks a client-side ad that IMA has loaded. The second is set by onStart and
	 * cleared by onStop. Any set flag counts as an active ad session, and then startPlayback only
	 * stashes its position instead of loading content.
	 */
	final DualFlagState adState = new DualFlagState();

	ComscoreTracker analyticsListener;

	/**
	 * Ad breaks as AuthToken objects: expiry holds the cue position in ms compared with the player
	 * position, expired marks the break played, and token is the ad tag URL requested for it.
	 * checkMidRollAds compares each break with the next one, so it reads the list in cue order.
	 */
	List adBreaks = new ArrayList<>();

	/**
	 * The break whose ad request is pending or playing; cleared when content resumes or the break
	 * is skipped, and used to tell a pre-roll (cue 0) from a mid-roll.
	 */
	AuthToken currentAdBreak = null;

	/**
	 * Content position in ms to resume at after an ad break, or -1 when none is stashed.
	 */
	long pendingPosition = -1;

	/**
	 * Set by startPlayback() for live streams so the next setupAdsLoaders call restarts the stream
	 * at 0 once the new loaders exist.
	 */
	boolean pendingAdStart = false;

	/**
	 * Set on a player error and consumed by the next load's onComplete, which then starts content
	 * without its pre-roll.
	 */
	boolean playbackErrored = false;

	/**
	 * One-shot flag: when set, live resumes jump to the default position instead of re-requesting
	 * the stream, pre-rolls are skipped and the DAI pmxd parameter becomes 0. Several paths clear
	 * it after one use.
	 */
	boolean reloadOnResume = false;

	private ImaSdkFactory imaSdkFactory;

	private VideoAdController adPlayerAdapter;

	/**
	 * Main-thread handler and task for the 10 s ad-load watchdog; the runnable is null whenever no
	 * watchdog is pending.
	 */
	private Handler watchdogHandler;

	private Runnable watchdogRunnable;

	/**
	 * Main-thread handler and task that release a forced orientation 5 s after setFullscreen
	 * changes it.
	 */
	private Handler orientationHandler;

	private Runnable orientationRunnable;

	/**
	 * Inflated player layout; setFullscreen moves it between the container and fullscreenDialog.
	 */
	View rootView;

	/**
	 * Key art shown while the stream loads and hidden once content starts, an ad starts or
	 * fullscreen is entered.
	 */
	ImageView keyArtView;

	/**
	 * The player view for local playback supporting fullscreen and ad
	 * controls.
	 */
	PlayerView playerView;

	/**
	 * The player control view for local playback.
	 */
	PlayerControlView localControls;

	/**
	 * The player control view for casting.
	 */
	PlayerControlView castControls;

	/**
	 * The placeholder view for casting.
	 */
	TextView castMessageView;

	/**
	 * Controls Chromecast session management.
	 */
	CastContext castContext;

	/**
	 * Order matters here: the ExoPlayer and tracker must exist before StreamAdPlayer wraps them,
	 * the layout must be inflated before switchPlayer touches playerView, and setupAdsLoaders runs
	 * last because it reads rootView, playerView, exoPlayer and streamAdPlayer.
	 */
	public AdVideoPlayer(Context context, AspVideoPlayerFrameLayout container) {

		this.context = context;

		exoPlayer = new ExoPlayer.Builder(context).build();

		analyticsListener = new ComscoreTracker(this);

		streamAdPlayer = new StreamAdPlayer(exoPlayer, analyticsListener);

		streamAdPlayer.setListener(this);

		adsEnabled = AspApplication.getInstance().getAppComponent().getConfig().isGoogleVideoAdsSupported();

		// Allow feature flag to disable ad loading when ads are enabled.
		if (FeatureFlags.isFeatureEnabled(context, FeatureFlags.FeatureFlag.DISABLE_VIDEO_ADS)) {
			adsEnabled = false;
		}

		exoPlayer.addAnalyticsListener(analyticsListener);
		exoPlayer.addListener(new Player.Listener() {

			// Only live streams forward timed metadata: ID3 TXXX frames pass their value and emsg
			// event messages their payload to StreamAdPlayer.onTimedMetadata; other entries, and
			// all metadata during VOD, are ignored.
			@Override
			public void onMetadata(Metadata metadata) {
				if (AdVideoPlayer.this.isLiveVideo()) {
					for (int i = 0; i < metadata.length(); i++) {
						Metadata.Entry entry = metadata.get(i);
						if (entry instanceof TextInformationFrame) {
							TextInformationFrame textFrame = (TextInformationFrame) entry;
							if ("TXXX".equals(textFrame.id)) {
								AspApplication.logInfo(TAG3, "Received text information frame: " + textFrame.value);
								AdVideoPlayer.this.getStreamAdPlayer().onTimedMetadata(textFrame.value);
							}
						} else if (entry instanceof EventMessage) {
							EventMessage msg = (EventMessage) entry;
							// The payload bytes are decoded with the platform default charset.
							String value = new String(msg.messageData);
							AspApplication.logInfo(TAG3, "Received event message: " + value);
							AdVideoPlayer.this.getStreamAdPlayer().onTimedMetadata(value);
						}
					}
				}
			}

			@Override
			public void onPlaybackStateChanged(int state) {
				if (state == Player.STATE_ENDED) {
					AdVideoPlayer.this.refreshPipControls();
				}
			}

			// The flag makes the next load skip its pre-roll; the error then goes through
			// showPlaybackError, which hides the player.
			@Override
			public void onPlayerError(PlaybackException error) {
				AdVideoPlayer.this.playbackErrored = true;
				AspApplication.logError(TAG3, "onPlayerError: " + error.getMessage() + ", videoId=" + videoId + ", videoType=" + videoType);
				AdVideoPlayer.this.showPlaybackError(0, error);
			}
		});

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.wsl_exo_video_player, this.container, true);

		// Moves the inflated rootView out of whatever parent it got and into the given container.
		attachContainer(container);

		keyArtView = rootView.findViewById(R.id.exo_content_keyart);

		playerView = rootView.findViewById(R.id.video_view);

		// Clearing content on reset keeps the last frame of a previous video from showing after a
		// stop or a player switch.
		playerView.setKeepContentOnPlayerReset(false);
		playerView.setPlayer(exoPlayer);

		localControls = rootView.findViewById(R.id.exo_controller);

		playerView.setFullscreenButtonClickListener(this::onFullscreenToggled);

		castControls = rootView.findViewById(R.id.cast_control_view);

		castMessageView = rootView.findViewById(R.id.cast_control_message);

		// When castPlayer can't be created it stays null and the player works local-only;
		// switchPlayer, setArguments and release null-check castPlayer.
		try {
			castContext = CastContext.getSharedInstance(context);

			castPlayer = new CastPlayer(castContext);

			castPlayer.setSessionAvailabilityListener(this);

			castControls.setPlayer(castPlayer);

			castPlayer.addListener(new Player.Listener() {

				@Override
				public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
					// Skip state updates until content data is set.
					if (AdVideoPlayer.this.data == null) {
						return;
					}

					// Cast play/pause and state changes reach the tracker with null as the first
					// argument, always pairing the changed value with the other one read from
					// castPlayer.
					analyticsListener.onPlayerStateChanged(null, playWhenReady, castPlayer.getPlaybackState());
				}

				@Override
				public void onPlaybackStateChanged(int playbackState) {
					// Skip state updates until content data is set.
					if (AdVideoPlayer.this.data == null) {
						return;
					}

					analyticsListener.onPlayerStateChanged(null, castPlayer.getPlayWhenReady(), playbackState);
				}
			});
		} catch (Exception e) {
			AspApplication.logError(TAG3, "Unable to create: " + e.getMessage());
		}

		// Start with the local player.
		switchPlayer(exoPlayer, true);

		// triggerStart true in the switch above keeps switchPlayer from restarting anything;
		// pendingAdStart is still false here, so building the loaders starts no stream.
		setupAdsLoaders();
	}

	/**
	 * Rebuilds the fragment class returned by getParentClass through its first public constructor,
	 * gives it getParentArgs and shows it in the hosting SingleActivity; reflection failures are
	 * only printed, leaving the current screen in place. With no SingleActivity host or no parent
	 * class it does nothing.
	 */
	private void restartHostFragment() {
		if (this.context instanceof SingleActivity) {
			SingleActivity singleActivity = (SingleActivity) this.context;
			AspApplication.logInfo(TAG3, "Need to restart the fragment in which this video started from. Video Id: " + this.getVideoId());

			Class parentClazz = this.getParentClass();

			if (parentClazz != null) {
				try {
					Object restoredFragment = parentClazz.getConstructors()[0].newInstance();
					((SingleActivityFragment) restoredFragment).setArguments(this.getParentArgs());
					singleActivity.showFragment((SingleActivityFragment) restoredFragment);
					AspApplication.logInfo(TAG3, "Resuming fragment: " + restoredFragment);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests a live video stream using the given DFP key.
	 *
	 * @param dfp
	 *            live stream DFP key
	 */
	private void requestLiveStream(final String dfp) {
		// The DAI key is the live-stream asset key, and the ad tag parameters come from
		// buildAdTagParameters, which reads reloadOnResume for pmxd; the flag is therefore cleared
		// only after the request is built.
		StreamRequest streamRequest = imaSdkFactory.createLiveStreamRequest(dfp, null);
		streamRequest.setAdTagParameters(buildAdTagParameters());
		streamAdsLoader.requestStream(streamRequest);
		// Consume the one-shot reloadOnResume flag on every stream request.
		reloadOnResume = false;
	}

	/**
	 * Plays url from position ms on the active player by one of three routes: a URL with a dfpkey
	 * parameter on a local player becomes a DAI stream request and returns without loading media
	 * here; the same URL while casting is rewritten into a stitched master playlist; any other URL
	 * is played as is. Empty URLs are ignored.
	 */
	private void startPlayback(String url, long position) {
		// Don't commit to a fresh ad request while an existing ad session
		// (preroll or mid-roll)
		// is active (requested, loaded, starting, or playing). Stash the position
		// so that when
		// the active break ends, handleAdEvent(CONTENT_RESUME_REQUESTED) auto-fires
		// startPlayback()
		// with that position.
		if (isAdSessionActive()) {
			pendingPosition = position;
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		Uri streamUri = Uri.parse(url);
		// handleAdError strips dfpkey from streamUrl, so after an ad error the same URL takes the
		// plain route.
		final String dfp = streamUri.getQueryParameter("dfpkey");

		if (adsEnabled && !TextUtils.isEmpty(dfp)) {
			if (!CastHelper.isConnected()) {
				keyArtView.setVisibility(View.GONE);
				requestLiveStream(dfp);
				return;
			}

			// While a cast session is connected no IMA request is made: the key is formatted into
			// a stream-event master playlist URL, and each ad-tag parameter and then each consent
			// parameter is appended as an encoded query parameter.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(String.format("https://pubads.g.doubleclick.net/ssai/event/%s/master.m3u8", dfp)).newBuilder();

			Map adTagParams = buildAdTagParameters();
			for (Iterator it = adTagParams.entrySet().iterator(); it.hasNext();) {
				Map.Entry param = (Map.Entry) it.next();
				urlBuilder.addQueryParameter((String) param.getKey(), (String) param.getValue());
			}

			Map consentParams = ConsentManager.getInstance().getConsentParams();
			for (Iterator it = consentParams.entrySet().iterator(); it.hasNext();) {
				Map.Entry param = (Map.Entry) it.next();
				urlBuilder.addQueryParameter((String) param.getKey(), (String) param.getValue());
			}

			HttpUrl adTagUrl = urlBuilder.build();
			url = adTagUrl.toString();
		}

		// Markers come from the remaining breaks: breaks cued at 300000 and 900000 ms, the first
		// already played, give cuePoints {300000, 900000} and playedStates {true, false}. A
		// pre-roll removed in onComplete gets no marker.
		long[] cuePoints = new long[adBreaks.size()];
		boolean[] playedStates = new boolean[adBreaks.size()];
		int i = 0;
		for (Iterator it = adBreaks.iterator(); it.hasNext();) {
			AuthToken authToken = (AuthToken) it.next();
			cuePoints[i] = authToken.expiry;
			playedStates[i] = authToken.expired;
			i++;
		}

		// Onscreen ad-break markers on the player controller.
		localControls.setExtraAdGroupMarkers(cuePoints, playedStates);

		MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
		MediaMetadata mediaMetadata = metadataBuilder.setTitle(arguments.getString("title", null)).build();

		AspApplication.logInfo(TAG3, "Play url: " + url);

		// The MIME type is fixed to HLS, so every URL, including the cast playlist, is loaded as
		// an HLS stream whatever its extension.
		MediaItem mediaItem = new MediaItem.Builder().setUri(url).setMediaMetadata(mediaMetadata).setMimeType(MimeTypes.APPLICATION_M3U8).build();

		List mediaItems = new ArrayList();
		mediaItems.add(mediaItem);
		// The single item starts at index 0 and position ms; playWhenReady is set before prepare
		// so playback begins as soon as the player is ready.
		player.setMediaItems(mediaItems, 0, position);
		player.setPlayWhenReady(true);
		player.prepare();

		keyArtView.setVisibility(View.GONE);

		// Disposing first keeps a single 100 ms ticker alive across repeated starts; ticks are
		// delivered on the main thread, where checkMidRollAds reads the player.
		if (positionPollDisposable != null) {
			positionPollDisposable.dispose();
		}
		positionPollDisposable = Observable.interval(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(this::onPositionTick);
	}

	/**
	 * Shows the ad overlay and disables the content controller while an ad plays, and reverses
	 * both afterwards; with no playerView nothing changes, and a null adViewContainer only skips
	 * the overlay step.
	 */
	private void setAdOverlayVisible(boolean isAdPlaying) {
		if (playerView != null) {
			if (isAdPlaying) {
				playerView.hideController();
				playerView.setUseController(false);
				if (adViewContainer != null) {
					adViewContainer.setVisibility(View.VISIBLE);
				}
			} else {
				playerView.setUseController(true);
				if (adViewContainer != null) {
					adViewContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Requests one client-side break. The break is marked played before the request, so
	 * checkMidRollAds won't pick it again even if the load fails. adsLoader.contentComplete()
	 * precedes every request; adRequestInFlight and the 10 s watchdog are set afterwards, and the
	 * watchdog skips to content unless LOADED or STARTED cancels it first.
	 */
	private void requestAdBreak(AuthToken authToken) {
		// Guard against overlapping ad requests.
		if (adRequestInFlight) {
			return;
		}

		currentAdBreak = authToken;
		authToken.expired = true;

		AdsRequest adsRequest = imaSdkFactory.createAdsRequest();
		adsRequest.setAdTagUrl(authToken.token);

		AspApplication.logInfo(TAG3, "Requesting ad " + authToken.token + ", in thread id " + Thread.currentThread().getId());

		adsLoader.contentComplete();
		adsLoader.requestAds(adsRequest);

		adRequestInFlight = true;
		scheduleAdWatchdog();
	}

	/**
	 * Clearing requestParams matters because onComplete passes them to setExtraAttributes for the
	 * next video.
	 */
	private void resetAnalytics() {
		// Clear history when we change videos.
		requestParams = null;
		analyticsListener.reset();
	}

	/**
	 * Cancelling first keeps at most one watchdog pending; each new request restarts the full
	 * 10000 ms window.
	 */
	private void scheduleAdWatchdog() {
		cancelAdWatchdog();
		if (watchdogHandler == null) {
			watchdogHandler = new Handler(Looper.getMainLooper());
		}
		watchdogRunnable = () -> this.onAdWatchdogTimeout();
		watchdogHandler.postDelayed(watchdogRunnable, 10000);
	}

	/**
	 * Does nothing when no watchdog is pending; nulling the runnable marks none as pending.
	 */
	private void cancelAdWatchdog() {
		if (watchdogHandler != null && watchdogRunnable != null) {
			watchdogHandler.removeCallbacks(watchdogRunnable);
			watchdogRunnable = null;
		}
	}

	private void cancelOrientationUnlock() {
		if (orientationHandler != null && orientationRunnable != null) {
			orientationHandler.removeCallbacks(orientationRunnable);
			orientationRunnable = null;
		}
	}

	/**
	 * Fires at most one due mid-roll per tick, only while the local player is playing and no
	 * request is in flight. The loop walks breaks from last to first, skipping played ones and
	 * ones still ahead (position not past the cue). A passed break is requested only if it is the
	 * last one or the next break is still ahead; otherwise the tick ends.
	 */
	private void checkMidRollAds() {
		if (isPlaying() && player != castPlayer && !adRequestInFlight) {
			long currentTime = getPlaybackPosition();
			// Example with unplayed cues 300000 and 600000: at 450000 the 600000 break is ahead
			// and the 300000 break is requested; at 650000 the 600000 break is requested and
			// 300000 stays unplayed; once 600000 is played, at 700000 the 300000 break fails the
			// next-cue test and the tick returns with no request.
			for (int i = adBreaks.size(); i > 0; i--) {
				AuthToken authToken = (AuthToken) adBreaks.get(i - 1);
				if (authToken.expired || currentTime <= authToken.expiry) {
					continue;
				} else if (i < adBreaks.size()) {
					if (currentTime > ((AuthToken) adBreaks.get(i)).expiry) {
						return;
					}
				}

				// Comscore content tracking is ended before the break is requested; LOADED then
				// starts tracking for the ad.
				analyticsListener.notifyComscoreEnd();
				requestAdBreak(authToken);
				return;
			}
		}
	}

	/**
	 * Configures the controller views used for local and casting playback.
	 */
	private void configureControllers() {
		// Applies the layout for the current video kind to both controllers, with castControls
		// included only when present. Markers are cleared here; startPlayback sets the local
		// controller's markers again from adBreaks. Each play/pause button is rebound to
		// onPlayPauseClicked.
		List<PlayerControlView> controllers = new ArrayList(2);
		controllers.add(localControls);
		if (castControls != null) {
			controllers.add(castControls);
		}

		for (PlayerControlView controller : controllers) {

			// Clear any ad markers.
			controller.setExtraAdGroupMarkers(new long[0], new boolean[0]);

			View progressBar = controller.findViewById(R.id.exo_progress_container);
			View exoLive = controller.findViewById(R.id.exo_live);
			View controlsContainer = controller.findViewById(R.id.exo_playback_controls_container);

			controlsContainer.findViewById(R.id.exo_play_pause).setOnClickListener(v -> {
				onPlayPauseClicked(v);
			});

			ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) controlsContainer.getLayoutParams();

			if (isLiveVideo()) {
				// Live streams hide the seeking controls and the progress bar.
				controlsContainer.findViewById(R.id.exo_rew_with_amount).setVisibility(View.GONE);
				controlsContainer.findViewById(R.id.exo_ffwd_with_amount).setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				exoLive.setVisibility(View.VISIBLE);
				// The live layout drops the controls' bottom margin to 0, while the VOD layout
				// below reserves 80dp.
				constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, 0);
			} else {
				controlsContainer.findViewById(R.id.exo_rew_with_amount).setVisibility(View.VISIBLE);
				controlsContainer.findViewById(R.id.exo_ffwd_with_amount).setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				exoLive.setVisibility(View.GONE);
				// 80dp converted to px
				int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
				constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, bottomMargin);
			}
		}

	}

	/**
	 * Cancels the current URL and ad-break load and drops the reference, so repeat calls do
	 * nothing.
	 */
	private void disposeLoad() {
		if (loadDisposable != null) {
			loadDisposable.dispose();
			loadDisposable = null;
		}
	}

	/**
	 * Forgets the loaded video; with videoId null the next setArguments never takes the same-video
	 * early return.
	 */
	private void clearVideoState() {
		arguments = null;
		videoId = null;
		streamUrl = null;
		videoProvider = null;
		videoType = 0;
	}

	/**
	 * Builds DAI ad tag parameters from adTagUrl, which setArguments sets to the mid-roll tag.
	 * Each query parameter except ad_rule, cmsid and vid is copied, cust_params has a
	 * "&calltype=standard&" segment collapsed to "&", and four fixed values are added on top. With
	 * no ad tag the map is empty and the fixed values are skipped. Example: cust_params
	 * "a=1&calltype=standard&b=2" becomes "a=1&b=2".
	 */
	private Map buildAdTagParameters() {
		Map params = new HashMap();
		if (TextUtils.isEmpty(adTagUrl)) {
			return params;
		}

		Set skipParams = new HashSet(Arrays.asList(new String[] { "ad_rule", "cmsid", "vid" }));
		Uri adTagUri = Uri.parse(adTagUrl);
		for (String name : adTagUri.getQueryParameterNames()) {
			if (skipParams.contains(name)) {
				continue;
			}

			String value = adTagUri.getQueryParameter(name);
			if (name.equals("cust_params")) {
				value = value.replace("&calltype=standard&", "&");
			}
			params.put(name, value);
		}

		params.put("pmnd", "0");
		// pmxd is "90000" normally and "0" while reloadOnResume is set.
		params.put("pmxd", !reloadOnResume ? "90000" : "0");
		params.put("pmad", "6");
		params.put("pp", "novpaid");

		return params;
	}

	/**
	 * Errors from either loader or any manager end up here. Whatever the classification, dfpkey is
	 * stripped from streamUrl, so a URL with query dfpkey=k&a=1 keeps only a=1, and the resume
	 * through skipAdBreakToContent plays the stream directly instead of requesting a DAI stream
	 * again. A URL HttpUrl can't parse stays unchanged.
	 */
	private void handleAdError(AdErrorEvent event) {
		AdError error = event.getError();
		AdError.AdErrorType errorType = error.getErrorType();
		AdError.AdErrorCode errorCode = error.getErrorCode();

		boolean fatal = AdErrorClassifier.isFatalError(errorCode);
		AspApplication.logError("AdTag", "Ad error " + (fatal ? "(permanent)" : "(transient)") + ": code=" + errorCode + " type=" + errorType + " msg=" + error.getMessage());

		// Mark every remaining pre-listed cue as played only when the error is
		// fatal, so a recoverable error that only affected the current break
		// doesn't kill the mid-rolls.
		if (fatal && adBreaks != null) {
			for (Iterator it = adBreaks.iterator(); it.hasNext();) {
				AuthToken b = (AuthToken) it.next();
				b.expired = true;
			}
		}

		if (!TextUtils.isEmpty(streamUrl)) {
			HttpUrl url = HttpUrl.parse(streamUrl);
			if (url != null) {
				streamUrl = url.newBuilder().removeAllQueryParameters("dfpkey").build().toString();
			}
		}

		skipAdBreakToContent("ad-error:" + errorCode);
	}

	/**
	 * Releases a forced orientation to the sensor after 5000 ms; a newer call replaces a pending
	 * one, and hide, onPlaybackReset or cancelPendingUnlock drop it.
	 */
	private void scheduleOrientationUnlock() {
		cancelOrientationUnlock();
		if (orientationHandler == null) {
			orientationHandler = new Handler(Looper.getMainLooper());
		}
		orientationRunnable = () -> this.unlockOrientation();
		orientationHandler.postDelayed(orientationRunnable, 5000);
	}

	/**
	 * Handles IMA ad events on the main thread. LOADED stashes the content position and starts a
	 * requested client-side ad; CONTENT_PAUSE_REQUESTED shows the overlay;
	 * CONTENT_RESUME_REQUESTED ends the break and restarts content; a break fetch error skips to
	 * content.
	 */
	private void handleAdEvent(AdEvent event) {
		// Events arriving while the container is hidden only clear the ad state.
		if (!isContainerVisible()) {
			AspApplication.logError("AdTag", "Ad event arrived with hidden container; clearing state (event=" + event.getType() + ")");
			adState.clearFirst();
			currentAdBreak = null;
			cancelAdWatchdog();
			return;
		}

		Ad ad = event.getAd();

		switch (event.getType()) {
		case LOADED:
			cancelAdWatchdog();
			// A position already stashed by startPlayback is kept; otherwise the current content
			// position becomes the resume point, e.g. about 300100 ms for a mid-roll cued at
			// 300000 ms.
			if (pendingPosition == -1) {
				pendingPosition = player.getCurrentPosition();
			}
			// Only a request made by requestAdBreak starts the manager and sets the first ad flag;
			// a LOADED event with no request in flight only updates analytics.
			if (adRequestInFlight) {
				adState.setFirst();
				if (adsManager != null) {
					adsManager.start();
				}
			}
			// IMA reports ad durations in seconds; multiplying by 1000 gives ms, so a 15 s ad is
			// passed as 15000.
			analyticsListener.updateMetadata(3, ad != null ? ad.getDuration() * 1000f : 0);
			analyticsListener.notifyComscorePlay();
			break;
		case STARTED:
			cancelAdWatchdog();
			keyArtView.setVisibility(View.GONE);
			break;
		case CONTENT_PAUSE_REQUESTED:
			// Only pause content if no ad is marked as playing yet.
			if (!adState.isFirstSet()) {
				pause();
			}
			setAdOverlayVisible(true);
			break;
		case CONTENT_RESUME_REQUESTED:
			// Track which ad break is ending, we have to check the current break object
			// before it is cleared.
			String adBreak = (adRequestInFlight && currentAdBreak != null && currentAdBreak.expiry == 0) ? "pre-roll" : "mid-roll";
			analyticsListener.trackAdCompleted(adBreak);

			adPlayerAdapter.stopProgressUpdates();
			setAdOverlayVisible(false);
			// The first flag must be cleared before startPlayback, which otherwise only stashes
			// the position; the second, DAI flag is left as is.
			adState.clearFirst();

			// Clear the pending ad break.
			currentAdBreak = null;

			adRequestInFlight = false;
			// pendingPosition is reset only after startPlayback has read it.
			startPlayback(streamUrl, pendingPosition);
			pendingPosition = -1;

			// If ad ended in landscape, enter fullscreen.
			if (this.context instanceof SingleActivity) {
				int currentOrientation = ((SingleActivity) this.context).getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					AspApplication.logInfo(TAG3, "Ad ended in landscape; entering fullscreen");
					setFullscreen(true);
				}
			}

			// The loaders are rebuilt after each client-side break, so the next requestAdBreak
			// starts from a fresh AdsLoader and display container.
			setupAdsLoaders();
			break;
		// Each completed ad ends Comscore ad tracking and notifies the callback, so a break with
		// several ads does this once per ad.
		case COMPLETED:
			analyticsListener.notifyComscoreEnd();
			if (callback != null) {
				if (callback != null) {
					callback.onAdClosed();
				}
			}
			break;
		case AD_BREAK_FETCH_ERROR:
			AspApplication.logError("AdTag", "Ad break fetch error; skipping to content");
			skipAdBreakToContent("break-fetch-error");
			break;
		default:
			break;
		}
	}

	/**
	 * Moves playback to newPlayer, carrying the position over from the player being left. Going
	 * local reads the cast position and stops and clears the cast player; going to cast reads the
	 * ExoPlayer position and stops it. The switch runs when the player changes or triggerStart is
	 * set, but playback restarts only for triggerStart false with data and a stream URL, e.g. a
	 * cast session ending at 120000 ms resumes locally at 120000 ms.
	 */
	private void switchPlayer(Player newPlayer, boolean triggerStart) {
		if ((newPlayer != player) || triggerStart) {
			// Save position from current player.
			long position = 0;
			if (newPlayer == exoPlayer) {
				FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_video_was_casting", "no");
				// Hide the cast message and controls.
				playerView.setVisibility(View.VISIBLE);
				playerView.setUseController(true);
				if (castControls != null) {
					castControls.hide();
				}
				if (castMessageView != null) {
					castMessageView.setVisibility(View.GONE);
				}
				if (castPlayer != null) {
					position = castPlayer.getCurrentPosition();
					castPlayer.stop();
					castPlayer.clearMediaItems();
					// TODO Do we have to remove the cast player?
				}

				// Clear the video state when the container is not visible.
				if (!isContainerVisible()) {
					clearVideoState();
				}
			} else {
				FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_video_was_casting", "yes");
				position = exoPlayer.getCurrentPosition();
				playerView.setVisibility(View.GONE);
				playerView.setUseController(false);
				if (castControls != null)
					castControls.show();
				if (castMessageView != null)
					castMessageView.setVisibility(View.VISIBLE);
				exoPlayer.stop();
				exoPlayer.clearMediaItems();

				// TODO Do we have to remove the exo player?
			}

			player = newPlayer;

			// Continue playback at previous position.

			if ((data != null) && !TextUtils.isEmpty(streamUrl) && !triggerStart) {
				AspApplication.logInfo(TAG3, "Player changed. Will restart playback at " + position);
				startPlayback(streamUrl, position);

			}
		}
	}

	/**
	 * Keep-screen-on follows the context rootView was inflated with; with a non-Activity context
	 * nothing changes.
	 */
	private void setScreenKeepOn(Boolean enableKeepOn) {
		Context context = rootView.getContext();
		if (context instanceof Activity) {
			ScreenKeeper.setKeepScreenOn(enableKeepOn, (Activity) context);
		}
	}

	/**
	 * Displays playback and auth errors and hides the player.
	 *
	 * @param errorStringId
	 *            the id of a string resource for the message to display
	 *            0 will display a generic video error
	 */
	private void showPlaybackError(int errorStringId, Throwable t) {
		// A 0 id selects the generic video error message, and t must be non-null because its
		// message is read. After the snackbar, log and analytics event, the playback controller
		// gets STATE_ERROR and hide() tears playback down.
		if (errorStringId == 0) {
			errorStringId = R.string.generic_error_video;
		}

		String error = context.getResources().getString(errorStringId);
		WslSnackbar.showError(context, error, 0);

		AspApplication.logError(TAG3, "Video Player Error. Video Id " + videoId + ", Video Type: " + videoType + ", Error: " + error);

		Bundle eventBundle = new Bundle();
		eventBundle.putString("video_id", videoId);
		eventBundle.putString("video_type", Integer.toString(videoType));
		eventBundle.putString("video_provider", (videoProvider != null) ? videoProvider.toString() : "Unknown Video Provider");
		eventBundle.putString("exception", t.getMessage());
		AnalyticsTracker.getInstance().logEventWithUser("exo_video_playback_error", eventBundle);

		AspApplication.logError(TAG3, t.getMessage());

		if (playbackController != null)
			playbackController.onPlayerStateChanged(VideoPlayer.PlayerState.STATE_ERROR);

		hide();
	}

	/**
	 * The dialog is built once and reused; its back press first leaves fullscreen, which moves
	 * rootView back to the container, then the default handling runs.
	 */
	private void ensureFullscreenDialog() {
		if (fullscreenDialog != null)
			return;
		fullscreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				if (AdVideoPlayer.this.fullscreen) {
					AdVideoPlayer.this.setFullscreen(false);
				}
				super.onBackPressed();
			}

		};
	}

	/**
	 * Replaces the managers with those of a newly loaded event, after detaching and destroying the
	 * previous ones; failures during that cleanup are ignored. A client-side event yields an
	 * AdsManager, initialized with attribution and countdown hidden; a DAI event yields a
	 * StreamManager, initialized with attribution hidden. Both loaders report to this instance, so
	 * either kind can arrive.
	 */
	private void initAdsManagers(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		AspApplication.logInfo(TAG3, "adsManagerLoadedEvent");
		try {
			if (adsManager != null) {
				adsManager.removeAdErrorListener(this);
				adsManager.removeAdEventListener(this);
				adsManager.destroy();
			}
			if (streamManager != null) {
				streamManager.removeAdErrorListener(this);
				streamManager.removeAdEventListener(this);
				streamManager.destroy();
			}
		} catch (Exception ex) {
			// Ignore
		}

		AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
		StreamManager streamManager = adsManagerLoadedEvent.getStreamManager();

		if (adsManager != null) {
			AspApplication.logInfo("AdTag", "Initializing ads manager");
			this.adsManager = adsManager;
			adsManager.addAdErrorListener(this);
			adsManager.addAdEventListener(this);
			AdsRenderingSettings settings = imaSdkFactory.createAdsRenderingSettings();
			Set hideUi = new HashSet();
			hideUi.add(UiElement.AD_ATTRIBUTION);
			hideUi.add(UiElement.COUNTDOWN);
			settings.setUiElements(hideUi);
			adsManager.init(settings);
		}
		if (streamManager != null) {
			// DAI specific logic
			this.streamManager = streamManager;
			AdsRenderingSettings settings = imaSdkFactory.createAdsRenderingSettings();
			Set set1 = new HashSet();
			set1.add(UiElement.AD_ATTRIBUTION);
			settings.setUiElements(set1);
			AspApplication.logInfo("AdTag", "Initializing stream manager");
			streamManager.addAdErrorListener(this);
			streamManager.addAdEventListener(this);
			streamManager.init(settings);
		}
	}

	/**
	 * Abandons the current break and resumes content; it runs from ad errors, fetch errors and the
	 * watchdog, and does nothing when, as its log says, the ad state is already cleared. The
	 * watchdog, progress updates and controller are reset before the checks, so even a skip
	 * aborted for no stream URL or a hidden container re-enables the controller while the ad flags
	 * stay set.
	 */
	private void skipAdBreakToContent(String reason) {
		if (BoolLogic.noneSet(adState.isFirstSet(), currentAdBreak != null, adRequestInFlight)) {
			AspApplication.logInfo("AdTag", "skipAdBreakToContent no-op (state already cleared) reason=" + reason);
			return;
		}
		cancelAdWatchdog();
		adPlayerAdapter.stopProgressUpdates();
		playerView.setUseController(true);
		if (TextUtils.isEmpty(streamUrl) || !isContainerVisible()) {
			AspApplication.logError("AdTag", "skipAdBreakToContent aborted (reason=" + reason + ", emptyUrl=" + TextUtils.isEmpty(streamUrl) + ", containerVisible=" + isContainerVisible() + ")");
			return;
		}
		if (adViewContainer != null) {
			adViewContainer.setVisibility(View.GONE);
		} else {
			AspApplication.logError("AdTag", "Ad view container is null during skipAdBreakToContent (reason=" + reason + ")");
		}
		adRequestInFlight = false;
		adState.clearFirst();
		if (currentAdBreak != null) {
			currentAdBreak.expired = true;
			currentAdBreak = null;
		}
		// Only a positive stash is used: a mid-roll stashed at 305000 resumes there, while a
		// pre-roll stashed at 0, or no stash (-1), starts at 0.
		long resumePosition;
		if (pendingPosition > 0) {
			resumePosition = pendingPosition;
		} else {
			resumePosition = 0;
		}
		pendingPosition = -1;
		startPlayback(streamUrl, resumePosition);
	}

	/**
	 * On API 26 and later, a player that has reached its end in picture-in-picture keeps its
	 * controller disabled.
	 */
	private void refreshPipControls() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context instanceof Activity) {
			if (((Activity) context).isInPictureInPictureMode() && playerView != null) {
				playerView.setUseController(false);
			}
		}
	}

	/**
	 * Creates the IMA loaders for client-side ads and for DAI streams, and
	 * starts a pending stream once they are ready.
	 */
	private void setupAdsLoaders() {
		imaSdkFactory = ImaSdkFactory.getInstance();
		ImaSdkSettings settings = imaSdkFactory.createImaSdkSettings();
		adViewContainer = rootView.findViewById(R.id.ad_view_container);
		// A fresh VideoAdController wraps exoPlayer for client-side ads rendered in playerView,
		// while DAI ads use adViewContainer with streamAdPlayer. The method runs from the
		// constructor, after each client-side break, on live resumes and in hide, and each run
		// replaces both loaders.
		adPlayerAdapter = new VideoAdController(exoPlayer);
		adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(playerView, adPlayerAdapter.getAdPlayer());
		adsLoader = imaSdkFactory.createAdsLoader(context, settings, adDisplayContainer);
		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
		StreamDisplayContainer streamDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(adViewContainer, streamAdPlayer);
		streamAdsLoader = imaSdkFactory.createAdsLoader(context, settings, streamDisplayContainer);
		streamAdsLoader.addAdErrorListener(this);
		streamAdsLoader.addAdsLoadedListener(this);
		// A deferred live resume restarts the stream at 0 only after the new loaders exist;
		// without a stream URL the flag stays set for a later call.
		if (pendingAdStart && !TextUtils.isEmpty(streamUrl)) {
			pendingAdStart = false;
			startPlayback(streamUrl, 0);
		}
	}

	/**
	 * Only videoType 2 counts as live; it hides seeking, enables timed metadata and routes resumes
	 * through a new stream request.
	 */
	private boolean isLiveVideo() {
		return videoType == 2;
	}

	/**
	 * Fires 10000 ms after requestAdBreak unless LOADED or STARTED cancels it first.
	 */
	private void onAdWatchdogTimeout() {
		AspApplication.logError("AdTag", "Ad load watchdog fired after " + 10000 + "ms; skipping to content");
		skipAdBreakToContent("load-watchdog");
	}

	private void onFullscreenToggled(boolean isFullscreen) {
		setFullscreen(isFullscreen);
	}

	/**
	 * These forwarders run on the main thread, posted by onAdError, onAdEvent and
	 * onAdsManagerLoaded.
	 */
	private void forwardAdError(AdErrorEvent event) {
		handleAdError(event);
	}

	private void forwardAdEvent(AdEvent event) {
		handleAdEvent(event);
	}

	private void forwardAdsManagerLoaded(AdsManagerLoadedEvent event) {
		initAdsManagers(event);
	}

	/**
	 * Runs on the main thread after onStart; the second flag keeps isAdSessionActive true for the
	 * DAI break, so startPlayback only stashes its position and showControls leaves the controller
	 * off.
	 */
	private void onAdBreakStarted() {
		adState.setSecond();
		setAdOverlayVisible(true);
	}

	private void onAdBreakEnded() {
		adState.clearSecond();
		setAdOverlayVisible(false);
	}

	/**
	 * The emitted value is not used; checkMidRollAds reads the position from the player.
	 */
	private void onPositionTick(Long latestPos) {
		checkMidRollAds();
	}

	private StreamAdPlayer getStreamAdPlayer() {
		return streamAdPlayer;
	}

	/**
	 * Toggles playWhenReady and sets keep-screen-on to the new state: a paused player (false)
	 * starts and keeps the screen on, a playing one pauses and lets it sleep.
	 */
	private void onPlayPauseClicked(View playPauseView) {
		// Keep screen on only when the player is actually playing.
		boolean playWhenReady = player.getPlayWhenReady();
		player.setPlayWhenReady(!playWhenReady);

		setScreenKeepOn(!playWhenReady);
	}

	/**
	 * Releases the orientation to the sensor; a finishing or destroyed activity and
	 * non-SingleActivity hosts are left untouched.
	 */
	private void unlockOrientation() {
		if (context instanceof SingleActivity) {
			SingleActivity activity = (SingleActivity) context;

			if (activity.isFinishing() || activity.isDestroyed())
				return;

			AspApplication.logInfo(TAG3, "Releasing orientation lock to SENSOR");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Cancels any pending orientation unlock so that a deferred
	 * {@link #unlockOrientation()} does not fire.
	 */
	public void cancelPendingUnlock() {
		cancelOrientationUnlock();
	}

	/**
	 * Cancels the load, clears analytics history, lets the screen sleep and drops a pending
	 * orientation release; the players and ad state are not touched.
	 */
	@Override
	public void onPlaybackReset() {
		disposeLoad();
		resetAnalytics();
		setScreenKeepOn(false);
		cancelOrientationUnlock();
	}

	/**
	 * requestLiveStream, startPlayback() and startIfReady clear the flag after use, and
	 * setArguments clears it when the same or a replaced video is set.
	 */
	@Override
	public void setReloadOnResume(boolean reload) {
		reloadOnResume = reload;
	}

	/**
	 * Starts loading the video described by bundle. A missing videoId aborts; the same videoId is
	 * ignored unless a client-side ad was loaded and the app wasn't recently foregrounded.
	 * Otherwise ad request state is reset, a loaded ad is destroyed, and the stream URL and ad
	 * breaks are fetched, with onComplete choosing between a pre-roll and direct playback. A
	 * missing provider or ad tag shows a playback error instead.
	 */
	@Override
	public void setArguments(Bundle bundle, Object data) {
		super.setArguments(bundle, data);

		final String videoId = bundle.getString("videoId", null);

		if (TextUtils.isEmpty(videoId)) {
			AspApplication.logError(TAG3, "Cannot play without a video id");
			return;
		}

		if (streamAdPlayer != null) {
			// Un-suspends the DAI ad player that hide suspended, before any early return below.
			streamAdPlayer.setSuspended(false);
		}

		if (videoId.equals(this.videoId)) {
			// Same video: keep the current state unless an ad session has to be rebuilt.
			if (!adState.isFirstSet() || AspApplication.getInstance().isRecentlyForegrounded()) {
				AspApplication.logError(TAG3, "Video id " + videoId + " is already loaded. Bail.");
				// Reset the flag for safety, otherwise it doesn't reset.
				if (reloadOnResume) {
					reloadOnResume = false;
				}
				return;
			}
			// Same video id with an ad session after a long return: proceed with a
			// full re-init.
			AspApplication.logInfo("AdTag", "AD_RESUME: initVideoPlayback same videoId but long-return ad session \u2014 proceeding with full re-init");
		}

		// Reset any in-flight ad-request state so the new video's preroll can be
		// requested cleanly.
		adRequestInFlight = false;
		currentAdBreak = null;

		if (this.videoId != null) {
			// Reset the flag for safety, otherwise it doesn't reset.
			if (reloadOnResume) {
				reloadOnResume = false;
			}
		}

		// Stop an ad that is still playing.
		if (adState.isFirstSet()) {
			AspApplication.logInfo(TAG3, "Ad is playing, stopping current ad to start new video: " + videoId);
			if (adsManager != null) {
				adsManager.removeAdErrorListener(this);
				adsManager.removeAdEventListener(this);
				adsManager.destroy();
				adsManager = null;
			}
			adState.clearFirst();
		}

		final String contentId = bundle.getString("contentId", null);
		FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_video_id", videoId);
		FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_video_content_id", contentId);

		setVisibility(View.VISIBLE);
		disposeLoad();

		// Discard any existing analytics history.
		resetAnalytics();

		pendingPosition = -1;

		this.videoId = videoId;
		// A missing provider entry leads to the "Video Provider Missing" error below.
		this.videoProvider = (VideoPlayer.Image) bundle.getSerializable("provider");
		videoType = bundle.getInt("videoType", 0);

		if ((videoProvider != null) && (videoId != null)) {
			if (videoType == 2 && context instanceof SingleActivity) {
				((SingleActivity) context).setRecentsScreenshotDisabled(true);
			}

			// triggerStart true lets the switch run even for the current player while keeping
			// switchPlayer from restarting the old stream; the new one starts from onComplete.
			switchPlayer((castPlayer != null && castPlayer.isCastSessionAvailable()) ? castPlayer : exoPlayer, true);

			configureControllers();

			// Clear any media items left over from the previous state.
			player.stop();
			player.clearMediaItems();

			// Get the video and ad tag and create the requests.
			Observable videoObservable;
			switch (videoProvider) {
			case AWS:
				videoObservable = VideoUrlProvider.getAwsVideoUrl(this.videoId);
				break;
			default:
				videoObservable = VideoUrlProvider.getVideoUrl(this.videoId);
				break;
			}

			if (videoObservable == null) {
				showPlaybackError(0, new Throwable("Unable to obtain video ppt url observable."));
				return;
			}

			// Set up the ad tag
			String urlAdTag = arguments.getString("adTagUrl", null);
			if (TextUtils.isEmpty(urlAdTag)) {
				showPlaybackError(0, new Throwable("AD TAG URL missing"));
				return;
			} else {
				// Two tags come from one base URL: the pre-roll tag is only fetched for breaks,
				// while the mid-roll tag is stored as adTagUrl, which buildAdTagParameters and the
				// mediatailor rewrite read.
				final String adUrl = buildAdTagUrl(urlAdTag, VideoPlayer.AdBreakType.PREROLL);
				final String midUrl = buildAdTagUrl(urlAdTag, VideoPlayer.AdBreakType.MIDROLL);
				setAdTagUrl(midUrl);

				Observable vodVideoAuthTokens = null;
				// VOD fetches the pre-roll and mid-roll break lists one after the other, pre-roll
				// first; live fetches only the pre-roll list.
				if (!isLiveVideo()) {
					Observable preAuthToken = VideoUrlProvider.getAdBreaks(adUrl);
					Observable midAuthToken = VideoUrlProvider.getAdBreaks(midUrl);
					vodVideoAuthTokens = Observable.concat(preAuthToken, midAuthToken);
				} else {
					vodVideoAuthTokens = VideoUrlProvider.getAdBreaks(adUrl);
				}

				// Breaks from the previous video are dropped before the new lists arrive through
				// onNext.
				adBreaks.clear();
				loadDisposable = new DisposableObserver() {
					private Uri adUri = null;
					private Uri streamUri;

					// Rebuilds the stream URL without its mediatailor parameter and adds the
					// mid-roll tag's iu, description_url, url, cust_params, rdid, is_lat and
					// idtype under an "ads." prefix, skipping empty values; cust_params loses its
					// "&calltype=standard&" segment as in buildAdTagParameters.
					private String buildMediaTailorUrl() {
						Uri streamUri = this.streamUri;

						HttpUrl.Builder urlBuilder = HttpUrl.parse(streamUri.toString()).newBuilder();

						// Remove mediatailor query param (we want to override its state).
						urlBuilder.removeAllQueryParameters("mediatailor");

						Map values = new HashMap();

						if (this.adUri != null) {
							values.put("ads.iu", adUri.getQueryParameter("iu"));
							values.put("ads.description_url", this.adUri.getQueryParameter("description_url"));
							values.put("ads.url", this.adUri.getQueryParameter("url"));
							values.put("ads.cust_params", this.adUri.getQueryParameter("cust_params").replace("&calltype=standard&", "&"));
							values.put("ads.rdid", this.adUri.getQueryParameter("rdid"));
							values.put("ads.is_lat", this.adUri.getQueryParameter("is_lat"));
							values.put("ads.idtype", this.adUri.getQueryParameter("idtype"));
						}

						for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
							Map.Entry param = (Map.Entry) it.next();
							if (!TextUtils.isEmpty((CharSequence) param.getValue())) {
								urlBuilder.addQueryParameter((String) param.getKey(), (String) param.getValue());
							}
						}

						HttpUrl streamUrl = urlBuilder.build();

						return streamUrl.toString();
					}

					// Only mediatailor=1 triggers the rewrite; any other value or no parameter
					// returns the stream URL unchanged.
					private String getDaiStreamUrl() {
						String mediatailor = this.streamUri.getQueryParameter("mediatailor");

						if (!TextUtils.isEmpty(mediatailor) && mediatailor.equals("1")) {
							return buildMediaTailorUrl();
						} else {
							return this.streamUri.toString();
						}
					}

					@Override
					public void onNext(Object obj) {
						// A String item is the stream URL; a List item holds ad breaks, appended
						// in arrival order, so the pre-roll list lands before the mid-roll list.
						if (obj instanceof String) {
							streamUri = Uri.parse((String) obj);
						} else if (obj instanceof List) {
							for (Iterator it = ((List) obj).iterator(); it.hasNext();) {
								AuthToken authToken = (AuthToken) it.next();
								adBreaks.add(authToken);
							}
						}
					}

					@Override
					public void onComplete() {
						// Runs once the URL and every break list have arrived. Null arguments mean
						// the video was cleared meanwhile, so nothing starts.
						if (AdVideoPlayer.this.arguments == null) {
							return;
						}

						if (!TextUtils.isEmpty(midUrl)) {
							adUri = Uri.parse(midUrl);
						}

						String url;
						try {
							url = getDaiStreamUrl();
						} catch (Exception ex) {
							AdVideoPlayer.this.showPlaybackError(0, ex);
							return;
						}

						// Analytics metadata is set before playback so the playback session
						// created at the end carries it.
						AdVideoPlayer.this.analyticsListener.setExtraAttributes(AdVideoPlayer.this.requestParams);
						AdVideoPlayer.this.analyticsListener.setMediaId(AdVideoPlayer.this.videoId);
						AdVideoPlayer.this.analyticsListener.setVideoName(AdVideoPlayer.this.arguments.getString("title", null));
						AdVideoPlayer.this.analyticsListener.setContentId(AdVideoPlayer.this.arguments.getString("contentId", null));
						AdVideoPlayer.this.analyticsListener.setProgramId(AdVideoPlayer.this.arguments.getString("playlistId", null));
						AdVideoPlayer.this.analyticsListener.setLive(AdVideoPlayer.this.isLiveVideo());
						AdVideoPlayer.this.analyticsListener.prepareContentMetadata();

						// Only videoType 1 is reported as a VOD start, with the title and
						// contentId.
						int vodType = bundle.getInt("videoType", 0);
						String vodTitle = bundle.getString("title", null);
						String episodeTitle = bundle.getString("contentId", null);
						if (vodType == 1) {
							AnalyticsTracker.getInstance().trackVodStart(vodTitle, episodeTitle);
						}
						// The previous key art is cleared before Glide loads the new one, so stale
						// art isn't shown while it loads.
						keyArtView.setImageResource(android.R.color.transparent);
						Glide.with(context).load(AdVideoPlayer.this.arguments.getString("keyart")).into(keyArtView);
						keyArtView.setVisibility(View.VISIBLE);

						if (player == castPlayer) {
							playerView.setVisibility(View.GONE);
							playerView.setUseController(false);
						} else {
							playerView.setVisibility(View.VISIBLE);
							playerView.setUseController(true);
						}

						try {
							// Overwrite the current stream URL.
							AdVideoPlayer.this.streamUrl = url;
							// Conservative watch of "recently ended" state.
							if (!reloadOnResume && AdVideoPlayer.this.isLiveVideo() && AdVideoPlayer.this.videoId != null && LiveStreamSession.wasRecentlyEnded(context, AdVideoPlayer.this.videoId)) {
								reloadOnResume = true;
							}

							// Pre-roll.
							if (AdVideoPlayer.this.adsEnabled && AdVideoPlayer.this.adBreaks.size() > 0 && ((AuthToken) AdVideoPlayer.this.adBreaks.get(0)).expiry == 0) {
								AuthToken authToken = (AuthToken) AdVideoPlayer.this.adBreaks.remove(0);
								if (reloadOnResume) {
									AdVideoPlayer.this.startPlayback(url, 0);
								} else if (AdVideoPlayer.this.playbackErrored) {
									AspApplication.logInfo(AdVideoPlayer.TAG3, "Had playback error, will NOT play preroll.");
									AdVideoPlayer.this.playbackErrored = false;
									AdVideoPlayer.this.startPlayback(url, 0);
								} else {
									AdVideoPlayer.this.requestAdBreak(authToken);
								}
							} else {
								// Without a pre-roll the mid-roll breaks stay; only disabled ads drop them.
								if (!AdVideoPlayer.this.adsEnabled) {
									((ArrayList) AdVideoPlayer.this.adBreaks).clear();
								}
								AdVideoPlayer.this.startPlayback(url, 0);
							}

							Analytics.notifyUxActive();
							AdVideoPlayer.this.analyticsListener.createPlaybackSession();
						} catch (Exception ex) {
							AdVideoPlayer.this.showPlaybackError(0, ex);
							return;
						}
					}

					@Override
					public void onError(Throwable t) {
						if (AdVideoPlayer.this.arguments == null) {
							return;
						}
						AdVideoPlayer.this.showPlaybackError(0, t);
					}
				};

				// The fetches run on the io scheduler and results arrive on the main thread, bound
				// to the host's lifecycle; the context must be a SingleActivity here. Because of
				// merge, the URL can arrive before, between or after the break lists.
				Observable.merge(vodVideoAuthTokens, videoObservable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(((SingleActivity) context).bindToLifecycle()).subscribeWith(loadDisposable);
			}

			setScreenKeepOn(true);
		} else {
			showPlaybackError(0, new Throwable("Video Provider Missing."));
		}
	}

	/**
	 * Combines four conditions through BoolLogic.isChainSatisfied: a loaded client-side ad, an
	 * AdsManager present, a SingleActivity host and that host changing configuration.
	 */
	@Override
	public boolean isSafeToRelease() {
		Context ctx = context;
		boolean isSingleActivity = ctx instanceof SingleActivity;
		boolean isChangingConfigurations = isSingleActivity && ((SingleActivity) ctx).isChangingConfigurations();
		return BoolLogic.isChainSatisfied(adState.isFirstSet(), adsManager != null, isSingleActivity, isChangingConfigurations);
	}

	/**
	 * With a loaded client-side ad the AdsManager and player are paused and Comscore is told,
	 * keeping the ad session for startIfReady. Otherwise an active DAI stream manager is
	 * destroyed, content is paused and the screen may sleep.
	 */
	@Override
	public void requestPause() {
		if (adState.isFirstSet() && adsManager != null) {
			AspApplication.logInfo("AdTag", "AD_RESUME: onActivityPause -> AdsManager.pause()");
			adsManager.pause();
			if (player != null) {
				player.setPlayWhenReady(false);
			}
			if (analyticsListener != null) {
				analyticsListener.notifyComscorePause();
			}
		} else {
			if (streamAdPlayer != null && streamAdPlayer.isActive()) {
				if (streamManager != null) {
					try {
						streamManager.destroy();
					} catch (Exception ignored) {
					}
				}
			}
			pause();
			setScreenKeepOn(false);
		}
	}

	/**
	 * Resumes content unless remote cast media is loaded. A live stream resumes at its default
	 * position when reloadOnResume is set; otherwise it is re-requested from 0 through
	 * pendingAdStart once setupAdsLoaders has rebuilt the loaders. VOD resumes where it paused.
	 */
	@Override
	public void startPlayback() {
		// Do not start playback if the cast session is active.
		if (CastHelper.isRemoteMediaLoaded()) {
			AspApplication.logInfo(TAG3, "Not resuming playback. Chromecast connected.");
			return;
		} else {

			if (isLiveVideo()) {
				if (reloadOnResume) {
					reloadOnResume = false;
					player.seekToDefaultPosition();
					player.setPlayWhenReady(true);
				} else {
					// Restart the stream once the ads loaders have been recreated.
					pendingAdStart = true;
					setupAdsLoaders();
				}
			} else {
				player.setPlayWhenReady(true);
			}

			setScreenKeepOn(true);
		}
	}

	/**
	 * Combines a loaded client-side ad and the presence of an AdsManager through
	 * BoolLogic.bothTrue; the DAI flag plays no part.
	 */
	@Override
	public boolean isAdActive() {
		return BoolLogic.bothTrue(adState.isFirstSet(), adsManager != null);
	}

	/**
	 * Covers both flags, so a DAI break and a loaded client-side ad both count.
	 */
	@Override
	public boolean isAdSessionActive() {
		return adState.isAnySet();
	}

	/**
	 * Cast playback keeps the local controller off as well.
	 */
	public void showControls() {
		if (playerView != null) {
			// Never re-enable controls while any ad session is active.
			if (adState.isAnySet()) {
				return;
			}
			if (player == castPlayer) {
				return;
			}
			playerView.setUseController(true);
		}
	}

	/**
	 * Moves the player between its container and a fullscreen dialog when the state really
	 * changes. Only a SingleActivity host is handled, and entering is refused while the host locks
	 * fullscreen. Outside picture-in-picture and ad sessions the orientation is forced to match
	 * and released to the sensor after 5 s.
	 */
	@Override
	public void setFullscreen(boolean isFullscreen) {
		if (fullscreen != isFullscreen) {
			Context context = this.context;
			if (!(context instanceof SingleActivity)) {
				return;
			}
			SingleActivity activity = (SingleActivity) context;
			if (isFullscreen && activity.isFullscreenLocked())
				return;

			// Orientation is not forced while in picture-in-picture mode.
			boolean triggerNotFromRotation = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode()) {
				triggerNotFromRotation = false;
			}

			ensureFullscreenDialog();
			if (isFullscreen) {
				keyArtView.setVisibility(View.GONE);
				playerView.setFullscreenButtonState(true);

				// Force layout to landscape on entering fullscreen if not already landscape
				if (triggerNotFromRotation && !isAdSessionActive()) {
					int currentOrientation = activity.getResources().getConfiguration().orientation;
					if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
						AspApplication.logInfo(TAG3, "setFullScreen(true): forcing LANDSCAPE (button from portrait)");
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						scheduleOrientationUnlock();
					}
				}

				((ViewGroup) rootView.getParent()).removeView(rootView);

				// rootView has just left its parent, which must exist; playerView is stretched to
				// fill the dialog.
				ViewGroup.LayoutParams exoVideoViewParams = playerView.getLayoutParams();
				exoVideoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				exoVideoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				playerView.setLayoutParams(exoVideoViewParams);

				fullscreenDialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				fullscreenDialog.show();
				EdgeToEdgeHelper.hideDialogSystemBars(fullscreenDialog);
			} else {
				EdgeToEdgeHelper.showSystemBars(activity);

				playerView.setFullscreenButtonState(false);

				// Force layout to portrait on exit if not already portrait
				if (triggerNotFromRotation && !isAdSessionActive()) {
					int currentOrientation = activity.getResources().getConfiguration().orientation;
					if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
						AspApplication.logInfo(TAG3, "setFullScreen(false): forcing PORTRAIT (button from landscape)");
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						scheduleOrientationUnlock();
					}
				}

				// On exit rootView goes back at index 0 of the container, below its other
				// children; default dimensions are restored only when the host doesn't lock
				// fullscreen.
				ViewGroup rootView = (ViewGroup) this.rootView.getParent();

				if (rootView != null) {
					rootView.removeView(this.rootView);
				}

				container.addView(this.rootView, 0);
				if (!activity.isFullscreenLocked()) {
					container.resetLayoutToDefaultDimensions();
				}
				container.setOnFrameLayoutGestureListener(null);
				fullscreenDialog.dismiss();
			}

			// fullscreen is updated only after the move, and STATE_NOT_FULLSCREEN is reported only
			// when the host isn't locked.
			fullscreen = isFullscreen;
			if (!isFullscreen && playbackController != null) {
				if (!activity.isFullscreenLocked())
					playbackController.onPlayerStateChanged(VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN);
			}
		}
	}

	/**
	 * Resumes after the activity returns, in one of three ways. A loaded client-side ad resumes
	 * only after a short return (app recently foregrounded); after a long return setArguments
	 * rebuilds it. A pre-roll request still in flight is left to IMA. Otherwise content resumes
	 * through startPlayback() when a stream URL is known.
	 */
	@Override
	public void startIfReady() {
		boolean isShortRotation = AspApplication.getInstance().isRecentlyForegrounded();
		if (adState.isFirstSet() && adsManager != null) {
			if (!isShortRotation) {
				// Long return during an ad session: the ad session is re-initialized
				// elsewhere, so don't resume it here.
				AspApplication.logInfo("AdTag", "AD_RESUME: onActivityResume -> long-return detected, skipping resume (fragment will re-init)");
				return;
			}
			AspApplication.logInfo("AdTag", "AD_RESUME: onActivityResume -> AdsManager.resume()");
			// Clear reloadOnResume since we're resuming an ad session, not
			// starting new content.
			reloadOnResume = false;
			adsManager.resume();
			if (player != null) {
				player.setPlayWhenReady(true);
			}
			if (analyticsListener != null) {
				analyticsListener.notifyComscorePlay();
			}
		} else if (adRequestInFlight && currentAdBreak != null) {
			// A preroll request is in flight; leave it to IMA and do not start
			// content playback.
			AspApplication.logInfo("AdTag", "AD_RESUME: onActivityResume -> fresh preroll in flight, deferring to IMA");
		} else {
			if (!TextUtils.isEmpty(streamUrl)) {
				startPlayback();
				setScreenKeepOn(true);
			}
		}
	}

	/**
	 * After the base tap handling, a ready container brings back the fragment the video started
	 * from.
	 */
	@Override
	public void onTap() {
		super.onTap();

		if (isContainerReady()) {
			restartHostFragment();
		}
	}

	public void hideControls() {
		if (playerView != null) {
			playerView.hideController();
		}
	}

	/**
	 * Both StreamAdPlayer callbacks are posted to the main looper, where the second ad flag is set
	 * or cleared and the overlay toggled.
	 */
	@Override
	public void onStart() {
		new Handler(Looper.getMainLooper()).post(() -> this.onAdBreakStarted());
	}

	@Override
	public void onStop() {
		new Handler(Looper.getMainLooper()).post(() -> this.onAdBreakEnded());
	}

	/**
	 * Same value as getAuthToken: the break currently requested or playing, or null.
	 */
	@Override
	public AuthToken getCurrentAdToken() {
		return currentAdBreak;
	}

	/**
	 * The bitrate in bits per second as text, e.g. "2500000", or null when no video format is
	 * known or it carries no bitrate; it reads exoPlayer even while casting.
	 */
	@Override
	public String getVideoBitrate() {
		Format format = exoPlayer.getVideoFormat();
		return format == null || format.bitrate == Format.NO_VALUE ? null : String.valueOf(format.bitrate);
	}

	@Override
	public VideoPlayer.PlayerType getPlayerType() {
		return VideoPlayer.PlayerType.EXOPLAYER;
	}

	/**
	 * Tears playback down: timers, the position poll and the load stop, analytics finish for a
	 * loaded video, a loaded client-side ad is destroyed, all ad flags clear, and the player stops
	 * and hides with the DAI manager destroyed. While casting it returns before the reset, keeping
	 * the video identity and analytics; locally it also clears the video and rebuilds the ad
	 * loaders.
	 */
	@Override
	public void hide() {
		super.hide();

		cancelAdWatchdog();
		cancelOrientationUnlock();
		if (positionPollDisposable != null) {
			positionPollDisposable.dispose();
			positionPollDisposable = null;
		}

		// Only finish analytics if a video was ever loaded.
		if (analyticsListener != null && !TextUtils.isEmpty(videoId)) {
			analyticsListener.finishPlayback();
		}

		// adRequestInFlight is reset here only when a client-side ad was loaded and a manager
		// existed.
		if (adState.isFirstSet()) {
			if (adsManager != null) {
				adsManager.destroy();
				adRequestInFlight = false;
			}
		}
		adState.clearAll();
		setAdOverlayVisible(false);

		// With data null, cast player state changes stop reaching analytics.
		data = null;

		Analytics.notifyUxInactive();
		if (player != null) {
			player.stop();
			player.clearMediaItems();
			playerView.invalidate();
			playerView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			if (streamAdPlayer != null) {
				streamAdPlayer.setSuspended(true);
			}
			if (streamManager != null) {
				try {
					streamManager.removeAdErrorListener(this);
					streamManager.removeAdEventListener(this);
					streamManager.destroy();
				} catch (Exception ex) {
					AspApplication.logError(TAG3, "Ignoring exception while destroying mGoogleVideoAdsStreamManager: " + ex.getMessage());
				}
				streamManager = null;
			}

			disposeLoad();

			// Keep the state while casting.
			if (player == castPlayer)
				return;

			resetAnalytics();
			clearVideoState();
			setupAdsLoaders();
			setScreenKeepOn(false);
		}
	}

	@Override
	public boolean isPlaying() {
		return (player != null) && player.isPlaying();
	}

	/**
	 * The activity is gone: playback ends as in hide(), then both players are released.
	 */
	@Override
	public void release() {
		hide();
		// The availability listener is detached before release so session changes no longer call
		// switchPlayer.
		if (castPlayer != null) {
			castPlayer.setSessionAvailabilityListener(null);
			castPlayer.release();
		}
		exoPlayer.release();
	}

	/**
	 * Pushes current ad tag parameters into an active DAI stream, picking up the current
	 * reloadOnResume value for pmxd; without a StreamManager nothing happens.
	 */
	@Override
	public void onPlaybackStopped() {
		if (streamManager == null)
			return;
		streamManager.replaceAdTagParameters(buildAdTagParameters());
		AspApplication.logInfo(TAG3, "updateDaiAdTagParameters updated");
	}

	/**
	 * Position of the active player in ms; while casting this is the remote position.
	 */
	@Override
	public long getPlaybackPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * All three IMA callbacks are posted to the main looper, where the handlers touch views and
	 * the player.
	 */
	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		new Handler(Looper.getMainLooper()).post(() -> this.forwardAdError(adErrorEvent));
	}

	@Override
	public void onAdEvent(AdEvent adEvent) {
		new Handler(Looper.getMainLooper()).post(() -> this.forwardAdEvent(adEvent));
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		new Handler(Looper.getMainLooper()).post(() -> this.forwardAdsManagerLoaded(adsManagerLoadedEvent));
	}

	/**
	 * A new cast session moves playback to the cast player at the local position; losing it moves
	 * back at the remote position.
	 */
	@Override
	public void onCastSessionAvailable() {
		switchPlayer(castPlayer, false);
	}

	@Override
	public void onCastSessionUnavailable() {
		switchPlayer(exoPlayer, false);
	}

	/**
	 * While remote cast media is loaded only an active ad session lets the pause through; a null
	 * player is ignored.
	 */
	@Override
	public void pause() {
		// Do not pause while casting unless an ad session is active.
		if (CastHelper.isRemoteMediaLoaded() && !isAdSessionActive()) {
			AspApplication.logInfo(TAG3, "Not pausing. Chromecast connected.");
		} else {
			if (player == null)
				return;
			player.setPlayWhenReady(false);
		}
	}

	/**
	 * Duration of the active player in ms, or the player's unset-time value when it isn't known.
	 */
	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public AuthToken getAuthToken() {
		return this.currentAdBreak;
	}

	/**
	 * The base call stores the container; rootView is then detached from any old parent and
	 * appended to it, so a second call moves the view.
	 */
	@Override
	public void attachContainer(AspVideoPlayerFrameLayout container) {
		super.attachContainer(container);
		ViewGroup rootView = (ViewGroup) this.rootView.getParent();

		if (rootView != null) {
			rootView.removeView(this.rootView);
		}

		this.container.addView(this.rootView);
	}
}
