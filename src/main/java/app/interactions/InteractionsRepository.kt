/*
 * Submits an answer through the interaction API that AnalyticsHolder holds, inside
 * ApiErrorMapper.safeApiCall.
 */
package app.interactions

import analytics.api.AnalyticsHolder
import api2.ApiErrorMapper

/** Sends the user's answers to interactive overlays (polls, quizzes) to the backend. */
internal object InteractionsRepository {
    /** [response] is the user's answer to the interaction [interactionId] of kind [interactionType]. */
    suspend fun submitAnswer(interactionId: String, interactionType: String, response: String) =
        ApiErrorMapper.safeApiCall {
            // When no interaction API is held, the block gives null instead of making a call.
            AnalyticsHolder.interactionApi?.submitInteractionResponse(interactionId, interactionType, response)
        }
}
