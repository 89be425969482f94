package app.game.config

import app.game.style.AppTheme
import app.game.style.GameDrawables

/**
 * Bundles a game id with its theme and drawables.
 */
data class GameConfig(
  val gameId: String,
  val theme: AppTheme,
  val drawables: GameDrawables
)
