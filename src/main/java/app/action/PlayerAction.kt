/*
 * Names which player an emitted dismiss request is meant for.
 */
package app.action

/**
 * A request sent on BlazeSDK.dismissPlayerEventFlow; each player activity closes on its own
 * dismiss action (BasePlayerActivity.isOwnDismissAction).
 */
enum class PlayerAction {
    DISMISS_STORIES_PLAYER,
    DISMISS_MOMENTS_PLAYER,
    DISMISS_VIDEOS_PLAYER,
}
