/*
 * Holds one score card's rank, pctl, answers, points, attempt counts and format details.
 */
package app.game.model

/**
 * The point fields are Double while bestscore is Int.
 */
data class MolScoreCardModel(
  val pctl: Int,
  val rank: Int,
  val rightans: Int,
  val bestscore: Int,
  val attemptpoint: Double,
  val totalpoint: Double,
  val outofscore: Int,
  val remainnigattempt: Int,
  val userattemptcnt: Int,
  val maxdayattempt: Int,
  val mlmaskid: String,
  val formatid: Int,
  val formatname: String
)
