/*
 * Envelope for replies that carry only a Meta block under "Meta". Unlike in BaseResponse, that
 * block may be absent or null.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class BaseResponseTypeMeta(
    @Json(name = "Meta")
    val meta: Meta?
) {
    override fun toString(): String {
        return "BaseResponseTypeMeta(meta=$meta)"
    }
}
