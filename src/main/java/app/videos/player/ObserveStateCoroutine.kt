package app.videos.player

import ml.h_2

class ObserveStateCoroutine(owner: VideosPlayerViewModel) {
    private val owner = owner

    public suspend fun invoke() {
        val flow = owner.stateValue
        // Every emission of the state flow is handed to PlaybackStateCollector.emit.
        h_2.j(flow, PlaybackStateCollector(owner)::emit)
    }
}
