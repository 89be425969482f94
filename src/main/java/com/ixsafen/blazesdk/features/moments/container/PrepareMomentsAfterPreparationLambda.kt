/*
 * Re-runs moments preparation once a preparation that is already in flight has finished. It
 * suspends on awaitChannel until that run completes. It then marks the shared areCurrentlyPrepared
 * flag as not prepared, calls internalPrepareMoments with the caller's unchanged arguments and
 * returns that result.
 */
package com.ixsafen.blazesdk.features.moments.container

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("ktlint:standard:function-naming")
private suspend fun __prepareMomentsAfterPreparation(
    containerId: String,
    dataSource: BlazeDataSourceType,
    pcl: BlazeCachingLevel,
    shouldOrderByReadStatus: Boolean,
    forcePrepare: Boolean,
    playerStyle: BlazeMomentsPlayerStyle,
    awaitChannel: suspend () -> Unit,
    areCurrentlyPrepared: AtomicBoolean,
    internalPrepareMoments: suspend (String, BlazeDataSourceType, BlazeCachingLevel, Boolean, Boolean, BlazeMomentsPlayerStyle) -> BlazeResult<List<*>>,
) = run {
    // Wait for the running preparation to complete, then prepare again.
    awaitChannel()
    // The flag is cleared only after the wait, so it reads false while the second preparation
    // runs.
    areCurrentlyPrepared.set(false)
    internalPrepareMoments(containerId, dataSource, pcl, shouldOrderByReadStatus, forcePrepare, playerStyle)
}
