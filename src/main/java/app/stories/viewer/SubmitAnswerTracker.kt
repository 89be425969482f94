/*
 * Submits an answer through the interactions repository and, once the response succeeds, posts an
 * answer event built from the story page the viewer is showing at that moment.
 */
package app.stories.viewer

import app.content.mapping.LayerContent
import app.interactions.InteractionsRepository
import app.remote.errors.RemoteResponseSuccess
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction

/**
 * Functor: submits the answer and, on success, tracks the answer interaction for the current story page.
 */
internal class SubmitAnswerTracker(
    private val storyId: String,
    private val pageId: String,
    private val questionId: String,
    private val viewModel: StoryPlayerViewModel,
) {
    suspend operator fun invoke() {
        // Any non-success result is dropped here, with no report and no exception.
        when (val result = InteractionsRepository.submitAnswer(storyId, pageId, questionId)) {
            is RemoteResponseSuccess<*> -> {
                val currentPlayable = viewModel.currentPlayable()?.content
                // The current playable is read after the suspending call returns. If the viewer
                // has moved to a non-page item in the meantime, no event is posted.
                if (currentPlayable is LayerContent.StoryPageContent) {
                    val interaction: AnalyticsPropsInteraction =
                        viewModel.createStoryPlayerInteractionProps(currentPlayable)
                    viewModel.postInteractionEvent(EventActionName.INTERACTION_ANSWER, interaction)
                }
            }
            else -> Unit
        }
    }
}
