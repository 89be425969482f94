package app.feed

/** The leaderboard data source that LeaderBoardRepository holds; neither calls a member of it. */
interface LeaderBoardNetworkDataSource
