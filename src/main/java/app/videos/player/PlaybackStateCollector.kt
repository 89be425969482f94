package app.videos.player

import yh.r

class PlaybackStateCollector(owner: VideosPlayerViewModel) {
    private val owner = owner

    /**
     * Regular updates pass forced = false; ForcedPlayCoroutine uses true.
     */
    suspend fun emit(result: r?) {
        val playable = owner.currentPlayable()
        owner.updatePlaybackProgress(playable, result, forced = false)
    }
}
