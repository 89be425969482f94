/*
 * Collects the owner's readOnlyState and hands each value to a PlaybackStateCollector, suspending
 * until the flow ends or the coroutine is cancelled.
 */
package app.videos.player

class ObserveStateCoroutine(owner: VideosPlayerViewModel) {
    private val owner = owner

    public suspend fun invoke() {
        val flow = owner.readOnlyState
        flow.collect(PlaybackStateCollector(owner)::emit)
    }
}
