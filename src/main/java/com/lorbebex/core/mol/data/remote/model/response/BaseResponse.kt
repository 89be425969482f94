/*
 * Generic reply envelope. It holds an optional Data wrapper around a T payload under "Data" and a
 * required Meta block under "Meta".
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class BaseResponse<T>(
    @Json(name = "Data")
    val `data`: Data<T>?,
    @Json(name = "Meta")
    val meta: Meta
) {
    override fun toString(): String {
        return "BaseResponse(data=$data, meta=$meta)"
    }
}
