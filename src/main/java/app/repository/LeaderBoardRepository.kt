/*
 * Implements LeaderBoardRepositoryApi around a leaderboard network source and defines no members
 * of its own.
 */
package app.repository

import app.feed.LeaderBoardNetworkDataSource
import domain.LeaderBoardRepositoryApi

class LeaderBoardRepository(
    private val leaderBoardNetworkDataSource: LeaderBoardNetworkDataSource,
) : LeaderBoardRepositoryApi {
}
