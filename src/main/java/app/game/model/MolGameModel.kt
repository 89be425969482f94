/*
 * Immutable snapshot of one game attempt: cards, timer, streak, points, question counts and
 * booster usage.
 */
package app.game.model

/**
 * Fields named like yes/no values, such as isAttemptEnds, are typed Int, so callers compare
 * numbers.
 */
data class MolGameModel(
  val attemptId: Int,
  val gameType: String,
  val gameDescription: String,
  val gameTimer: Int,
  val baseCard: PlayerCard,
  val questionCard: QuestionCard,
  val streakTotal: Int,
  val totalPoint: Int,
  val totalQuestions: Int,
  val perQuestionPoint: Int,
  val isLastAnsCorrect: Int,
  val isAttemptEnds: Int,
  val lastPlayerValue: Int,
  val skipBoosterUsed: Int,
  val addedTimeUsed: Int,
  val attemptPoint: Int,
  val highScore: Double
)
