package app.player.internal

/**
 * The view that owns a player list: its pages' holders hand their taps to it.
 */
internal interface ItemListener
