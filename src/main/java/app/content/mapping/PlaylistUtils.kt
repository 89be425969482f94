package app.content.mapping

/**
 * Searching from the end, returns the index of the first unread [Playable] that directly follows a read one,
 * or `0` if there is none or the playlist is read and its last playing item is at the start.
 */
internal fun BlazePlaylist.getFirstUnreadIndex(): Int {
    // A read playlist whose last playing item is the first one restarts at 0 without searching.
    val isFullyRead = this.isRead && (this.lastPlayingIndex == 0)

    if (!isFullyRead) {
        // Scanning backwards returns the last unread item preceded by a read one. Index 0 never
        // qualifies, because getOrNull(-1) is null.
        for (i in playables.indices.reversed()) {
            if (
                playables.getOrNull(i)?.isRead == false
                && playables.getOrNull(i - 1)?.isRead == true
            ) {
                return i
            }
        }
    }

    return 0
}

fun BlazePlaylist.getFirstPlayableExtraInfo(): Map<*, *>? {
    return playables.firstOrNull()?.content?.let {
        val (storyExtraInfo, pageExtraInfo) = it.splitExtraInfo()
        // Only the story-level half is used, so this is empty for non-story content.
        storyExtraInfo
    }
}
