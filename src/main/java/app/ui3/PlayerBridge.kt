package app.ui3

/** What renders a player's video: the players hand it between their pages. */
interface PlayerBridge
