/*
 * Pairs a widget's request data with its response data.
 */
package app.models

data class WidgetInfo(
    val requestData: WidgetRequestData,
    val responseData: WidgetResponseData
)
