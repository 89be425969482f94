/*
 * Status block of every reply, holding "Message", "RetVal", "Success" and "Timestamp". RetVal is a
 * non-null Int, so it must be present. The other three may be missing or null.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class Meta(
    @Json(name = "Message")
    val message: String?,
    @Json(name = "RetVal")
    val retVal: Int,
    @Json(name = "Success")
    val success: Boolean?,
    @Json(name = "Timestamp")
    val timestamp: Time?
) {
    override fun toString(): String {
        return "Meta(message=$message, retVal=$retVal, success=$success, timestamp=$timestamp)"
    }
}
