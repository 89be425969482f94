/*
 * Holds one score card decoded from JSON, with property names copying the wire keys, the two point
 * totals as Double and the rest as nullable Int or String.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unlike GamerCardModelE, formatId and formatName here are single values rather than lists.
 */
@JsonClass(generateAdapter = true)
data class MOLScoreCardModelE(
    @Json(name = "attemptpoint")
    val attemptpoint: Double?,
    @Json(name = "bestscore")
    val bestscore: Int?,
    @Json(name = "maxdayattempt")
    val maxdayattempt: Int?,
    @Json(name = "mlmaskid")
    val mlmaskid: String?,
    @Json(name = "outofscore")
    val outofscore: Int?,
    @Json(name = "pctl")
    val pctl: Int?,
    @Json(name = "rank")
    val rank: Int?,
    @Json(name = "remainnigattempt")
    val remainnigattempt: Int?,
    @Json(name = "rightans")
    val rightans: Int?,
    @Json(name = "totalpoint")
    val totalpoint: Double?,
    @Json(name = "userattemptcnt")
    val userattemptcnt: Int?,
    @Json(name = "formatid")
    val formatId: Int?,
    @Json(name = "formatname")
    val formatName: String?
)
