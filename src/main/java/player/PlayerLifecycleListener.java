/*
 * Both callbacks default to doing nothing, so a screen overrides only what it needs.
 */
package player;

/**
 * A screen that hears when a player is attached to or detached from it.
 */
public interface PlayerLifecycleListener {

    default void onPlayerAttached() {
    }

    default void onPlayerDetached() {
    }
}
