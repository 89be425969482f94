/*
 * Holds one player's own rank entry. Every property is nullable, and the JSON key fullname maps to
 * the property fullName.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelfRankE(
    @Json(name = "guid")
    val guid: String?,
    @Json(name = "rank")
    val rank: Int?,
    @Json(name = "fullname")
    val fullName: String?,
    @Json(name = "selfrank")
    val selfrank: Int?,
    @Json(name = "trend")
    val trend: Int?,
    @Json(name = "overallpoints")
    val overallpoints: Int?
)
