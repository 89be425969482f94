/*
 * Immutable screen state, replaced through copy whenever the view model updates it.
 */
package app.game.ui

import app.game.model.MolScoreCardModel
import mvi.GameState

data class State(
    val scoreCard: MolScoreCardModel? = null,
    val errorMessage: String? = null,
    val tokenCleared: Boolean = false
) : GameState
