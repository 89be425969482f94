/*
 * For each emitted pair, it passes the current playable and the pair to updatePlaybackProgress
 * with the flag false.
 */
package app.videos.player


class PlaybackStateCollector(owner: VideosPlayerViewModel) {
    private val owner = owner

    suspend fun emit(result: Pair<Long, Long>?) {
        val playable = owner.currentPlayable()
        // A null emission returns early, so nothing is updated for it.
        owner.updatePlaybackProgress(playable, result ?: return, false)
    }
}
