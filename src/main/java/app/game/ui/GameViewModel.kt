/*
 * Runs a game-result screen. It reads attemptId and categoryId from saved state, then collects the
 * auth token stream. A non-null token submits the attempt: success logs an analytics event and
 * stores the score card, while failure maps the error code to a message that is kept in state and
 * also sent as a toast effect. A null token clears stored user data and sets tokenCleared. The
 * screen sends OnErrorShown to clear the shown message.
 */
package app.game.ui

import analytics.Analytics
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.game.model.MolScoreCardModel
import app.reset.SessionReset
import auth.AuthTokenHolder
import usecase.MolGameUseCase
import errors.ErrorMessages
import kotlinx.coroutines.launch
import mvi.BaseViewModel
import result.AttemptResult

class GameViewModel(
    private val molGameUseCase: MolGameUseCase,
    private val clearUserDataUseCase: SessionReset,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<State, ViewEvent, ViewEffect>(), DefaultLifecycleObserver {

    /**
     * checkNotNull throws at construction if either key is missing, so both arguments must be
     * supplied when navigating here.
     */
    private val attemptId: String = checkNotNull(savedStateHandle.get<String>("attemptId"))
    private val categoryId: String = checkNotNull(savedStateHandle.get<String>("categoryId"))

    init {
        // Submits the attempt while a token is present; clears the stored user data once it is gone.
        viewModelScope.launch {
            AuthTokenHolder.tokenState().collect {
                when {
                    // Every non-null emission, including repeated ones, launches another
                    // submission of the same attempt.
                    it != null -> callSubmitAttempt(attemptId)
                    else -> {
                        clearUserDataUseCase.clearStoredData()
                        setState { copy(tokenCleared = true) }
                    }
                }
            }
        }
    }

    override fun createInitialState() = State()

    private fun callSubmitAttempt(attemptId: String) {
        viewModelScope.launch {
            when (val result = molGameUseCase.submit(attemptId)) {
                is AttemptResult.Success -> {
                    val score = result.value as MolScoreCardModel

                    Analytics.logEvent(
                        "game_complete",
                        mapOf(
                            "category" to categoryId,
                            "total_attempts" to score.userattemptcnt.toString()
                        )
                    )

                    // Clearing errorMessage keeps an earlier failure's message from showing beside
                    // the new score.
                    setState { copy(scoreCard = score, errorMessage = null) }
                }

                is AttemptResult.Failure -> {
                    val msg = ErrorMessages.forCode(result.error.errorCode.toString())
                    setState { copy(errorMessage = msg) }
                    // The message stays in state until OnErrorShown, while the toast effect is
                    // delivered once.
                    sendEffect { ViewEffect.ShowToast(msg) }
                }
            }
        }
    }

    override fun onEvent(event: ViewEvent) {
        when (event) {
            ViewEvent.OnErrorShown -> {
                setState { copy(errorMessage = null) }
            }
        }
    }
}
