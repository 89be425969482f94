/*
 * Playback states from unstarted through buffering, cued and ended, plus UNKNOWN.
 */
package app.player2;

public enum PlayerState {
    UNKNOWN,
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    VIDEO_CUED;
}
