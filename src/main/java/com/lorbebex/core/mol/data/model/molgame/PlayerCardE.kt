/*
 * Describes a player card with name, image, skill, id and an Int value read from the JSON key
 * values; all fields default to null.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerCardE(

	@Json(name = "playername")
	val playerName: String? = null,

	@Json(name = "playerimg")
	val playerImg: String? = null,

	@Json(name = "values")
	val value: Int? = null,

	@Json(name = "playerid")
	val playerId: Int? = null,

	@Json(name = "player_skill")
	val playerSkill: String? = null
)
