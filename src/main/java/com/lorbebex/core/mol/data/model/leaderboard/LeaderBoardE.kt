/*
 * Models one leaderboard payload. Each @Json name is the key used in the JSON, and every property
 * is nullable, so a missing key leaves its field null.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up LeaderBoardEJsonAdapter in this package.
 */
@JsonClass(generateAdapter = true)
data class LeaderBoardE(
    @Json(name = "ga_title")
    val gaTitle: String?,
    @Json(name = "gametype")
    val gametype: String?,
    @Json(name = "lead_image")
    val leadImage: String?,
    @Json(name = "leaderboardtitle")
    val leaderboardtitle: String?,
    @Json(name = "leaderboardtype")
    val leaderboardtype: String?,
    @Json(name = "maxoffset")
    val maxoffset: Int?,
    @Json(name = "quiztypeid")
    val quiztypeid: Int?,
    @Json(name = "totalplayer")
    val totalplayer: Int?,
    @Json(name = "userInfo")
    val userInfoE: List<UserInfoE>?
)
