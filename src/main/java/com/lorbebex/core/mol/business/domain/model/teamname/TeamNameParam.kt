/*
 * Carries one nullable team name, read and written under the JSON key teamname.
 */
package com.lorbebex.core.mol.business.domain.model.teamname

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamNameParam(@Json(name = "teamname") val teamname: String?)
