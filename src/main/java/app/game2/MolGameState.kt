/*
 * Carries the whole screen state of one game session as a single value implementing GameState. It
 * is grouped into UI flags, the current question and attempt, scoring and timer logic, and an
 * error message. Because it is a data class, a new state is made with copy(), and equality
 * compares every property.
 */
package app.game2

import app.game.model.PlayerCard
import app.game.model.QuestionCard
import mvi.GameState

/**
 * Every property has a default, so MolGameState() gives a blank starting state: zero counters,
 * null ids and cards, and bottomCardState QUESTION.
 */
data class MolGameState(
    // ── UI State ──────────────────────────────────────
    val showFirstQuestionLoader: Boolean = false,
    val openExitGameDialog: Boolean = false,
    val countdownValue: Int = 0,
    val startCountDownValue: Int = 0,
    val isBoosterAvailable: Boolean = false,
    val isAnswerSelected: Boolean = false,

    // ── Question/Attempt ──────────────────────────────
    val questionNumber: Int = 0,
    val attemptId: String? = null,
    val attemptPoints: Int = 0,
    val baseCard: PlayerCard? = null,
    val currentQuestion: QuestionCard? = null,

    // ── Logic State ───────────────────────────────────
    val isGameMinimise: Boolean = false,
    val isGuestUser: Boolean = false,
    val streakCount: Int = 0,
    val totalPoint: Int = 0,
    val highScore: Double = 0.0,
    val isTimeUp: Boolean = false,
    val questionPoint: Int = 0,
    val totalQuestionCount: Int = 0,
    val bottomCardState: BottomCardState = BottomCardState.QUESTION,
    val gameTimer: Int = 0,
    val mlMaskId: String? = null,
    val answerType: Int = 0,
    val isAnswerSubmitted: Boolean = false,
    val isLastAnswerCorrect: Int = 0,
    val lastPlayerValue: Int? = 0,
    var categoryIdCode: String? = null,

    // ── Error ─────────────────────────────────────────
    val errorMessage: String? = null,

    val tokenCleared: Boolean = false
) : GameState
