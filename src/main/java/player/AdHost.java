/*
 * A single getter that returns a VideoPlayer.PlayerState value.
 */
package player;

/**
 * A screen that tells SingleActivity which state its player goes to when the screen is left.
 */
public interface AdHost {

    VideoPlayer.PlayerState getPlayerState();
}
