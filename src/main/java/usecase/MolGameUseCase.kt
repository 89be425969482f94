/*
 * Maps a round's request onto the repository's two game calls.
 */
package usecase

import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import domain.MolGameRepositoryApi
import result.AttemptResult

/**
 * The round's two calls: posting an answer (or the opening request, with no attempt id yet) for
 * the request's mask, and reading the finished attempt's scorecard.
 */
class MolGameUseCase(private val repository: MolGameRepositoryApi) {
    /**
     * With no mask id and no attempt id, category 12 becomes game id 12 and user id 0; once the
     * request carries a mask id or an attempt id, that value is used instead.
     */
    suspend operator fun invoke(categoryId: String, request: MOLGameRequestModelE): AttemptResult =
        repository.fetchMolGame(
            gameId = request.mlMaskId ?: categoryId,
            userId = request.attemptId?.toString() ?: "0",
            gameRequest = request,
        )

    suspend fun submit(attemptId: String): AttemptResult = repository.fetchGameState(attemptId)
}
