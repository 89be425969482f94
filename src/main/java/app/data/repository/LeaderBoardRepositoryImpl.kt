/*
 * Implements the leaderboard network data source over the game API, holding leaderboard and
 * self-rank mappers and the endpoint manager as constructor dependencies.
 */
package app.data.repository

import api.MolGameApi
import app.feed.EndpointManager
import app.feed.LeaderBoardNetworkDataSource
import app.feed.mapper.LeaderBoardMapper
import app.feed.mapper.SelfRankMapper

class LeaderBoardRepositoryImpl(private val leaderBoardMapper: LeaderBoardMapper, private val selfRankMapper: SelfRankMapper,private val endpointManager: EndpointManager,private val molApiService: MolGameApi): LeaderBoardNetworkDataSource {
}
