/*
 * Implementers report their fullscreen state and leave fullscreen when asked.
 */
package player;

/**
 * A player screen that takes the back press first while its player is fullscreen.
 */
public interface PlayerListener {

    boolean isFullscreen();

    void exitFullscreen();
}
