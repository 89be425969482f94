/*
 * Marks the owner's current layer as started and, for moment content, records a playback start
 * with the layer's index.
 */
package app.moments3

import app.content.mapping.LayerContent
import app.view.indexOfOrNull

class PlaylistStartTracker(private val owner: MomentsViewModel)
{
    suspend fun track() {
        // Without a current layer nothing is marked or tracked.
        val current = owner.currentLayer() ?: return
        // Set for every layer type, not only moments.
        current.started = true
        val content = current.content
        if (content is LayerContent.MomentContent) {
            owner.playbackCache.trackStart(id = content.moment.id,
                liked = false,
                index = owner.layers.indexOfOrNull(owner.currentLayer()),
                sourceId = owner.sourceId())
        }
    }

}
