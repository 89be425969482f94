/*
 * The contract every player implementation meets: placing and attaching its container, arguments
 * and data, locale, playback control, fullscreen and ad queries. Sizing and positioning go through
 * the container methods, and attachContainer hands over the layout they act on. The enums name the
 * player kinds, the states reported to hosts, the video providers and the ad break positions. The
 * default methods return null, false, zero or true, or do nothing, so a player overrides only what
 * it supports.
 */
package player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import analytics.AuthToken;
import analytics.ServiceException;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import java.util.Locale;
import java.util.Map;

/**
 * One of the app's three players (ExoPlayer, embedded web video, YouTube), as SingleActivity
 * selects it and the screens drive it. The defaults are the answers of a player that plays no ads
 * and reports nothing back (web embed, YouTube).
 */
public interface VideoPlayer {

    enum PlayerType {
        CURRENT,
        YOUTUBE,
        EXOPLAYER,
        EMBED
    }

    /**
     * These values reach AdContainerHost.onPlayerStateChanged and come back from
     * AdHost.getPlayerState.
     */
    enum PlayerState {
        STATE_DEFAULT,
        STATE_PENDING_MINIMIZE,
        STATE_PENDING_HIDE,
        STATE_NOT_FULLSCREEN,
        STATE_MULTIPLE_LANGUAGES_AVAILABLE,
        STATE_LANGUAGE_SELECTED,
        STATE_VIDEO_ENDED,
        STATE_ERROR
    }

    /** Where a video is served from (the content's provider code). */
    enum Image {
        AWS,
        YOUTUBE,
        EMBED
    }

    /**
     * Tells buildAdTagUrl whether the tag is for a break before the video or during it.
     */
    enum AdBreakType {
        PREROLL,
        MIDROLL
    }

    PlayerType getPlayerType();

    void setVisibility(int visibility);

    boolean isContainerReady();

    boolean isContainerVisible();

    void setContainerY(float y);

    void setContainerX(float x);

    void setContainerPosition(int[] position);

    void setContainerSize(int width, int height);

    void alignContainerTo(Context context, View anchor);

    void attachContainer(AspVideoPlayerFrameLayout container);

    void releaseContainer();

    void restoreContainer();

    AspVideoPlayerFrameLayout getContainer();

    default void setCallback(AdContentController callback) {
    }

    default void clearCallback() {
    }

    default void setPlaybackController(AdContainerHost playbackController) {
    }

    /**
     * Declared to throw ServiceException, so every caller must handle a failure to apply the
     * arguments and data.
     */
    void setArguments(Bundle arguments, Object data) throws ServiceException;

    Bundle getArguments();

    Bundle getParentArgs();

    Class getParentClass();

    void setData(Object data);

    Object getData();

    void setLocale(Locale locale);

    Locale getLocale();

    String getVideoId();

    default String getSourceUrl() {
        return null;
    }

    default AuthToken getAuthToken() {
        return null;
    }

    /**
     * Compares the given id with the player's own video id.
     */
    boolean isCurrentVideo(String videoId);

    boolean isAutoPlay();

    default void setPlayerState(PlayerState state) {
    }

    default void setRequestParams(Map requestParams) {
    }

    /**
     * By default the result is null, meaning there is no ad tag; players without ads keep that
     * default.
     */
    default String buildAdTagUrl(String baseUrl, AdBreakType adBreakType) {
        return null;
    }

    default void setAdTagUrl(String adTagUrl) {
    }

    default String getAdTagUrl() {
        return null;
    }

    default boolean isAdBreakPlaying() {
        return false;
    }

    default boolean isAdActive() {
        return false;
    }

    default boolean isAdSessionActive() {
        return false;
    }

    /**
     * The default is true, so nothing holds back release unless a player overrides this.
     */
    default boolean isSafeToRelease() {
        return true;
    }

    default void setReloadOnResume(boolean reload) {
    }

    /** The ad break playing now, or null. */
    default AuthToken getCurrentAdToken() {
        return null;
    }

    /** The bitrate of the video track playing, or null when unknown. */
    default String getVideoBitrate() {
        return null;
    }

    void startIfReady();

    void startPlayback();

    void pause();

    void requestPause();

    void show();

    void hide();

    void refreshControls();

    boolean isPlaying();

    /**
     * Set while a screen holds the player for its video; SingleActivity clears it when playback
     * ends.
     */
    void setActive(boolean active);

    boolean isActive();

    boolean isFullscreen();

    void setFullscreen(boolean fullscreen);

    default void onFullscreenChanged(boolean enabled) {
    }

    /**
     * The default is zero: a player that does not track duration reports none.
     */
    default long getDuration() {
        return 0;
    }

    /**
     * There is no default here, so every player must report a position, unlike the duration.
     */
    long getPlaybackPosition();

    default void onBuffering(int percent) {
    }

    default void onSeekComplete() {
    }

    default void onPlaybackCompleted() {
    }

    default void onPlaybackReset() {
    }

    default void onPlaybackStopped() {
    }

    /** The host activity's onStart and onStop; a player that keeps no session ignores them. */
    default void onActivityStart() {
    }

    default void onActivityStop() {
    }

    /** The host activity's new orientation; the screens themselves drive fullscreen from it. */
    default void onOrientationChanged(int orientation) {
    }

    /** Frees what the player holds once its activity is destroyed. */
    default void release() {
    }
}
