/*
 * Hosts a live broadcast: onCreate takes the video id from saved state or from the arguments,
 * builds the content ad URL and subscribes to the event hub, and onCreateView attaches a child
 * VideoLiveFragment and gives it the item and that URL. Each onResume reloads the content item. On
 * success it tracks the page view and runs initVideoPlayback, which gets a player from the host
 * activity, picks a locale, positions the player and hands it arguments unless that video is
 * already current. Player state callbacks, configuration changes and the language chooser all
 * return to repositionPlayer or initVideoPlayback through the shared player field, which onDestroy
 * clears.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;
import analytics.ServiceException;
import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.adapters.LanguageAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.events.EventHub;
import io.reactivex.functions.Consumer;
import app.content.UserSession;
import app.content.VideoItem;
import player.AdContainerHost;
import player.AdContentController;
import player.AdHost;
import player.PlayerListener;
import player.VideoPlayer;
import app.ui2.AdTags;
import app.ui2.PlayerOrientationHelper;
import app.ui2.PlayerSourceMapper;
import app.ui2.WatchEventHelper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.fragments.VideoLiveFragment;

import java.util.List;
import java.util.Locale;

/**
 * Plays a live broadcast and hosts a {@link VideoLiveFragment}.
 */
public class LiveBroadcastVideoFragment extends BaseFragment implements AdHost, AdContainerHost,
		PlayerListener, AdContentController {

	// *************************************************************************
	// Constants
	// *************************************************************************

	private static final String PARAM_PARENT_CLASS = "parentClass";
	/**
	 * Key read from both the arguments and the saved state bundle in onCreate, and written back in
	 * onSaveInstanceState.
	 */
	private static final String PARAM_VIDEO_ID = "videoId";
	/**
	 * Key for the started flag. It is stored in the saved state and also written into the
	 * arguments by initVideoPlayback, so a recreated fragment can read it from either source.
	 */
	private static final String PARAM_VIDEO_STARTED = "videoStarted";
	private static final String TAG = "LiveBroadcastVideoFragment";

	// *************************************************************************
	// Members
	// *************************************************************************

	protected EventHub eventBus;
	/**
	 * The method reference is kept in a field so one Consumer instance is subscribed; onCreate
	 * binds that subscription to the fragment lifecycle.
	 */
	private Consumer<Object> eventListener = this::onLiveEventBusEvent;
	protected VideoItem videoContent;

	protected VideoPlayer player;
	/**
	 * Resolved once from the item's playback spec in initVideoPlayback, unless the language
	 * chooser has already replaced it with the type for a chosen source.
	 */
	private VideoPlayer.PlayerType playerType;

    private VideoLiveFragment videoLiveFragment;

	/**
	 * Guards trackLivestreamStart so a start is reported only while this is false; it survives
	 * recreation through saved state and arguments.
	 */
	private boolean videoStarted = false;
	private boolean adRefreshPending = false;

	// *************************************************************************
	// Overrides
	// *************************************************************************

	@Override
	public boolean isFullscreen() {
		return true; // allow fullscreen
	}

	@Override
	public boolean isDrawerFragment() {
		return false;
	}

	public void onPlayerHidden() {
    }

 	// *************************************************************************
	// Lifecycle
	// *************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AspApplication.logInfo(TAG, "onCreate.");
		super.onCreate(savedInstanceState);
        try {
            // If there are no arguments the next line throws, and the catch below turns that into
            // the same IllegalArgumentException as a missing id.
            BaseBundle args = getArguments();
            String videoId = args.getString(PARAM_VIDEO_ID, null);
            videoStarted = args.getBoolean(PARAM_VIDEO_STARTED, false);
            // Saved state wins over the arguments for both the id and the flag; a saved bundle
            // without an id yields null and fails below.
            if (savedInstanceState != null) {
                videoStarted = savedInstanceState.getBoolean(PARAM_VIDEO_STARTED, false);
                videoId = savedInstanceState.getString(PARAM_VIDEO_ID, null);
            }

            // The fragment cannot work without an id; the exception is caught and rethrown with
            // the TAG prefix.
            if (videoId == null) {
                throw new IllegalStateException();
            }

            videoContent = new VideoItem(videoId);
            // The inherited initialScreen field holds the ad URL that is later passed to the child
            // fragment and to the player as "adTagUrl".
            initialScreen = AdTags.buildContentAdUrl("events", true, videoContent, null);
        } catch (Exception e) {
            throw new IllegalArgumentException(TAG + " onCreate exception: "+ e.getMessage());
		}

		// Register for EventHub events
		eventBus = EventHub.getInstance();
		// compose(bindToLifecycle()) ends the subscription with the fragment lifecycle; each event
		// is routed to onLiveEventBusEvent.
		eventBus.getEventBus().compose(bindToLifecycle()).subscribe(eventListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AspApplication.logInfo(TAG, "onCreateView");

		// Inflate the layout
		View root = inflater.inflate(R.layout.fragment_live_broadcast_video, null);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Back from the back stack, the child added before is still there and gets its view again.
        videoLiveFragment = (VideoLiveFragment) fragmentManager.findFragmentById(R.id.video_live_fragment_container);
        // The child is created and committed only when none is found, so a restored child is never
        // added twice.
        if (videoLiveFragment == null) {
            videoLiveFragment = new VideoLiveFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.video_live_fragment_container, videoLiveFragment);
            fragmentTransaction.commit();
        }
        // Runs for both a found and a new child, so a restored child also receives the current
        // item and ad URL.
        videoLiveFragment.setEvent(videoContent, initialScreen);

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player comes from the host activity rather than being created here, so onDestroy
		// removes this fragment as its callback and drops the reference.
		if (player != null) {
            player.setLocale(null);
            player.setCallback(null);
			player = null;
		}
		eventBus = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if (player != null) {
            // Only the playback controller is released with the view; the callback stays until
            // onDestroy.
            player.setPlaybackController(null);
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());

		// Load the content item, then track the view and start playback.
		HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(
				new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean isSuccess) {
                        // The response can arrive after the fragment is detached, where getString
                        // or getActivity would fail, so late responses are dropped.
                        if (!LiveBroadcastVideoFragment.this.isAdded()) {
                            return;
                        }

                        AspApplication.logInfo(TAG,
                                String.format(Locale.US, "Loading Content Details - onResponse: %s", videoContent.getId()));
						// Tracking comes before playback; both run on every successful load, and
						// therefore on every resume.
						trackVideoView();
						initVideoPlayback();
                        AspApplication.logInfo(TAG, String.format(Locale.US, "END - loadContent Response"));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        if (!LiveBroadcastVideoFragment.this.isAdded()) {
                            return;
                        }
                        AspApplication.logError(TAG, "Loading Content Details - onErrorResponse: " + error);
                        // On failure only a snackbar is shown, and no player is touched.
                        WslSnackbar.showError(getContext(), getString(R.string.generic_error_video), 0);
					}
				});

        AspApplication.logInfo(TAG, String.format(Locale.US, "Loading Content Hub"));
        // The load is issued on every resume; the callbacks above decide whether playback starts.
        AspApplication.getInstance().getAppComponent()
                .loadContent(getActivity(), CachedDataLoader.NEVER_EXPIRES, videoContent.getId(), false, false, callbacks);

		if (adRefreshPending) {
			refreshAds();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // The id is written only when an item exists, while the flag is written every time.
        if (videoContent != null) {
            outState.putString(PARAM_VIDEO_ID, videoContent.getId());
        }
		outState.putBoolean(PARAM_VIDEO_STARTED, videoStarted);
	}

	// *************************************************************************
	// Helpers
	// *************************************************************************

	private void initVideoPlayback() {

		// The null check keeps a type already chosen by the language chooser.
		if (playerType == null) {
			playerType = PlayerSourceMapper.toPlayerKind(videoContent.getVideoPlaybackSpec());
		}
		player = getSingleActivity().getVideoPlayer(playerType);
		// When the activity has no player of this type, nothing below runs: no callback, no flag
		// and no positioning.
		if (player == null) {
			return;
		}
        player.setCallback(this);
		// Marks the argument bundle as started before playback; this same bundle is also passed to
		// the player as "parentArgs".
		getArguments().putBoolean(PARAM_VIDEO_STARTED, true);
		player.setPlaybackController(this);

		// The player is positioned and shown before it is activated.
		repositionPlayer();

		player.setActive(true);
		// The player's current locale chooses which per-language video id is compared with the
		// playing one and loaded below.
		Locale languageToPlay = player.getLocale();
		String playerVideoId = videoContent.getTitleFor(languageToPlay);

		// if there is something playing and that video is of a different language, pause it
		if (player.isPlaying() && !playerVideoId.equals(player.getVideoId())) {
			player.pause();
		}

		// Set the locale for the player (if the video has multiple languages)
		if (videoContent.hasMultipleLocales()) {
			// A locale that is already set is kept. Otherwise the user locale is used when the
			// item supports it, and the item's default locale when it does not.
			if (player.getLocale() == null) {
				Locale locale = UserSession.getUserLocale(getActivity());
				if (videoContent.supportsLocale(locale)) {
					player.setLocale(locale);
				} else {
                    AspApplication.logError(TAG, "User locale not available in broadcast locales. Using default locale.");
                    Locale defaultLocale = videoContent.getLocale();
					player.setLocale(defaultLocale);
				}
			}

			// Raises the state itself so onPlayerStateChanged pushes the player's locale to the
			// child fragment.
			onPlayerStateChanged(VideoPlayer.PlayerState.STATE_MULTIPLE_LANGUAGES_AVAILABLE);
		}

		// If this video is already playing, don't replay
		if (!player.isCurrentVideo(playerVideoId)) {
			Bundle playerArgs = new Bundle();
			playerArgs.putString("videoId", playerVideoId);
			playerArgs.putSerializable("provider", videoContent.getVideoSource(languageToPlay));
			playerArgs.putString("title", videoContent.getTitle());
			playerArgs.putString("contentId", videoContent.getId());
			playerArgs.putBoolean("autoPlay", true);
			playerArgs.putInt("videoType", 2);
			playerArgs.putString(PARAM_PARENT_CLASS, LiveBroadcastVideoFragment.class.getCanonicalName());
			playerArgs.putBundle("parentArgs", getArguments());
			playerArgs.putString("adTagUrl", initialScreen);
			try {
				// setArguments may throw ServiceException, which the catch below handles.
				player.setArguments(playerArgs, this);
                // Reports a livestream start once per fragment, including across recreation via
                // the restored flag.
                if (!videoStarted) {
                    AnalyticsTracker.getInstance().trackLivestreamStart(playerArgs.getString("title"),
                            videoContent.getId());
                    videoStarted = true;
                }
                // EMBED players lock the screen to portrait; other types follow the sensor.
                if (VideoPlayer.PlayerType.EMBED.equals(player.getPlayerType())) {
                    getSingleActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getSingleActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (ServiceException e) {
                // The failure is logged with its message, an error is shown, and the user is sent
                // home only if the fragment is still added.
                Bundle bundle = new Bundle();
                bundle.putString("error", e.getMessage());
                AnalyticsTracker.getInstance().logEventWithUser("video_playback_error", bundle);

                WslSnackbar.showError(getContext(),
                        getString(R.string.generic_error_video), 0);

                if (isAdded()) {
                    AspApplication.logInfo(TAG, "initVideoPlayback - WslVideoException. Navigating to Home.");
                    getSingleActivity().showFragment(new HomeFragment());
                }
            }

            AspApplication.logInfo(TAG, "END initVideoPlayback");
		}
	}

    private void onLiveEventBusEvent(Object objectEvent) {
        // Each hub event is treated as a Pair whose first element is a ViewEvent; only
        // LANGUAGE_ICON_CLICKED is acted on.
        Pair event = (Pair) objectEvent;

        EventHub.ViewEvent viewEvent = (EventHub.ViewEvent) event.first;
        AspApplication.logInfo(TAG, "Received Live Event Bus Event: " + event.first);
        switch (viewEvent) {
            case LANGUAGE_ICON_CLICKED:
                showLanguageChooser();
                break;
        }
    }

	private void repositionPlayer() {
        // On large screens the player is sized and placed over the key art; otherwise its stored
        // container is restored.
        if (WatchEventHelper.isLargeScreen(AspApplication.getInstance())) {
            // Size the player to the key art container
            View root = getView();
            if (root == null) {
                return;
            }
            int playerWidth = root.findViewById(
                    R.id.event_keyart_container).getWidth();
            // Example: a width of 1280 gives round(1280 / 1.78) = 719.
            int playerHeight = Math.round(playerWidth / 1.78F); // keep aspect ratio

            // Distance available for the video
            Point size = UiUtils.getScreenSize(getContext());
            int actionBarSize = Math.round(UiUtils.getActionBarSize(getContext()));
            int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
            // Example: screen height 1600, status bar 50 and action bar 112 leave 1438.
            int availableHeight = size.y - statusBarHeight - actionBarSize;

            // Absolute value from top
            int top = (availableHeight / 2) - (playerHeight / 2); // Video vertically centered
            top += actionBarSize;

            player.setContainerSize(playerWidth, playerHeight);
            player.refreshControls();
            player.setContainerY(top);
            player.setContainerX(0);
            player.show();
        } else {
            player.restoreContainer();
            player.refreshControls();
            player.show();
        }
	}

	private void trackVideoView() {
		String url = AspApplication.getInstance().getTracker().contentSlug(videoContent.getId());
		AspApplication.getInstance().getTracker().trackPageView(getPageName(), url, null);
	}

    public boolean isChatVisible() {
        // In fullscreen, tablets report chat as visible and phones only do so in landscape;
        // otherwise one of the two chat views must be visible.
        if (player != null && player.isFullscreen()) {
            if (UiUtils.isTablet(getContext())) {
                return true;
            } else {
                return UiUtils.getOrientation(getActivity()) == (Configuration.ORIENTATION_LANDSCAPE);
            }
        }

        View root = getView();
        // Before a view exists or after it is gone, chat counts as hidden.
        if (root == null) {
            return false;
        }
        if (root.findViewById(R.id.live_chat_conversation).
                getVisibility() == View.VISIBLE) {
            return true;
        }

        return root.findViewById(R.id.live_chat_conversation_list).
                getVisibility() == View.VISIBLE;
    }

	@Override
	public VideoPlayer.PlayerState getPlayerState() {
		// Without a player the state is STATE_DEFAULT. Playing without a ready container gives
		// STATE_PENDING_MINIMIZE, not playing gives STATE_PENDING_HIDE, and anything else is
		// STATE_DEFAULT.
		if (player == null) {
			return VideoPlayer.PlayerState.STATE_DEFAULT;
		}

		if (player.isPlaying() && !player.isContainerReady()) {
			return VideoPlayer.PlayerState.STATE_PENDING_MINIMIZE;
		}

		if (!player.isPlaying()) {
			return VideoPlayer.PlayerState.STATE_PENDING_HIDE;
		}

		return VideoPlayer.PlayerState.STATE_DEFAULT;
	}

	// *************************************************************************
	// Public Methods
	// *************************************************************************

	@Override
	public WslAdView getAdView() {
		// The ad view lives in the child fragment, so it is null until onCreateView has run.
		if (videoLiveFragment == null) {
			return null;
		} else {
			return videoLiveFragment.getAdView();
		}
	}

	@Override
	public void setupActionBar() {
		UiUtils.setUpActionBarWithBackground(getSingleActivity(), R.drawable.ab_watch_bg);

		analytics.UiUtils.hideToolbarShadow(this.getSingleActivity());

		ActionBar actionBar = getSingleActivity().getSupportActionBar();
		actionBar.setTitle(videoContent.getTitle());
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.LIVE_VIDEO;
	}

	@Override
	public void onPlayerStateChanged(VideoPlayer.PlayerState state) {
		// The three checks are independent: leaving fullscreen repositions, language states sync
		// the child's locale, and an error sends the user home while the fragment is added.
		if (VideoPlayer.PlayerState.STATE_NOT_FULLSCREEN.equals(state)) {
            AspApplication.logInfo(TAG, "onPlayerStateChange - Player Not Full Screen. Will Reposition.");
            repositionPlayer();
		}

		if (VideoPlayer.PlayerState.STATE_MULTIPLE_LANGUAGES_AVAILABLE.equals(state) ||
				VideoPlayer.PlayerState.STATE_LANGUAGE_SELECTED.equals(state)) {
			// Keeps the child fragment's locale in step with the player.
			Locale locale = player.getLocale();
			videoLiveFragment.setLocale(locale);
		}

		if (VideoPlayer.PlayerState.STATE_ERROR.equals(state) && isAdded()) {
			AspApplication.logInfo(TAG, "onPlayerStateChange - STATE_ERROR. Navigating to Home.");
			getSingleActivity().showFragment(new HomeFragment());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			// When the helper suppresses switching, the player is only repositioned. Otherwise
			// portrait leaves fullscreen and repositions, landscape enters fullscreen, and other
			// orientations are ignored.
			if (PlayerOrientationHelper.shouldSuppressOrientationSwitch(getSingleActivity(), player)) {
				repositionPlayer();
			} else {
                int newConfigOrientation = newConfig.orientation;
				if (newConfigOrientation == Configuration.ORIENTATION_PORTRAIT) {
					player.setFullscreen(false);
					repositionPlayer();
				} else if (newConfigOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					player.setFullscreen(true);
				}
			}
		}
	}

	public void showLanguageChooser() {
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		SurfDataReader surfDataReader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
		builder.setIcon(R.drawable.wsl_logo);

		final List<Locale> locales = videoContent.getLocales();
		// With no locales no dialog is built or shown.
		if (locales.size() == 0) { // No locales to choose from
			return;
		}

		final LanguageAdapter adapter = new LanguageAdapter(activity, android.R.layout.select_dialog_item);

		// Rows are added in the same order as locales, so the dialog's "which" index maps straight
		// back into the list. The data reader's name is used when it has one, otherwise the system
		// display language.
		for (Locale loc : locales) {
			String s = surfDataReader.getLanguageName(loc.getLanguage());
			if (!TextUtils.isEmpty(s)) {
				adapter.add(s);
			} else {
				adapter.add(loc.getDisplayLanguage());
			}
		}

		if (player != null) {
			// Marks the player's current locale as selected.
			adapter.setSelectedLocale(player.getLocale());
        }

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Locale l = locales.get(which);
				// The chosen locale's source decides the player type; a null type keeps the
				// current player.
				VideoPlayer.PlayerType type = PlayerSourceMapper.toPlayerKind(videoContent.getVideoSource(l));

                AspApplication.logInfo(TAG, "languageChooserDialog - Player Type: " + type + ", Locale: " + l);

				if (type != null) {
					// Switch to the player for the selected source
					if (!type.equals(playerType)) {
						playerType = type;
						SingleActivity activity = (SingleActivity) getActivity();
						// A different type fetches another player from the activity, which may be
						// null; in that case the rest is skipped.
						player = activity.getVideoPlayer(playerType);
					}
				}

				if (player != null) {
					// The locale is set first, the child is notified, and then initVideoPlayback
					// reruns with the stored playerType and loads the new id if it is not current.
					player.setLocale(l);
                    AspApplication.logInfo(TAG, "Language chosen " + l.getLanguage());
					onPlayerStateChanged(VideoPlayer.PlayerState.STATE_LANGUAGE_SELECTED);

					initVideoPlayback();
				}

				dialog.dismiss();

			}
		});

		builder.show();

	}

	public void refreshAds() {
		// Reloads only when the child already has an ad view.
		WslAdView adView = getAdView();
		if (adView != null) {
			adView.reload();
		}
	}

    @Override
    public void exitFullscreen() {
        setupActionBar();

        Activity activity = getActivity();
        // On phones in landscape this requests portrait. Otherwise it leaves player fullscreen if
        // active, and failing that closes the open conversation before the conversation list
        // through the event hub.
        if (!UiUtils.isTablet(activity) &&
                (UiUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (player != null && player.isFullscreen()) {
            player.setFullscreen(false);
        } else {
            View root = getView();
            if (root.findViewById(R.id.live_chat_conversation).
                    getVisibility() == View.VISIBLE) {
                EventHub.getInstance().
                        sendEvent(new Pair<>(EventHub.ViewEvent.CONVERSATION_CLOSED, null));
            } else if (root.findViewById(R.id.live_chat_conversation_list).
                    getVisibility() == View.VISIBLE) {
                EventHub.getInstance().
                        sendEvent(new Pair<>(EventHub.ViewEvent.CONVERSATION_LIST_CLOSED, null));
            }
        }
    }
}
