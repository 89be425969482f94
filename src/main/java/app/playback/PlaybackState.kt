/*
 * Maps media3 player states onto the SDK's own states, next to states that have no media3
 * counterpart.
 */
package app.playback

import androidx.media3.common.Player

/**
 * A player state the SDK reacts to. [code] is the media3 Player.STATE_* value a state comes from;
 * the states the SDK raises itself use codes no player state has.
 */
enum class PlaybackState(val code: Int) {
    STATE_BUFFERING(Player.STATE_BUFFERING),
    STATE_FINISH_LOADING(Player.STATE_READY),
    STATE_PLAY_FINISHED(Player.STATE_ENDED),
    /**
     * Negative codes cannot match a media3 state, because those are all positive.
     */
    ERROR_CODEC(-1),
    DASH_URL_REFRESH(-2),
    STATE_ASSETS_EXPIRATION(-3),
    ;

    companion object {
        /** The videos player's name for the end of playback. */
        val STATE_ENDED: PlaybackState get() = STATE_PLAY_FINISHED
    }
}
