/*
 * Holds one team-name record for JSON through Moshi; every field is nullable, so a key absent from
 * the input becomes null.
 */
package com.lorbebex.core.mol.data.model.teamname

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamNameE(
    @Json(name = "userid") val userid: Long?,
    @Json(name = "socialid") val socialid: String?,
    @Json(name = "teamname") val teamname: String?,
    @Json(name = "message") val message: String?
)
