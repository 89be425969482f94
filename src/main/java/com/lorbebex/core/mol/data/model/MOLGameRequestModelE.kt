package com.lorbebex.core.mol.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/*
  * Request model for posting an answer (Format E)
  * */
@JsonClass(generateAdapter = true)
data class MOLGameRequestModelE(
    @Json(name = "mlMaskId") val mlMaskId: String?,
    @Json(name = "attemptid") val attemptId: Int?,
    @Json(name = "formatid") val formatId: Int? = null,
    @Json(name = "player1id") val player1Id: Int?,
    @Json(name = "player2id") val player2Id: Int?,
    @Json(name = "answer") val answer: Int?,
    @Json(name = "timetaken") val timeTaken: Int?,
    @Json(name = "isskipped") val isSkipped: Int = 0,
    @Json(name = "addedtime") val addedTime: Int?,
    @Json(name = "questfetchtime") val questFetchTime: String?,
    @Json(name = "questsubmittime") val questSubmitTime: String?,
    @Json(name = "formatname") val formatName: String? = null
)
