/*
 * Stores the position of a playable's page inside its story, then saves the story through the
 * repository.
 */
package app.stories.viewer

import app.content.mapping.LayerContent
import app.content.mapping.Playable

/**
 * Functor: persist the current visible page index back to the repository.
 */
internal class UpdateStoryIndex(
    private val playable: Playable,
    private val viewModel: StoryPlayerViewModel,
) {
    suspend operator fun invoke() {
        val content = playable.content
        if (content is LayerContent.StoryPageContent) {
            val story = content.story
            // indexOf yields -1 when the page is not in the story's pages, and that value is saved
            // as it is.
            story.index = story.pages.indexOf(content.page)
            viewModel.storiesRepository.saveStoryIndex(
                story = content.story,
                pageId = content.page.id,
                canUpdateIndex = false,
                playlistIndex = viewModel.selectedStoryIndex,
                source = viewModel.sourceId,
            )
        }
    }
}
