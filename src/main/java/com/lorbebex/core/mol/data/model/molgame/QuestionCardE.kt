/*
 * Holds one question card: a question number and text plus player fields. Each field is nullable
 * and defaults to null, and @Json sets the JSON key that QuestionCardEJsonAdapter reads and
 * writes.
 */
package com.lorbebex.core.mol.data.model.molgame

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Parameter order matters here, because the adapter's mask bit n and its reflective constructor
 * signature follow this order.
 */
@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
data class QuestionCardE(
    @Json(name = "qno") val qNo: Int? = null,
    @Json(name = "question") val question: String? = null,
    @Json(name = "playername") val playerName: String? = null,
    @Json(name = "playerimg") val playerImg: String? = null,
    @Json(name = "playerid") val playerId: Int? = null,
    @Json(name = "values") val values: Int? = null,
    @Json(name = "player_skill") val playerSkill: String? = null,
)
