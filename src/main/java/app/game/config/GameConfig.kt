/*
 * Bundles a game's identifier with its theme and drawables.
 */
package app.game.config

import app.theme.model.AppTheme
import app.theme.model.GameDrawables

data class GameConfig(
  val gameId: String,
  val theme: AppTheme,
  val drawables: GameDrawables
)
