package app.stories.viewer

import app.content.mapping.StoryModelMapper
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType

/**
 * Functor: loads current stories from the repo, maps to playables, then either select by id or apply ads.
 */
internal class StoryListUpdate(
    private val viewModel: StoryPlayerViewModel,
    private val storyId: String?,
    private val adsConfig: BlazeStoriesAdsConfigType,
) {
    operator fun invoke() {
        val updatedStories = viewModel.storiesRepository
            .getStories(viewModel.sourceId).map { StoryModelMapper.map(it) }
        // A non-null storyId selects that story in the refreshed list; otherwise the list is kept
        // as is and only ads are reapplied.
        if (storyId != null) {
            viewModel.selectPlayable(updatedStories, storyId, adsConfig)
        } else {
            viewModel.updatePlaylists(updatedStories, adsConfig)
        }
    }
}
