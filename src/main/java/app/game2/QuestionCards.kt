package app.game2

import app.game.model.PlayerCard
import app.game.model.QuestionCard

/** An answered question's surfer, as the base card the next question is compared with. */
fun QuestionCard.toBaseCard(): PlayerCard =
    PlayerCard(playerName, playerImg, values ?: 0, playerId, playerSkill, playerImgUrl, playerPlaceholderUrl)
