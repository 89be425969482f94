/*
 * Holds a scoreboard result message whose five fields are all nullable; each @Json name matches
 * its property, and Moshi generates the adapter.
 */
package com.lorbebex.core.mol.data.model.entity

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class ScoreBoardResultMessageE(
  @Json(name = "description") val description: String?,
  @Json(name = "heading") val heading: String?,
  @Json(name = "maxScore") val maxScore: Int?,
  @Json(name = "minScore") val minScore: Int?,
  @Json(name = "showConfetti") val showConfetti: Boolean?
)
