/*
 * Follows the repository's map of current indexes and posts the entry for the view model's widget
 * to its currentIndex.
 */
package stories

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import kotlinx.coroutines.flow.collectLatest

class CollectIndexJob(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        StoriesRepositoryImpl.currentIndexes.collectLatest { map ->
            viewModel.currentIndex.postValue(
                map.entries.find {
                    // A map without this widget's id posts null.
                    it.key == viewModel.widgetId()
                }?.value
            )
        }
    }
}
