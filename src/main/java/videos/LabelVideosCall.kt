/*
 * Requests videos by label through AnalyticsHolder.videosApi. It turns the label options into
 * query strings and returns the raw response, or null when no API is set.
 */
package videos

import app.view.filterNonBlankEntries
import app.view.isNotNull
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import analytics.api.AnalyticsHolder
import retrofit2.Response

class LabelVideosCall(
    private val labels: BlazeDataSourceType.Labels,
    private val extraParams: Map<String, String>
) {
    suspend operator fun invoke(): Response<*>? {
        val api = AnalyticsHolder.videosApi ?: return null
        // labelsPriority is sent as the List's toString, so expressions a and b become "[a, b]".
        // Any option that is absent is sent as null.
        return api.getVideosByLabel(
            maxItems = if (labels.maxItems.isNotNull()) labels.maxItems.toString() else null,
            labels = labels.stringRepresentation,
            labelsPriority = labels.labelsPriority?.map { it.stringLabelExpression }?.toString(),
            orderType = labels.orderType?.value,
            queryParameters = extraParams.filterNonBlankEntries().ifEmpty { emptyMap() }
        )
    }
}
