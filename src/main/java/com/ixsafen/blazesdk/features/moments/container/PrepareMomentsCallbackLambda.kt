/*
 * Prepares moments for a container and reports the outcome through a callback. Preparation is
 * always forced and runs with no player style. A success is reduced to Success(Unit), discarding
 * the prepared list. An error is wrapped in a ContentPreparationError, reported internally, and
 * then dispatched to the callback.
 */
package com.ixsafen.blazesdk.features.moments.container

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.ContentPreparationError
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

/**
 * The function is inline, with the callback marked noinline because it is passed on as a value to
 * the dispatch functions.
 */
@Suppress("ktlint:standard:function-naming")
private suspend inline fun __prepareMomentsCallback(
    containerId: String,
    dataSource: BlazeDataSourceType,
    pcl: BlazeCachingLevel,
    shouldOrderByReadStatus: Boolean,
    noinline callback: (BlazeResult<Unit>) -> Unit,
    internalPrepareMoments: suspend (String, BlazeDataSourceType, BlazeCachingLevel, Boolean, Boolean, BlazeMomentsPlayerStyle?) -> BlazeResult<List<*>>,
    reportInternalError: (BaseSdkError) -> Unit,
    dispatchSuccess: suspend ((BlazeResult<Unit>) -> Unit, BlazeResult.Success<Unit>) -> Unit,
    dispatchError: suspend ((BlazeResult<Unit>) -> Unit, BlazeResult.Error) -> Unit,
) = run {
    internalPrepareMoments(containerId, dataSource, pcl, shouldOrderByReadStatus, true, null).apply {
        when (this) {
            is BlazeResult.Success -> {
                dispatchSuccess(callback, BlazeResult.Success(Unit))
            }

            is BlazeResult.Error -> {
                ContentPreparationError()
                    .setMessage(message)
                    .also {
                        it.cause = cause
                        // The metadata carries the container id and the data source's string form,
                        // alongside the message and cause copied from the failed result.
                        it.metadata = mapOf(
                            "containerId" to containerId,
                            "dataSource" to dataSource.getStringRepresentation(),
                        )
                    }.let {
                        // The error is reported before the built result reaches the callback, so
                        // the report has already happened if dispatch throws.
                        reportInternalError(it)
                        dispatchError(callback, it.build())
                    }
            }
        }
    }
}
