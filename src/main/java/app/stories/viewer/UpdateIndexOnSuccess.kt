package app.stories.viewer

import app.content.mapping.LayerContent
import yh.r

/**
 * Functor: on each state emission, tells the ads manager the current playlist index
 * when the current playable is an ad.
 */
internal class UpdateIndexOnSuccess(private val viewModel: StoryPlayerViewModel) {
    /**
     * The emitted value is not read; each emission only triggers a check of the view model's
     * current state.
     */
    operator fun invoke(it: r) {
        val index = viewModel.currentPlaylistIndex
        val playable = viewModel.currentPlayable

        if (playable?.content is LayerContent.AdContent) {
            viewModel.customNativeAdManager.updateAdIndex(index)
        }
    }
}
