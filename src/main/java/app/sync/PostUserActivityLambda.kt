package app.sync

import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import analytics.api.AnalyticsHolder
import retrofit2.Response

/**
 * Posts the given user activity request; returns null when the user activity API is unavailable.
 */
internal class PostUserActivityLambda(
    private val request: UserActivityRequest,
) {
    suspend fun invoke(): Response<Unit>? {
        // The API is looked up on every call, so no request is sent while it is unset.
        val api = AnalyticsHolder.userActivityApi ?: return null
        return api.postUserActivity(request = request)
    }
}
