package usecase

import domain.LeaderBoardRepositoryApi

/** The leaderboard's use case, over LeaderBoardRepository; nothing asks it for a board yet. */
class LeaderBoardUseCase(private val repository: LeaderBoardRepositoryApi)
