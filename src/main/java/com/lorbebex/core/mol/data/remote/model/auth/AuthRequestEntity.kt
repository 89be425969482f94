/*
 * Carries the fields of an auth request body, each JSON key named by its Json annotation and every
 * field nullable. profileURL and userId are typed Any?, so their JSON may hold any value. Moshi
 * reads such values as strings, doubles, booleans, lists or maps.
 */
package com.lorbebex.core.mol.data.remote.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthRequestEntity(
    @Json(name = "clientId") val clientId: Int?,
    @Json(name = "favTeamId") val favTeamId: Int?,
    @Json(name = "firstName") val firstName: String?,
    @Json(name = "fullName") val fullName: String?,
    @Json(name = "gameName") val gameName: String?,
    @Json(name = "lastName") val lastName: String?,
    @Json(name = "optType") val optType: Int?,
    @Json(name = "platformId") val platformId: Int?,
    @Json(name = "profileURL") val profileURL: Any?,
    @Json(name = "socialId") val socialId: String?,
    @Json(name = "socialId2") val socialId2: String?,
    @Json(name = "teamName") val teamName: String?,
    @Json(name = "userId") val userId: Any?,
    @Json(name = "userName") val userName: String?
)
