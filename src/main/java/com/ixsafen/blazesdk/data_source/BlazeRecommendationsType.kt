/*
 * Describes what a recommendation feed request asks for, as a closed set of kinds that each carry
 * optional label filters. The query-param getters turn those filters into comma-joined strings,
 * and ForYou adds promoted labels on top.
 */
package com.ixsafen.blazesdk.data_source

/** The kinds of recommendation feed, each with the label filters its request carries. */
sealed class BlazeRecommendationsType {
    /**
     * Null and an empty list both mean no filter, because the query-param getter turns either one
     * into null.
     */
    abstract val anyLabelFilter: List<BlazeWidgetLabel>?

    /** Labels joined as the backend takes them, or null when none are set. */
    val anyLabelFilterQueryParam: String?
        get() = anyLabelFilter?.takeIf { it.isNotEmpty() }?.joinToString(",") { it.stringLabelExpression }

    data class ForYou(
        override val anyLabelFilter: List<BlazeWidgetLabel>? = null,
        val promotedLabels: List<BlazeWidgetLabel>? = null,
    ) : BlazeRecommendationsType() {
        /**
         * Built the same way as anyLabelFilterQueryParam: a null or empty list gives null, and
         * labels "a" and "b" give "a,b".
         */
        val promotedLabelsQueryParam: String?
            get() = promotedLabels?.takeIf { it.isNotEmpty() }?.joinToString(",") { it.stringLabelExpression }
    }

    data class Trending(
        override val anyLabelFilter: List<BlazeWidgetLabel>? = null,
    ) : BlazeRecommendationsType()
}
