/*
 * One public map converts the game entity to MolGameModel and hands the two nested cards to
 * private overloads of map, which Kotlin picks by parameter type. A missing card is replaced by an
 * empty entity before mapping, so the result always holds both cards, filled with defaults, and
 * never null.
 */
package app.data.mapper

import app.game.model.MolGameModel
import app.game.model.PlayerCard
import app.game.model.QuestionCard
import com.lorbebex.core.mol.data.model.molgame.MolGameModelE
import com.lorbebex.core.mol.data.model.molgame.PlayerCardE
import com.lorbebex.core.mol.data.model.molgame.QuestionCardE

/** Maps the game API's answer to the round model; absent values become "" or 0. */
class MolGameMapper {
    /**
     * Every nullable number falls back to 0 (highScore to 0.0) and every text to an empty string,
     * so a 0 in the model cannot be told apart from an absent value; a missing streakTotal reads
     * as a streak of 0.
     */
    fun map(entity: MolGameModelE): MolGameModel = MolGameModel(
        attemptId = entity.attemptId ?: 0,
        gameType = entity.gameType ?: "",
        gameDescription = entity.gameDescription ?: "",
        gameTimer = entity.gameTimer ?: 0,
        baseCard = map(entity.baseCard ?: PlayerCardE()),
        questionCard = map(entity.questionCard ?: QuestionCardE()),
        streakTotal = entity.streakTotal ?: 0,
        totalPoint = entity.totalPoint ?: 0,
        totalQuestions = entity.totalQuestions ?: 0,
        perQuestionPoint = entity.perQuestionPoint ?: 0,
        isLastAnsCorrect = entity.isLastAnsCorrect ?: 0,
        isAttemptEnds = entity.isAttemptEnds ?: 0,
        lastPlayerValue = entity.lastPlayerValue ?: 0,
        skipBoosterUsed = entity.skipBoosterUsed ?: 0,
        addedTimeUsed = entity.addedTimeUsed ?: 0,
        attemptPoint = entity.attemptPoint ?: 0,
        highScore = entity.highScore ?: 0.0,
    )

    /**
     * Overload for the base card; the call in the public map reaches it because its argument's
     * static type is PlayerCardE.
     */
    private fun map(card: PlayerCardE) = PlayerCard(
        playerName = card.playerName ?: "",
        playerImg = card.playerImg ?: "",
        values = card.value ?: 0,
        playerId = card.playerId ?: 0,
        playerSkill = card.playerSkill ?: "",
        playerImgUrl = card.playerImg ?: "",
        playerPlaceholderUrl = "",
    )

    /**
     * values is passed through as it is, without a default, unlike every other field of the
     * question card.
     */
    private fun map(card: QuestionCardE) = QuestionCard(
        qNo = card.qNo ?: 0,
        question = card.question ?: "",
        playerName = card.playerName ?: "",
        playerImg = card.playerImg ?: "",
        playerId = card.playerId ?: 0,
        values = card.values,
        playerSkill = card.playerSkill ?: "",
        playerImgUrl = card.playerImg ?: "",
        playerPlaceholderUrl = "",
    )
}
