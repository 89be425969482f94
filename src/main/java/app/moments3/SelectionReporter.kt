package app.moments3

import app.content.mapping.LayerContent
import yh.r

class SelectionReporter(private val owner: MomentsViewModel) : suspend (r) -> Unit
{
    override suspend fun invoke(selection: r) {
        val index = owner.currentIndex()
        val layer = owner.currentLayer()

        // Shows an ad only for ad content, and only while no ad has been shown.
        if (layer?.content is LayerContent.AdContent && owner.adsShownCount == 0) {
            owner.adPlaybackController.showAd(index)
        }
    }

}
