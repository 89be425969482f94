/*
 * Forwards one progress pair for a given playable to updatePlaybackProgress with the flag set to
 * true, whereas PlaybackStateCollector passes false.
 */
package app.videos.player

import app.content.mapping.Playable

class ForcedPlayCoroutine(owner: VideosPlayerViewModel, playable: Playable, result: Pair<Long, Long>) {
    private val owner = owner
    private val playable = playable
    private val result = result

    public suspend fun invoke() {
        owner.updatePlaybackProgress(playable, result, true)
    }
}
