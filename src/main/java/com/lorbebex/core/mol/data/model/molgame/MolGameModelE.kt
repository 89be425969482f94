/*
 * Holds one game attempt as decoded from JSON: timer, cards, points, streak and counters, each
 * bound to a lowercase key by @Json. Every property is nullable and defaults to null, so a missing
 * key yields null rather than an error.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter pairs this class with MolGameModelEJsonAdapter, whose key list and constructor
 * lookup must track these properties.
 */
@JsonClass(generateAdapter = true)
data class MolGameModelE(

	@Json(name = "attemptid")
	val attemptId: Int? = null,

	@Json(name = "gametype")
	val gameType: String? = null,

	@Json(name = "gamedescription")
	val gameDescription: String? = null,

	@Json(name = "gametimer")
	val gameTimer: Int? = null,

	@Json(name = "basecard")
	val baseCard: PlayerCardE? = null,

	@Json(name = "questioncard")
	val questionCard: QuestionCardE? = null,

	@Json(name = "streaktotal")
	val streakTotal: Int? = null,

	@Json(name = "totalpoint")
	val totalPoint: Int? = null,

	@Json(name = "totalquestions")
	val totalQuestions: Int? = null,

	@Json(name = "perquestionpoint")
	val perQuestionPoint: Int? = null,

	@Json(name = "islastanscorrect")
	val isLastAnsCorrect: Int? = null,

	@Json(name = "isattemptends")
	val isAttemptEnds: Int? = null,

	@Json(name = "lastplayervalue")
	val lastPlayerValue: Int? = null,

	@Json(name = "skipboosterused")
	val skipBoosterUsed: Int? = null,

	@Json(name = "addedtimeused")
	val addedTimeUsed: Int? = null,

	@Json(name = "attemptpoint")
	val attemptPoint: Int? = null,

	@Json(name = "high_score")
	val highScore: Double? = null
)
