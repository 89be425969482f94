/*
 * Four kinds of source. Labels and Ids expose stringRepresentation, the form sent to the backend,
 * while Search and Recommendations hold their own query values.
 */
package com.ixsafen.blazesdk.data_source

/** Where a widget or player takes its items from: labels, ids, a search or recommendations. */
sealed class BlazeDataSourceType {
    /**
     * maxItems is only an alias for maxPlayerItems, so the two can never differ.
     */
    data class Labels(
        val labels: BlazeWidgetLabel,
        val context: Any? = null,
        val orderType: BlazeOrderType? = null,
        val advancedOrderType: BlazeAdvancedOrderType? = null,
        val searchIds: List<String>? = null,
        val reuseIdentifier: String? = null,
        val maxPlayerItems: Int? = null,
        val useIMA: Boolean? = null,
        val labelsPriority: List<BlazeWidgetLabel>? = null,
        val personalizedType: BlazeDataSourcePersonalizedType? = null,
    ) : BlazeDataSourceType() {
        /** The label expression sent to the backend. */
        val stringRepresentation: String get() = labels.stringLabelExpression

        /** The most items asked for; the widget's callers set it as maxPlayerItems. */
        val maxItems: Int? get() = maxPlayerItems
    }

    /**
     * stringRepresentation joins the ids with commas and no spaces: ids a, b and c become "a,b,c".
     */
    data class Ids(
        val ids: List<String>,
        val orderType: BlazeOrderType? = null,
        val advancedOrderType: BlazeAdvancedOrderType? = null,
    ) : BlazeDataSourceType() {
        /** The ids as the backend takes them, comma-separated. */
        val stringRepresentation: String get() = ids.joinToString(",")
    }

    /**
     * Search has its own stored maxItems, unlike the derived one in Labels.
     */
    data class Search(
        val searchText: String,
        val maxItems: Int? = null,
        val blazeWidgetLabel: BlazeWidgetLabel? = null,
    ) : BlazeDataSourceType()

    data class Recommendations(
        val type: BlazeRecommendationsType,
    ) : BlazeDataSourceType()
}
