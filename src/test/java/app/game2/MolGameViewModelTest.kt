/*
 * Checks the time taken that MolGameViewModel puts into each answer's request. An in-memory
 * repository records every request in sent and answers each one with a right answer and a question
 * numbered by the request count. The test fires answer events and advances the main looper's clock
 * so the countdown runs between them.
 */
package app.game2

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.game.model.MolGameModel
import app.game.model.PlayerCard
import app.game.model.QuestionCard
import app.preferences.BusterPreferences
import app.reset.SessionReset
import app.session.SessionRepository
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import com.squareup.moshi.Moshi
import domain.MolGameRepositoryApi
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import result.AttemptResult
import usecase.MolGameUseCase

/** The game screen's model: what it submits for each answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MolGameViewModelTest {
    /**
     * Requests in the order they were sent, so sent[1] is the second request.
     */
    private val sent = mutableListOf<MOLGameRequestModelE>()

    /** Every answer is right; each question has 10 seconds and is worth 10 points. */
    private val repository = object : MolGameRepositoryApi {
        override suspend fun fetchMolGame(gameId: String, userId: String, gameRequest: MOLGameRequestModelE): AttemptResult {
            sent.add(gameRequest)
            // The question id is the request count, so each answer gets a different question.
            val question = QuestionCard(sent.size, "More or less?", "Tavi Roa", "", 102, null, "Heat wins", "", "")
            return AttemptResult.Success(
                MolGameModel(1001, "moreorless", "", 10, PlayerCard("Mara Quint", "", 14, 101, "Heat wins", "", ""),
                    question, sent.size, 0, 5, 10, 1, 0, 9, 0, 0, 10, 0.0)
            )
        }

        // No stored game state, so the model has nothing to resume.
        override suspend fun fetchGameState(gameId: String): AttemptResult = AttemptResult.Success(null)
    }

    @Test
    fun anAnswerSendsTheSecondsTakenOnItsQuestion() {
        val app = RuntimeEnvironment.getApplication()
        val model = MolGameViewModel(
            MolGameUseCase(repository),
            SessionReset(SessionRepository(app, Moshi.Builder().build()), BusterPreferences(app)),
            SavedStateHandle(mapOf("categoryId" to "heat-wins", "mlMaskId" to "mol-heat-wins", "formatId" to "1", "formatName" to "Heat wins"))
        )
        model.onEvent(MolGameEvent.ShowPopup(1))
        // The result card shows for two seconds, then the next question's 10 s countdown starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(8, model.uiState.value.gameTimer)
        model.onEvent(MolGameEvent.ShowPopup(0))
        assertEquals(2, sent.size)
        // timeTaken 2 is the 10 s limit minus the timer's 8, that is, the seconds counted off
        // before the answer.
        assertEquals(2, sent[1].timeTaken)
        // Stops the timer so that no countdown ticks stay posted after the test.
        model.cancelCountDown()
    }
}
