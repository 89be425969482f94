/*
 * toRequestValue maps each case to its query string, "ids" or "labels". Its when has no else
 * branch, so a new case must be added there as well.
 */
package com.ixsafen.blazesdk.data_source

/** Narrows a labels data source to the given players and teams, or to a second label filter. */
sealed class BlazeDataSourcePersonalizedType {
    data class Ids(
        val playerIds: List<String>? = null,
        val teamIds: List<String>? = null,
    ) : BlazeDataSourcePersonalizedType()

    data class Labels(
        val labelsFilter: BlazeWidgetLabel? = null,
    ) : BlazeDataSourcePersonalizedType()
}

/** The personalizedType query value the stories call sends. */
fun BlazeDataSourcePersonalizedType.toRequestValue(): String = when (this) {
    is BlazeDataSourcePersonalizedType.Ids -> "ids"
    is BlazeDataSourcePersonalizedType.Labels -> "labels"
}
