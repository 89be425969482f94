package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.common.UiUtils;
import app.content.UserSession;
import com.lorbebex.android.AspApplication;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import player.AdContainerHost;
import player.AdContentController;
import player.VideoPlayer;

import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Abstract video player class to be used for prototyping a new video player
 *  For reuse of all content-related callback functionality.
 */
public abstract class BaseVideoPlayer implements VideoPlayer,
        AspVideoPlayerFrameLayout.OnFrameLayoutGestureListener {

    /**
     * Log tag used by this player's messages.
     */
    public static final String TAG = "h0";

    /**
     * Never assigned in this class; it must be set before setLocale() is called.
     */
    Context context;

    /** View that contains the player display */
    AspVideoPlayerFrameLayout container;

    /** Flag that should reflect the player state */
    boolean fullscreen = false;

    AdContentController callback;

    AdContainerHost playbackController;

    /** Id for video to play */
    String videoId;

    /** Url for video to play */
    String streamUrl;

    /** Optional locale context for the stream to play */
    Locale locale;

    /** Optional arguments to load media */
    Bundle arguments;

    /** Optional data to use during stream selection */
    Object data;

    /** Held by a screen for its video */
    boolean active = false;

    /** Current player state */
    VideoPlayer.PlayerState playerState = VideoPlayer.PlayerState.STATE_DEFAULT;

    String adTagUrl;
    Map requestParams;

    //region Location adjustment methods
    /**
     * Sets the container visibility and restores it from the minimized state.
     */
    @Override
    public void setVisibility(int visibility) {
        // Any visibility change also leaves the minimized state.
        container.setVisibility(visibility);
        container.setMinimized(false);
    }

    @Override
    public boolean isContainerReady() {
        // True only while the container is minimized.
        return container.isMinimized();
    }

    @Override
    public boolean isContainerVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * The vertical position of the mini video player
     * @param y The y coordinate from top of screen
     */
    @Override
    public void setContainerY(float y) {
        container.setY(y);
    }

    /**
     * The horizontal position of the mini video player
     * @param x The x coordinate from left of screen
     */
    @Override
    public void setContainerX(float x) {
        container.setX(x);
    }

    /**
     * Set the current position of the mini video player
     * @param position An array with the x,y coordinates of the player view
     */
    @Override
    public void setContainerPosition(int[] position) {
        // The array must hold at least two entries, x then y.
        container.setX(position[0]);
        container.setY(position[1]);
    }

    @Override
    public void setCallback(AdContentController callback) {
        this.callback = callback;
    }

    @Override
    public void setPlaybackController(AdContainerHost playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Restores the container layout to default layout dimensions.
     */
    @Override
    public void restoreContainer() {
        container.resetLayoutToDefaultDimensions();
    }

    @Override
    public void releaseContainer() {
        container.dockBelowActionBar(null);
    }

    /**
     * @return fullscreen state of the video player
     */
    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void onFullscreenChanged(boolean enabled) {

    }

    /**
     * Support for custom resizing of video player in the dock position
     */
    @Override
    public void setContainerSize(int width, int height) {
        container.resetLayoutToDimensions(width, height);
    }

    /**
     * Positions and sizes the video player window to match the anchor view.
     */
    @Override
    public void alignContainerTo(Context context, View anchor) {
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        // Screen coordinates include the status bar. Example: an anchor at y 300 with a 75 px
        // status bar gives 225.
        location[1] -= UiUtils.getStatusBarHeight(context);
        AspApplication.logInfo(TAG, String.format("(%d, %d)", location[0], location[1]));

        // The anchor's params must be FrameLayout.LayoutParams. That same object is resized and
        // set on the container, so both views share it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) anchor.getLayoutParams();
        AspApplication.logInfo(TAG, String.format("(%d, %d, %d, %d)",
                params.width, params.height, params.leftMargin, params.rightMargin));

        // Measured sizes are 0 until the anchor has been through a layout pass.
        params.width = anchor.getMeasuredWidth();
        params.height = anchor.getMeasuredHeight();
        container.setLayoutParams(params);

        // position the mini player in the anchor view
        setContainerPosition(location);
        container.requestLayout();
    }

    @Override
    public void attachContainer(AspVideoPlayerFrameLayout view) {
        // Gestures on the container are routed back to onTap().
        container = view;
        container.setOnFrameLayoutGestureListener(this);
    }

    @Override
    public AspVideoPlayerFrameLayout getContainer() {
        return container;
    }

    //endregion

    //region Methods for razing and rebuilding the player controls

    @Override
    public void hide() {
        container.hide();
    }

    @Override
    public void show() {
        container.show();
    }

    //endregion

    /**
     * Starts playback of the selected stream.
     */
    @Override
    public abstract void startPlayback();

    @Override
    public abstract void pause();

    //region Code for getting and setting the current player stream and state

    /**
     * @return Unique identifier used by the selected player implementation.
     */
    @Override
    public String getVideoId() {
        return videoId;
    }

    /**
     * @return The current media stream url, null by default
     */
    @Override
    public String getSourceUrl() {
        return null;
    }

    /**
     * Optional locale code for the selected media stream
     */
    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;

        // force session locale change if app session is active
        UserSession session = UserSession.restoreSession(context);
        if (session != null && locale != null) {
            AspApplication.logInfo("ExampleApp", "Setting locale to: " + locale.getLanguage());
            session.setLocale(locale.getLanguage());
        }
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * @return The auth token, null by default
     */
    @Override
    public AuthToken getAuthToken() {
        return null;
    }

    @Override
    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Pauses playback.
     */
    @Override
    public void requestPause() {
        pause();
    }

    /**
     * @return True if auto-play option has been set
     */
    @Override
    public boolean isAutoPlay() {
        if (arguments != null) {
            return arguments.getBoolean("autoPlay", false);
        }
        return false;
    }

    @Override
    public void setPlayerState(VideoPlayer.PlayerState state) {
        this.playerState = state;
    }

    /**
     * Start streaming video selection if it is ready
     */
    @Override
    public void startIfReady() {
        // A null or empty stream url skips playback.
        if (!TextUtils.isEmpty(streamUrl)) {
            startPlayback();
        }
    }

    /**
     * @return Duration of the active stream
     */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * @return The current position of the playback
     */
    @Override
    public long getPlaybackPosition() {
        return 0;
    }

    /**
     * The Class named by the "parentClass" argument, or null if missing or not found.
     */
    @Override
    public Class getParentClass() {
        // Unlike isAutoPlay(), this assumes arguments is non-null.
        String className = arguments.getString("parentClass", null);
        if (className != null) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Bundle arguments that were used to launch the parent class.
     */
    @Override
    public Bundle getParentArgs() {
        // Assumes arguments is non-null; null when no parentArgs bundle was stored.
        return arguments.getBundle("parentArgs");
    }

    @Override
    public void setArguments(Bundle arguments, Object data) {
        this.arguments = arguments;
        this.data = data;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * True if the current player is currently streaming video (and audio)
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    //endregion

    //region Misc helpers

    @Override
    public void refreshControls() {
        container.clearPadding();
    }

    /**
     * @param videoId Video id that was used to trigger a new player
     * @return True if it matches the current video id
     */
    @Override
    public boolean isCurrentVideo(String videoId) {
        return (videoId != null && videoId.equals(this.videoId));
    }

    @Override
    public String buildAdTagUrl(String baseUrl, VideoPlayer.AdBreakType adBreakType) {
        // Throws until ConsentManager.create() has been called.
        Map consentParams = ConsentManager.getInstance().getConsentParams();

        // add the consent params as query parameters
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder();
        for (Object o : consentParams.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // The casts rely on getConsentParams() storing only String keys and values.
            urlBuilder.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }

        String formattedUrl = urlBuilder.build().toString();
        // Placeholders are replaced after encoding; they hold only letters, digits and
        // underscores, so encoding leaves them unchanged. Example: "ct=1CT_PH1&vpos=1VPOS1"
        // becomes "ct=session&vpos=preroll" for PREROLL. Every other type gets standard and
        // midroll.
        switch (adBreakType) {
            case PREROLL:
                return formattedUrl.replace("1CT_PH1", "session").replace("1VPOS1", "preroll");
            default:
                return formattedUrl.replace("1CT_PH1", "standard").replace("1VPOS1", "midroll");
        }
    }

    @Override
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    @Override
    public String getAdTagUrl() {
        return adTagUrl;
    }

    @Override
    public void setRequestParams(Map requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public boolean isAdBreakPlaying() {
        return false;
    }


    //endregion

    /**
     * BEGIN CALLBACK METHODS
     */
    @Override
    public void onTap() {
        // Taps are ignored until a playback controller is set.
        if (playbackController != null) {
            playbackController.onContainerTapped();
        }
    }

    @Override
    public void onPlaybackReset() {

    }

    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onPlaybackCompleted() {

    }

    /**
     * END CALLBACK METHODS
     */
}
