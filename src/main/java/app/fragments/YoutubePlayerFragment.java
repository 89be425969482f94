/*
 * Hosts a YouTube player view inside an AspVideoPlayerFrameLayout supplied by the caller and
 * implements the app's VideoPlayer contract. onCreateView inflates the layout, creates the
 * YouTubePlayerTracker and calls setUpPlayer, which registers the lifecycle and fullscreen
 * listeners and initializes the player. The YouTubePlayer reference is only set in onReady, so the
 * playback methods guarded by player != null do nothing until then. Callers send video requests
 * through setArguments(Bundle, Object), which resumes, leaves playback alone, or loads a new
 * video, and keeps the bundle so the parent fragment can be recreated by reflection. videoId,
 * playing and playbackPosition are shared by pause, startPlayback, hide and setArguments.
 * containerLayout must be set through attachContainer before any method that dereferences it.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;
import analytics.ServiceException;

import app.common.UiUtils;
import app.display.ScreenKeeper;
import player.VideoPlayer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class YoutubePlayerFragment extends Fragment implements VideoPlayer, AspVideoPlayerFrameLayout.OnFrameLayoutGestureListener{

	/**
	 * Holds the last value passed to setFullscreen; setArguments uses it to decide whether a
	 * repeat request may return early.
	 */
	private boolean fullScreen;
	private String videoId;
    /**
     * Seconds, not milliseconds. It is saved by pause and reset to 0 by hide and when a different
     * video is requested; a nonzero value makes setArguments cue at that second.
     */
    private float playbackPosition = 0f;
	/**
	 * Set only by this class when it calls play, load or pause, not by player state callbacks.
	 */
	private boolean playing = false;
	private boolean active = false;
	private Locale locale;
	private YouTubePlayer player;
	/**
	 * 1 turns on start and complete tracking; 2 is passed as a boolean flag to the pause and play
	 * tracking calls.
	 */
	private int videoType = 0;
	private String title = null;
	private String contentId = null;
	private YouTubePlayerView playerView;
	private ViewGroup fullScreenContainer;
	private AspVideoPlayerFrameLayout containerLayout;
	private Object customData;
	/**
	 * The last bundle that reached the end of setArguments; getParentArgs and getParentClass read
	 * from it.
	 */
	private Bundle playerArgs;
	/**
	 * Created in onCreateView; supplies the player state for setArguments and the current second
	 * for pause and getPlaybackPosition.
	 */
	private YouTubePlayerTracker tracker;

	/**
	 * Assigned in onCreateView after setUpPlayer; setFullscreen dereferences it.
	 */
	private WindowInsetsControllerCompat insetsController;

	private void setUpPlayer(){
		getLifecycle().addObserver(playerView);
		playerView.addFullscreenListener(new FullscreenListener() {
			// Captured when the listener is created, so setUpPlayer must run while the fragment is
			// attached.
			private final AppCompatActivity activity = (AppCompatActivity)requireActivity();
			@Override
			public void onExitFullscreen() {
				playerView.setVisibility(View.VISIBLE);
				fullScreenContainer.setVisibility(View.GONE);
				fullScreenContainer.removeAllViews();
				// Nothing changes when the activity already follows the sensor.
				int orientation = activity.getRequestedOrientation();
				if(orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR){
					// Force portrait first, then hand the orientation back to the sensor
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				setFullscreen(false);
			}

			@Override
			public void onEnterFullscreen(@NonNull View view, @NonNull Function0<Unit> exitCallback) {
				playerView.setVisibility(View.GONE);
				fullScreenContainer.setVisibility(View.VISIBLE);
				// The view supplied by the library is shown in fullScreenContainer while the
				// inline playerView is hidden; onExitFullscreen reverses this and empties the
				// container.
				fullScreenContainer.addView(view);
				int orientation = activity.getRequestedOrientation();
				// A fixed landscape request is left as it is; otherwise the sensor-landscape
				// request allows either landscape side.
				if(orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				setFullscreen(true);
			}
		});

		// Without a context the method returns after registering the listeners but before
		// initialize, so onReady never runs and player stays null.
		if(getContext() == null) return;
		// Automatic initialization is turned off so that the explicit initialize call below, with
		// these options, sets up the player.
		playerView.setEnableAutomaticInitialization(false);
		IFramePlayerOptions options = new IFramePlayerOptions.Builder()
				.controls(1)
				.fullscreen(1)
				.build();

		AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
			@Override
			public void onReady(@NonNull YouTubePlayer player) {
				YoutubePlayerFragment.this.player = player;
				// From here on the tracker receives the player's events, which is what its state
				// and current second come from.
				YoutubePlayerFragment.this.player.addListener(tracker);
			}

			@Override
			public void onStateChange(@NonNull YouTubePlayer player, @NonNull PlayerConstants.PlayerState state) {
				super.onStateChange(player, state);
				// requireActivity throws IllegalStateException if a state change arrives after the
				// fragment has detached.
				AppCompatActivity activity = (AppCompatActivity)requireActivity();
				switch (state) {
				case PLAYING:
					ScreenKeeper.setKeepScreenOn(Boolean.TRUE, activity);
					break;
				case PAUSED:
					ScreenKeeper.setKeepScreenOn(Boolean.FALSE, activity);
					break;
				case ENDED:
					ScreenKeeper.setKeepScreenOn(Boolean.FALSE, activity);
					if(videoType == 1) {
						AnalyticsTracker.getInstance().trackVodComplete(title, contentId);
					}
					break;
				default:
					break;
				}
			}
		};
		playerView.initialize(listener, options);

	}

	@Override
	public void setFullscreen(boolean fullScreen) {
		AppCompatActivity activity = (AppCompatActivity)requireActivity();
		SingleActivity sActivity = (SingleActivity)requireActivity();
		if (fullScreen) {
			insetsController.hide(WindowInsetsCompat.Type.systemBars());
			playerView.matchParent();
			activity.getSupportActionBar().hide();
			sActivity.setFullscreen(true);
			sActivity.getToolbarManager().hide();
			this.fullScreen = true;
		} else {
			playerView.wrapContent();
			insetsController.show(WindowInsetsCompat.Type.systemBars());
			activity.getSupportActionBar().show();
			sActivity.setFullscreen(false);
			sActivity.getToolbarManager().show();
			this.fullScreen = false;
		}
	}

	@Override
	public Object getData() {
		return customData;
	}

	@Override
	public boolean isCurrentVideo(String videoId) {
		// A null current id never matches, so after hide every request counts as a different
		// video.
		return this.videoId != null && this.videoId.equals(videoId);
	}

	@Override
	public boolean isFullscreen(){
		return fullScreen;
	}

	@Override
	public void setArguments(Bundle args, Object customData) throws ServiceException {
		// A paused player with a saved position resumes right here when the same videoId is
		// requested. On this path no ServiceException is thrown, and title, contentId, customData
		// and playerArgs keep their old values.
		if (tracker.getState() == PlayerConstants.PlayerState.PAUSED && playbackPosition != 0f && player != null
				&& isCurrentVideo(args.getString("videoId", null))) {
			player.play();
			playing = true;
			return;
		}
		// A local that shadows the field; this.videoId still holds the previous id until the
		// assignment below.
		String videoId = args.getString("videoId",null);
		// These fields and customData are overwritten before the null check, so a request that
		// then throws still changes them.
		videoType = args.getInt("videoType", 0);
		title = args.getString("title", null);
		contentId = args.getString("contentId", null);
		AspApplication.logInfo("AndroidYoutubePlayer","Requested: "+videoId+", Current: "+this.videoId+",  Position: " + playbackPosition);
		this.customData = customData;
		if(videoId==null){
			//fail
			throw new ServiceException("No video Id found.");
		}
		else if(videoId.equals(this.videoId) && isPlaying() && !isFullscreen() )
			//already playing
			return;
		if(!videoId.equals(this.videoId)){
			//video changed
			playbackPosition = 0f;
		}
		this.videoId = videoId;
		// Until onReady has run, only videoId and playerArgs are stored and nothing is loaded.
		if(player!=null){
			show();
			if(isContainerReady()) {
				restoreContainer();
			}
			AspApplication.logInfo("AndroidYoutubePlayer","Loading video: "+videoId+", @: "+playbackPosition);
			try {
				// Example: after pause saved 42.5, the same id cues at 42.5 seconds; a new id has
				// position 0 and goes to loadVideo. Both branches set playing to true.
				if (playbackPosition > 0) {
					player.cueVideo(this.videoId, playbackPosition);
					playing = true;
					AspApplication.logInfo("AndroidYoutubePlayer", "cueVideo. Loading Video " + this.videoId);
				} else {
					player.loadVideo(this.videoId, playbackPosition);
					playing = true;
					AspApplication.logInfo("AndroidYoutubePlayer", "loadVideo. Loading Video " + this.videoId);
				}
				if(videoType == 1){
					AnalyticsTracker.getInstance().trackVodStart(title, contentId);
				}
			}catch(IllegalStateException e){
			}
		}
		// Reached only by requests that did not return early or throw; the reflection-based parent
		// restore reads this bundle.
		playerArgs = args;
	}

	@Override
	public void requestPause(){
		// Unlike pause(), this does not save playbackPosition.
		if(containerLayout.getVisibility()== View.VISIBLE && player!=null){
			player.pause();
			playing = false;
		}
	}

	public Bundle getPlayerArguments(){
		return playerArgs;
	}

	@Override
	public void restoreContainer() {
		containerLayout.resetLayoutToDefaultDimensions();
		try{
			// An IllegalStateException from wrapContent is ignored, so the container reset above
			// still takes effect.
			playerView.wrapContent();
		}catch(IllegalStateException e){

		}
	}

	@Override
	public void startPlayback() {
		try {
			// Reloads from the saved second only when not already playing; on an
			// IllegalStateException, hide clears all video state.
			if (player != null && videoId != null && !playing) {
				AspApplication.logInfo("AndroidYoutubePlayer","resumePlayback");
				player.loadVideo(videoId, playbackPosition);
				playing = true;
				AnalyticsTracker.getInstance().trackPlayAfterPause(title, contentId, null, videoType == 2);
			}
		}catch(IllegalStateException e){
			hide();
		}
	}

	@Override
	public void releaseContainer(){
		containerLayout.dockBelowActionBar(null);
	}

	@Override
	public void onFullscreenChanged(boolean visible){
		try {
			if (visible) {
                FragmentActivity fa = getActivity();
				// With a visible container, the dimensions are reset unless the host is a
				// SingleActivity whose player is docked; any exception also leads to a reset.
				if(!(fa instanceof SingleActivity) || !((SingleActivity)fa).isPlayerDocked()){
					containerLayout.resetLayoutToDefaultDimensions();
				}
			}
		}catch(Exception e){
			containerLayout.resetLayoutToDefaultDimensions();
		}
	}

	@Override
	public void startIfReady(){
		if(containerLayout.getVisibility() == View.VISIBLE && player!=null){
			player.play();
			playing = true;
		}
	}
	@Override
	public void onTap(){
		// isContainerReady reports whether the container is minimized, so a tap recreates the
		// parent fragment only in that state.
		if(isContainerReady()) {
			restartParentFragment();
		}

	}

	@Override
	public boolean isContainerVisible(){
		return containerLayout.getVisibility() == View.VISIBLE;
	}

	@NonNull
    @Override
	public PlayerType getPlayerType() {
		return PlayerType.YOUTUBE;
	}
	public void inflatePlayerView(@NonNull Activity activity){
		// Replaces the container's children and the playerView field; the new view is not passed
		// to setUpPlayer here. Nothing happens before attachContainer.
		if(containerLayout != null) {
			containerLayout.removeAllViews();
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			playerView = (YouTubePlayerView) layoutInflater.inflate(R.layout.youtube_video_player, containerLayout, true).findViewById(R.id.youtube_video_container);
		}
	}
	@Override
	public String getVideoId() {
		return videoId;
	}

	@Override
	public void attachContainer(AspVideoPlayerFrameLayout container) {
		containerLayout = container;
	}

	@Override
	public void refreshControls() {
		containerLayout.clearPadding();
	}

	@Override
	@NonNull
	public AspVideoPlayerFrameLayout getContainer() {
		return containerLayout;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	public void restartParentFragment() {
        FragmentActivity activity = getActivity();
		if(activity instanceof SingleActivity) {
			SingleActivity act = (SingleActivity) activity;
			AspApplication.logInfo("AndroidYoutubePlayer","Need to restart the fragment in which this video started from. Video Id: "+getVideoId());
			// A null class, from a missing or unknown name, means there is nothing to restart.
			Class clazz = getParentClass();
			if(clazz!=null) {
				try {
                    // The first public constructor is invoked with no arguments; a constructor
                    // that needs arguments ends in the IllegalArgumentException branch.
                    Constructor<?> constructor = clazz.getConstructors()[0];
					SingleActivityFragment newFragment = (SingleActivityFragment) constructor.newInstance();
					newFragment.setArguments(getParentArgs());
					act.restoreVideoParentFragment(newFragment);
					AspApplication.logInfo("AndroidYoutubePlayer","Resuming fragment: "+newFragment);
				} catch (java.lang.InstantiationException e) {
					AspApplication.logError("AndroidYoutubePlayer", "Error instantiating fragment" + e);
				}  catch (IllegalAccessException e) {
					AspApplication.logError("AndroidYoutubePlayer", "Error accessing fragment" + e);
				}catch (IllegalArgumentException e) {
					AspApplication.logError("AndroidYoutubePlayer", "Error creating fragment" + e);
				} catch (InvocationTargetException e) {
					AspApplication.logError("AndroidYoutubePlayer", "Error invoking fragment" + e);
				}
			}
		}
	}

	@Override
	public void hide() {
		if(player != null) {
			try{
				player.pause();
			}catch(IllegalStateException e){

			}
		}
		// Clearing videoId and playbackPosition makes the next setArguments load the video from 0
		// as a new one; errors from pause are ignored.
		locale = null;
		videoId = null;
		customData = null;
		playbackPosition = 0f;
		playing = false;
		if(containerLayout!=null)
			containerLayout.hide();
	}

	/**
	 * Moves this player to overlay the given view.
     * @param context the context of the current view
     * @param view The view to overlay.
	 */
	@Override
	public void alignContainerTo(Context context, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Screen coordinates include the status bar. Example: a view at screen y 300 with a
		// 60-pixel status bar puts the container at y 240.
		location[1] -= UiUtils.getStatusBarHeight(context);
		AspApplication.logInfo("AndroidYoutubePlayer", String.format("(%d, %d)", location[0], location[1]));
        FrameLayout.LayoutParams layoutParams;
		// The cast requires the target view to sit in a FrameLayout. Its own LayoutParams object
		// gets the measured size and is then set on the container.
		layoutParams = ((FrameLayout.LayoutParams)view.getLayoutParams());

		AspApplication.logInfo("AndroidYoutubePlayer", String.format("(%d, %d, %d, %d)", layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.rightMargin));
		layoutParams.width = view.getMeasuredWidth();
		layoutParams.height = view.getMeasuredHeight();
		containerLayout.setLayoutParams(layoutParams);
		setContainerPosition(location);
		containerLayout.requestLayout();
	}
	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean isContainerReady(){
		return containerLayout.isMinimized();
	}
	@Override
    public void setData(Object customData){
        this.customData = customData;
    }
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only acts once the player is ready; portrait leaves fullscreen, landscape enters it, and
        // any other orientation value changes nothing.
        if (player != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setFullscreen(false);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setFullscreen(true);
            }
        }
    }

	@Override
	public void setVisibility(int visibility) {
		containerLayout.setVisibility(visibility);
	}

	@Override
	public void show() {
		AspApplication.logInfo("AndroidYoutubePlayer","show "+containerLayout);
		containerLayout.show();
	}

	@Override
	public Bundle getParentArgs() {
		// Reads the nested "parentArgs" bundle from the last accepted arguments.
		return playerArgs.getBundle("parentArgs");
	}

	@Override
	public Class getParentClass() {
		Class clazz = null;
        String name = playerArgs.getString("parentClass", null);
		if(name!=null){
			try {
				// A missing class is swallowed and reported as null.
				clazz = Class.forName(name);
			} catch (ClassNotFoundException e) {
			}
		}
		return clazz;
	}

	@Override
	public void setContainerX(float x) {
		containerLayout.setX(x);
	}

	@Override
	public void setContainerY(float y) {
		containerLayout.setY(y);
	}

	@Override
	public void setContainerPosition(int[] position) {
		containerLayout.setX(position[0]);
		containerLayout.setY(position[1]);
	}

	@Override
	public boolean isAutoPlay() {
		// False when setArguments has not yet stored a bundle.
		return playerArgs != null && playerArgs.getBoolean("autoPlay", false);
	}

	@Override
	public long getPlaybackPosition() {
		// The tracker reports seconds, so 12.5 becomes 12500 milliseconds.
		return (long) (tracker.getCurrentSecond() * 1000);
	}

	@Override
	public void setContainerSize(int width, int height) {
		containerLayout.resetLayoutToDimensions(width, height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.youtube_video_player, container,false);
		playerView = (YouTubePlayerView) rootView.findViewById(R.id.youtube_video_container);
		fullScreenContainer = (ViewGroup) rootView.findViewById(R.id.full_screen_view_container);
        // The tracker must exist before setUpPlayer, because the onReady() callback hands it to the
        // player.
        tracker = new YouTubePlayerTracker();

		setUpPlayer();

		// Swiping reveals the system bars only transiently while setFullscreen(true) keeps them
		// hidden.
		insetsController = WindowCompat.getInsetsController(requireActivity().getWindow(), requireActivity().getWindow().getDecorView());
		insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		return rootView;
	}

	@Override
	public void onResume(){
		super.onResume();
		AspApplication.getInstance().getTracker().logScreenView("AndroidYoutubePlayer", AnalyticsTracker.PageName.YOUTUBE_VIDEO_PLAYER);
	}

	@Override
	public void pause(){
        try {
            if (player != null) {
                player.pause();
				// The current second is kept so that startPlayback or a repeat setArguments
				// resumes there; any exception is only logged.
				playbackPosition = tracker.getCurrentSecond();
                playing = false;
                AnalyticsTracker.getInstance().trackPause(title, contentId, null, videoType == 2);
            }
        }catch(Exception e){
            AspApplication.logInfo("AndroidYoutubePlayer",e.getMessage());
        }
	}
}
