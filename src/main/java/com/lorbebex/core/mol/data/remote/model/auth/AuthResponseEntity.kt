/*
 * Holds the fields of an auth response, mapping snake_case JSON keys such as user_id and
 * game_session_token to camelCase properties. Every field is nullable, so a missing key gives
 * null; hasTeam is an Int, not a Boolean.
 */
package com.lorbebex.core.mol.data.remote.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponseEntity(
    @Json(name = "user_id") val userId: Long?,
    @Json(name = "social_id") val socialId: String?,
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "last_name") val lastName: String?,
    @Json(name = "team_name") val teamName: String?,
    @Json(name = "guid") val guid: String?,
    @Json(name = "team_id") val teamId: Long?,
    @Json(name = "fav_team_id") val favTeamId: Long?,
    @Json(name = "has_team") val hasTeam: Int?,
    @Json(name = "game_session_token") val gameSessionToken: String?
)
