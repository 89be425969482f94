/*
 * Holds one leaderboard row. All properties are nullable, and social_id is a Long, so it accepts
 * values above Int's maximum of 2147483647.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoE(
    @Json(name = "quizid")
    val quizid: String?,
    @Json(name = "guid")
    val guid: String?,
    @Json(name = "rank")
    val rank: Int?,
    @Json(name = "fullname")
    val fullname: String?,
    @Json(name = "overallpoints")
    val overallpoints: Int?,
    @Json(name = "trend")
    val trend: Int?,
    @Json(name = "social_id")
    val social_id: Long?
)
