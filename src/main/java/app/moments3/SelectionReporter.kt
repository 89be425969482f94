package app.moments3

import app.content.mapping.LayerContent
import yh.r

class SelectionReporter(private val owner: MomentsViewModel) : suspend (r) -> Unit
{
    override suspend fun invoke(selection: r) {
        val index = owner.currentIndex()
        val layer = owner.currentLayer()

        // Shows an ad for each ad content that is selected.
        if (layer?.content is LayerContent.AdContent) {
            owner.adPlaybackController.showAd(index)
        }
    }

}
