package domain

/** What LeaderBoardRepository offers; it declares no call yet. */
interface LeaderBoardRepositoryApi
