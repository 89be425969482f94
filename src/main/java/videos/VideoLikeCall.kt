/*
 * Sends a like or unlike for one entry through AnalyticsHolder.videosApi, and returns null when no
 * API is set.
 */
package videos

import analytics.api.AnalyticsHolder
import retrofit2.Response

class VideoLikeCall(
    private val entryId: String,
    private val liked: Boolean
) {
    suspend operator fun invoke(): Response<*>? {
        val api = AnalyticsHolder.videosApi ?: return null
        return api.updateVideoLike(entryId, liked)
    }
}
