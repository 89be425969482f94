/*
 * Receives the player's state changes; tap handling is optional, with an empty default.
 */
package player;

/**
 * A screen that hosts the player's container and follows its state (minimize, hide, error,
 * languages).
 */
public interface AdContainerHost {

    void onPlayerStateChanged(VideoPlayer.PlayerState state);

    default void onContainerTapped() {
    }
}
