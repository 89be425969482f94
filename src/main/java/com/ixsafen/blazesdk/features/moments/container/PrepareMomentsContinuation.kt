/*
 * Forwards all six preparation arguments unchanged to internalPrepareMoments and returns its
 * result, so the container id and player style may be null here.
 */
package com.ixsafen.blazesdk.features.moments.container

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

/**
 * The function is expression-bodied, so its return type is inferred from the forwarded call as
 * BlazeResult<List<*>>.
 */
@Suppress("ktlint:standard:function-naming")
private suspend fun __prepareMomentsContinuation(
    internalPrepareMoments: suspend (String?, BlazeDataSourceType, BlazeCachingLevel, Boolean, Boolean, BlazeMomentsPlayerStyle?) -> BlazeResult<List<*>>,
    containerId: String?,
    dataSource: BlazeDataSourceType,
    pcl: BlazeCachingLevel,
    shouldOrderByReadStatus: Boolean,
    forcePrepare: Boolean,
    playerStyle: BlazeMomentsPlayerStyle?,
) = internalPrepareMoments(containerId, dataSource, pcl, shouldOrderByReadStatus, forcePrepare, playerStyle)
