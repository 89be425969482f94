/*
 * Runs one round of a more-or-less question game. The URL field is re-rendered from the config
 * template each time the config store emits. Each question gets a coroutine countdown that submits
 * a timed-out answer when it reaches zero. A submission goes through onEvent, which closes the
 * isAnswerSubmitted gate and cancels the timer, then calls the use case. A correct answer loads
 * the next question and restarts the countdown, which is the only step that reopens the gate. A
 * wrong answer or a failure navigates to the scoreboard.
 */
package app.game2

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import mvi.BaseViewModel
import app.config2.Config
import app.debug.DebugToolsPlugin
import result.AttemptResult
import popup.PopupAction
import app.store.ConfigStore
import app.game.model.MolGameModel
import app.reset.SessionReset
import usecase.MolGameUseCase
import app.compose.getRetvalOrDefault
import auth.AuthTokenHolder
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Runs a game round: builds the web view URL from the config, counts down each question,
 * submits answers and moves on to the next question or the scoreboard.
 **/
class MolGameViewModel(
    private val molGameUseCase: MolGameUseCase,
    private val clearUserDataUseCase: SessionReset,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<MolGameState, MolGameEvent, UiAction>(), DefaultLifecycleObserver {
    // Rendered URL built from the game config template
    private val mutableState = MutableStateFlow<String?>(null)
    private val state: StateFlow<String?> = mutableState

    /**
     * Init blocks and property initializers run in declaration order, so this collector starts
     * before the saved-state fields below are read. renderTemplate uses none of them.
     */
    init {
        viewModelScope.launch {
            ConfigStore.flow().filterNotNull().collect { value ->
                mutableState.value = renderTemplate(value)
            }
        }
    }

    /**
     * checkNotNull throws IllegalStateException when a navigation argument is absent, so the view
     * model cannot be built without all four values.
     */
    private val categoryId: String = checkNotNull(savedStateHandle.get<String>("categoryId"))
    private val ml_mask_id: String = checkNotNull(savedStateHandle.get<String>("mlMaskId"))
    private val formatId: String = checkNotNull(savedStateHandle.get<String>("formatId"))
    private val formatName: String = checkNotNull(savedStateHandle.get<String>("formatName"))
    private var countDownJob: Job? = null
    private var counting = false
    private var answeredCount = 0
    /**
     * Stays null until the first correct answer, so the first question's fetch time falls back to
     * the submit time.
     */
    private var answerTime: String? = null

    override fun createInitialState(): MolGameState = MolGameState()

    /**
     * Render address template with variables
     */
    private fun renderTemplate(config: Config): String {
        val platform = config.androidPlatform
        val webView = config.webview.toString()
        val timeStamp = System.currentTimeMillis().toString()
        // Each placeholder is replaced literally, and a missing token becomes an empty string. The
        // timestamp is the render time in milliseconds, so every config emission yields a
        // different URL.
        return config.gameConfig.gameWebUrl.replace(
            "{{jwt}}", AuthTokenHolder.tokenState().value ?: ""
        ).replace("{{PLATFORM}}", platform).replace("{{WEBVIEW}}", webView)
            .replace("{{TIMESTAMP}}", timeStamp)
    }

    private fun currentTimestamp(): String {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. The
        // output uses the default locale and time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        return formatter.format(date)
    }

    /**
     * Main countdown logic.
     * To restart, just stop the existing countdown and set the start value.
     * When it reaches zero the answer is sent as timed out.
     */
    private fun startCountDown(
        startValue: Int,
        considerForceStartValue: Boolean
    ) {
        cancelCountDown()
        // The forced variant adds one tick. With startValue 10 and true, the loop runs 11 times
        // and the first value shown after one second is 10. With false it would be 9.
        val gameTimer = if (considerForceStartValue) startValue + 1 else startValue
        // This is the only place that clears isAnswerSubmitted, so a new countdown re-opens
        // submission for the next question. The question's full time is kept for timeTaken.
        setState { copy(isAnswerSubmitted = false, startCountDownValue = startValue) }

        countDownJob = viewModelScope.launch {
            counting = true
            // The counter is decremented before each delay and published after it. Starting from
            // 3, the screen shows 2, 1, 0 at one-second steps, then the loop ends. Cancelling
            // during delay throws CancellationException, so the time-up event is not sent.
            var n = gameTimer
            while (n > 0) {
                n--
                delay(1000L) // 1 second delay
                setState { copy(gameTimer = n) }

                Log.d("MolGameViewModel", "CountDown: $n") // actual game timer
            }
            // ⏱️ Timer finished
            counting = false
            // Timeout takes the same path as a tap, with TIMES_UP as the answer value, so the gate
            // in onEvent also stops a late tap.
            onEvent(MolGameEvent.ShowPopup(PopupAction.TIMES_UP.value))
        }
    }

    /* =========================
       SUBMIT ANSWER
       ========================= */
    private suspend fun submitAnswer(answerType: Int?, isSkipped: Int) {
        // The snapshot is taken before the network call. Later steps use its attemptId and
        // currentQuestion, not the values set from the response.
        val curr = uiState.value
        val ansStartTs = answerTime ?: currentTimestamp()
        val resTime = currentTimestamp()
        // timeTaken is the question's full time minus what is left: 10 - 7 gives 3.
        // attemptId.toInt throws NumberFormatException on a non-numeric string.
        val submitedData = MOLGameRequestModelE(
            mlMaskId = ml_mask_id,
            attemptId = curr.attemptId?.toInt(),
            player1Id = curr.baseCard?.playerId,
            player2Id = curr.currentQuestion?.playerId,
            answer = answerType,
            timeTaken = curr.startCountDownValue - curr.gameTimer,
            isSkipped = isSkipped,
            addedTime = 0,
            questFetchTime = ansStartTs,
            questSubmitTime = resTime
        )
        // Only when debug tools are enabled, the format id and name are attached. formatId must
        // parse as an integer.
        val submitData = if (DebugToolsPlugin.canDebug) {
            submitedData.copy(
                formatId = formatId.toInt(), formatName = formatName
            )
        } else submitedData
        val result = molGameUseCase(categoryId, submitData)
        when (result) {
            is AttemptResult.Success -> {
                // A result value of any other type throws ClassCastException here.
                val response = result.value as MolGameModel
                // Only the value 1 continues the round. Any other value ends it.
                if (response.isLastAnsCorrect == 1) {
                    setState {
                        copy(
                            bottomCardState = if (answerType == PopupAction.TIMES_UP.value) {
                                BottomCardState.TIMES_UP
                            } else {
                                BottomCardState.CORRECT
                            },
                            lastPlayerValue = response.lastPlayerValue
                        )
                    }
                    // The two-second pause keeps the correct or time-up card visible before the
                    // next question replaces it.
                    delay(2000)
                    answeredCount++
                    answerTime = currentTimestamp()
                    val params = mapOf(
                        "question_id" to response.questionCard.qNo.toString(),
                        "player_name" to response.questionCard.playerName,
                        "prediction_value" to answerType.toString(),
                        "category" to categoryId
                    )
                    Analytics.logEvent("select_more_less", params)
                    // The answered question becomes the base card with its revealed value.
                    // totalPoint and highScore inside copy read the current state, so they stay
                    // unchanged.
                    setState {
                        copy(
                            isTimeUp = false,
                            streakCount = this@MolGameViewModel.answeredCount,
                            attemptId = response.attemptId.toString(),
                            questionPoint = response.perQuestionPoint,
                            baseCard = curr.currentQuestion?.toBaseCard()
                                ?.copy(values = response.lastPlayerValue),
                            currentQuestion = response.questionCard,
                            gameTimer = response.gameTimer,
                            totalPoint = totalPoint,
                            highScore = highScore,
                            bottomCardState = if (answerType == PopupAction.TIMES_UP.value) {
                                BottomCardState.TIMES_UP
                            } else {
                                BottomCardState.QUESTION
                            },
                            showFirstQuestionLoader = false,
                            answerType = 0
                        )
                    }
                    // Reads the timer just set from the response and adds the extra tick, so the
                    // first decrement still shows the full value.
                    startCountDown(uiState.value.gameTimer, true)
                } else {
                    setState {
                        copy(
                            bottomCardState = if (answerType == PopupAction.TIMES_UP.value) {
                                BottomCardState.TIMES_UP
                            } else {
                                BottomCardState.WRONG
                            },
                            lastPlayerValue = response.lastPlayerValue
                        )
                    }
                    // This second update keeps the outcome card from the first one and only
                    // refreshes the attempt data.
                    setState {
                        copy(
                            attemptId = response.attemptId.toString(),
                            totalPoint = totalPoint,
                            highScore = highScore,
                            answerType = 0
                        )
                    }
                    delay(2000)
                    // Navigates with the attempt id from before this submission.
                    sendEffect { UiAction.NavigateToScoreboard(curr.attemptId, categoryId) }
                }
            }

            is AttemptResult.Failure -> {
                // The error text is stored in state and also sent as a toast after the navigation
                // effect.
                val message = getRetvalOrDefault(result.error.errorMsg)
                setState {
                    copy(
                        totalPoint = totalPoint,
                        highScore = highScore,
                        bottomCardState = BottomCardState.LOADING,
                        answerType = 0,
                        errorMessage = message
                    )
                }
                delay(2000)
                sendEffect { UiAction.NavigateToScoreboard(curr.attemptId, categoryId) }
                sendEffect { UiAction.ShowToast(message) }
            }
        }
    }

    /**
     * Only stops the timer. It does not reopen submission, so after a manual cancel a new answer
     * needs startCountDown.
     */
    fun cancelCountDown() {
        countDownJob?.cancel()
        counting = false
    }

    override fun onEvent(event: MolGameEvent) {
        when (event) {
            is MolGameEvent.ShowPopup -> {
                // This gate lets only one answer through per question. A tap and a timeout on the
                // same question cannot both submit.
                if (!uiState.value.isAnswerSubmitted) {
                    cancelCountDown()
                    val value = event.value
                    setState {
                        copy(
                            isAnswerSubmitted = true,
                            bottomCardState = BottomCardState.LOADING,
                            showFirstQuestionLoader = true
                        )
                    }
                    // The submission runs in its own coroutine, not countDownJob. When the timeout
                    // path calls cancelCountDown from inside the timer job, or startCountDown
                    // cancels that job, the request is not cancelled.
                    viewModelScope.launch {
                        submitAnswer(value, 0)
                    }
                }
            }

            // Reset only clears the error message and leaves the round state as it is.
            MolGameEvent.Reset -> setState { copy(errorMessage = null) }
        }
    }

    override fun onCleared() {
        Log.e("CountDown", "onCleared: ")
        // Stops the timer before the scope is torn down.
        cancelCountDown()
        super.onCleared()
    }
}
