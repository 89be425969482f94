/*
 * Reloads a view model's items from the repository whenever the repository signals a stories
 * update whose value equals that view model's widget id.
 */
package stories

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

class ObserveStoriesJob(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        // Only updates for this widget's id are relevant
        StoriesRepositoryImpl.storiesUpdated.filter { it == viewModel.widgetId() }.collectLatest {
            viewModel.updateItems(StoriesRepositoryImpl.getStories(viewModel.widgetId()))
        }
    }
}
