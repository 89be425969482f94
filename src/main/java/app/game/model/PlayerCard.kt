/*
 * Describes a player card's name, images, skill and value.
 */
package app.game.model

data class PlayerCard(
  val playerName: String,
  val playerImg: String,
  val values: Int,
  val playerId: Int,
  val playerSkill: String,
  val playerImgUrl: String,
  val playerPlaceholderUrl: String
)
