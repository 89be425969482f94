package app.feed.mapper

/** Handed to LeaderBoardRepositoryImpl; the repository declares no call that maps a leaderboard. */
class LeaderBoardMapper
