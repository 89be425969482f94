package app.models

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * Data class representing the response data for a widget.
 */
data class WidgetResponseData(
    val widgetLayout: BlazeWidgetLayout,
    val dataSource: BlazeDataSourceType,
)
