/*
 * Holds an account's identity, team and token fields. Every property is nullable, so
 * UserJsonAdapter can build a User from partial JSON.
 */
package com.lorbebex.core.mol.business.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    val userId: Long?,
    val socialId: String?,
    val firstName: String?,
    val lastName: String?,
    val teamName: String?,
    val guid: String?,
    val teamId: Long?,
    val favTeamId: Long?,
    val hasTeam: Int?,
    val appToken: String?,
    val gameSessionToken: String?,
)
