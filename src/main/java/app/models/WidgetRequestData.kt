package app.models

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType

/**
 * Data class representing a request for a widget.
 */
data class WidgetRequestData(
    val widgetRemoteId: String,
    val originalDataSourceType: BlazeDataSourceType
)
