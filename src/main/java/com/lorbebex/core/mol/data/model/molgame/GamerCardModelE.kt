/*
 * Holds one gamer card as read from JSON. Each wire key is mapped by @Json to a property, and
 * every property is nullable, so a key that is absent or null leaves its value null.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this type through GamerCardModelEJsonAdapter, so any renamed or added property
 * must be mirrored in that class.
 */
@JsonClass(generateAdapter = true)
data class GamerCardModelE(
    @Json(name = "socialid")
    val socialId: String?,
    @Json(name = "userid")
    val userId: String?,
    @Json(name = "mlmaskid")
    val mlMaskId: String?,
    @Json(name = "molmasterid")
    val molMasterId: Int?,
    @Json(name = "maxqtntime")
    val maxQtnTime: Int?,
    @Json(name = "gamedayid")
    val gameDayId: Int?,
    @Json(name = "maxdayattempt")
    val maxDayAttempt: Int?,
    @Json(name = "statsid")
    val statsId: List<Int>?,
    @Json(name = "statsname")
    val statsName: List<String>?,
    @Json(name = "userattemptcnt")
    val userAttemptCnt: Int?,
    @Json(name = "remainnigattempt")
    val remainingAttempt: Int?,
    @Json(name = "formatid")
    val formatId: List<Int>?,
    @Json(name = "formatname")
    val formatName: List<String>?
)
