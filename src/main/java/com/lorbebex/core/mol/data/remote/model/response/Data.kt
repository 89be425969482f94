/*
 * Payload wrapper inside the envelope. "FeedTime" holds an optional Time, and "Value" holds the
 * typed result T. Either may be missing or null.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class Data<T>(
    @Json(name = "FeedTime")
    val feedTime: Time?,
    @Json(name = "Value")
    val value: T?
) {
    override fun toString(): String {
        return "Data(feedTime=$feedTime, value=$value)"
    }
}
