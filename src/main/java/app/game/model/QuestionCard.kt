/*
 * Describes a numbered question about one player.
 */
package app.game.model

/**
 * Unlike PlayerCard, values is nullable here.
 */
data class QuestionCard(
  val qNo: Int,
  val question: String,
  val playerName: String,
  val playerImg: String,
  val playerId: Int,
  val values: Int?,
  val playerSkill: String,
  val playerImgUrl: String,
  val playerPlaceholderUrl: String
)
