/*
 * Video player commands: pause, play, cue or load by id at a start second, plus two VideoSource
 * checks.
 */
package app.player2;

import videos.VideoSource;

public interface PlayerControls {
    void pause();
    void play();
    void cueVideo(String id, float second);
    void loadVideo(String id, float second);
    boolean isAvailable(VideoSource source);
    boolean isSupported(VideoSource source);
}
