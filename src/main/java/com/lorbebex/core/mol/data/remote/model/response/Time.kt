/*
 * Pair of timestamps under "ISTtime" and "UTCtime". Both are kept as raw strings with no parsing,
 * and either may be null.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class Time(
    @Json(name = "ISTtime")
    val iSTtime: String?,
    @Json(name = "UTCtime")
    val uTCtime: String?
) {
    override fun toString(): String {
        return "Time(iSTtime=$iSTtime, uTCtime=$uTCtime)"
    }
}
