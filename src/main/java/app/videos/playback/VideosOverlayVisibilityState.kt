package app.videos.playback

/**
 * Represents the visibility states of overlay UI components in the videos player.
 *
 * This data class is used to toggle the visibility of various UI elements such as the overlay,
 * Call To Action (CTA), seek bar, and replay buttons based on the player’s current state.
 *
 * @param shouldShowOverlay    Whether the entire overlay should be visible.
 * @param shouldShowCta        Whether the Call To Action button should be visible.
 * @param shouldShowSeekbar    Whether the seek bar should be visible.
 * @param shouldShowReplay Whether the replay icon and label should be visible.
 */
internal data class VideosOverlayVisibilityState(
    val shouldShowOverlay: Boolean,
    val shouldShowCta: Boolean,
    val shouldShowSeekbar: Boolean,
    var shouldShowReplay: Boolean,
) {
    /**
     * The companion is empty so that helpers can be declared as extensions on it and called
     * through the class name.
     */
    companion object
}
