/*
 * Fetches a widget's backend settings, writes that layout and style into the caller's layout
 * object in place, and picks the data source to use. The result is a WidgetInfo that pairs what
 * the caller asked for with what the widget should show. Each remote key is optional and is
 * applied only when present, so a partial response changes only the fields it names.
 */
package app.widgets.remote

import api2.ApiErrorMapper
import app.datastore.BlazeDataStore
import app.models.WidgetInfo
import app.models.WidgetRequestData
import app.models.WidgetResponseData
import app.remote.errors.RemoteResponseSuccess
import com.google.gson.JsonObject
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeOrderType
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.models.InsetsRemoteDto
import com.ixsafen.blazesdk.widgets.models.WidgetItemTextStyleRemoteDto
import retrofit2.Response
import widget.mapping.applyInsets
import widget.mapping.applyTextStyle

/**
 * Widgets set up on the backend. A widget given a remote id takes the layout and data source that
 * the backend keeps under that id (Widgets/{remoteId}): its "layout" (view type), "style" (item
 * size and spacing, margins, title text) laid over the widget's own layout, and its "dataSource"
 * (a label expression, order and most items). What the backend leaves out, or a failed fetch,
 * keeps the widget's own.
 */
internal object WidgetRepository {

    /**
     * Mutates layout in place before wrapping it, so the caller's object already carries the
     * remote style. The request data always keeps the caller's dataSourceType, even when the
     * response data uses the backend's source.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchWidgetLayout(widgetRemoteId: String, layout: BlazeWidgetLayout, dataSourceType: BlazeDataSourceType): WidgetInfo {
        // Any outcome that is not a RemoteResponseSuccess leaves remote null, and every later step
        // then keeps the caller's values.
        val result = ApiErrorMapper.safeApiCall { FetchWidgetLambda(widgetRemoteId)() as Response<JsonObject>? }
        val remote = (result as? RemoteResponseSuccess<JsonObject>)?.value
        remote?.let { layout.applyRemote(it) }
        // The backend's source wins only when it has a labels string. toDataSource returns null
        // otherwise, and the caller's type is used.
        val dataSource = remote?.getAsJsonObject("dataSource")?.toDataSource() ?: dataSourceType
        return WidgetInfo(WidgetRequestData(widgetRemoteId, dataSourceType), WidgetResponseData(layout, dataSource))
    }

    /**
     * An unknown layout name matches no view type entry and leaves viewType as it was. Example:
     * style {"itemWidth": 120} sets itemWidth to 120 dp and leaves height, spacing, margins and
     * title untouched.
     */
    private fun BlazeWidgetLayout.applyRemote(widget: JsonObject) {
        widget.get("layout")?.asString?.let { name -> BlazeViewType.entries.firstOrNull { it.name == name } }?.let { viewType = it }
        // With no style object, a view type change still holds, but no size, spacing, margin or
        // title setting is touched.
        val style = widget.getAsJsonObject("style") ?: return
        style.get("itemWidth")?.let { itemWidth = BlazeDp(it.asInt) }
        style.get("itemHeight")?.let { itemHeight = BlazeDp(it.asInt) }
        style.get("horizontalItemsSpacing")?.let { horizontalItemsSpacing = BlazeDp(it.asInt) }
        style.get("verticalItemsSpacing")?.let { verticalItemsSpacing = BlazeDp(it.asInt) }
        // The margins are decoded into the DTO and then written onto the layout's existing margins
        // object.
        style.get("margins")?.let { BlazeDataStore.gson.fromJson(it, InsetsRemoteDto::class.java).applyInsets(margins) }
        // The same remote title style goes onto both the read and the unread state, so a remote
        // title looks alike whether or not the item was seen.
        style.get("title")?.let {
            val title = BlazeDataStore.gson.fromJson(it, WidgetItemTextStyleRemoteDto::class.java)
            title.applyTextStyle(widgetItemStyle.title.readState)
            title.applyTextStyle(widgetItemStyle.title.unreadState)
        }
    }

    /**
     * Returns null when labels is missing, which tells fetchWidgetLayout to keep the caller's
     * source.
     */
    private fun JsonObject.toDataSource(): BlazeDataSourceType? {
        val labels = get("labels")?.asString ?: return null
        return BlazeDataSourceType.Labels(
            labels = BlazeWidgetLabel(labels),
            orderType = BlazeOrderType.entries.firstOrNull { it.value == get("orderType")?.asString },
            maxPlayerItems = get("maxItems")?.asInt,
        )
    }
}
