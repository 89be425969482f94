package app.player.callbacks

/**
 * What the host of a player list wants told about its pages' playback; a list's pages keep it.
 */
internal interface PlaybackCallbacks
