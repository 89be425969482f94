/*
 * Wraps a fetch of one remote widget as a suspend function, returning null without calling
 * anything when no widgets API is held.
 */
package app.widgets.remote

import retrofit2.Response
import analytics.api.AnalyticsHolder

internal class FetchWidgetLambda(
    private val remoteId: String,
) : suspend () -> Response<*>? {

    override suspend fun invoke(): Response<*>? {
        val widgetsApi =
            AnalyticsHolder.widgetsApi ?: return null
        return widgetsApi.fetchWidgetByRemoteId(remoteId)
    }
}
