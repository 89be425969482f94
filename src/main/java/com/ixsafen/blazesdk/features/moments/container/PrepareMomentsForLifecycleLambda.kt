/*
 * Prepares moments from the settings stored on a BlazeMomentsPlayerContainer and acts on the
 * result. A non-empty success goes to handleMomentsPrepared on the main thread, together with the
 * lifecycle owner, view args and optional view-model store owner. An empty success only reports
 * Success(Unit). An error becomes a ContainerPlaybackError that is always reported internally but
 * is dispatched only when a callback exists.
 */
package com.ixsafen.blazesdk.features.moments.container

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.ContainerPlaybackError
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import app.moments.MomentsPlayerViewArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("ktlint:standard:function-naming")
private suspend inline fun __prepareMomentsForLifecycle(
    container: BlazeMomentsPlayerContainer,
    internalPrepareMoments: suspend (String, BlazeDataSourceType, BlazeCachingLevel, Boolean, Boolean, BlazeMomentsPlayerStyle?) -> BlazeResult<List<*>>,
    reportInternalError: (BaseSdkError) -> Unit,
    dispatchError: suspend ((BlazeResult<Unit>) -> Unit, BlazeResult.Error) -> Unit,
    lo: LifecycleOwner,
    args: MomentsPlayerViewArgs,
    vmso: ViewModelStoreOwner?,
    callback: ((BlazeResult<Unit>) -> Unit)?,
) = run {
    // Unlike the callback variant, this call is not forced and uses the container's own player
    // style.
    internalPrepareMoments(
        container.containerId,
        container.dataSource,
        container.cachePolicyLevel,
        container.shouldOrderMomentsByReadStatus,
        false,
        container.playerStyle,
    ).apply {
        when (this) {
            is BlazeResult.Success -> {
                // An empty list skips handleMomentsPrepared, so zero prepared moments yields only
                // Success(Unit) to the callback, if one was given.
                if (value.isNotEmpty()) {
                    withContext(Dispatchers.Main) { container.handleMomentsPrepared(lo, args, vmso, callback) }
                } else {
                    withContext(Dispatchers.Main) { callback?.invoke(BlazeResult.Success(Unit)) }
                }
            }

            is BlazeResult.Error -> {
                ContainerPlaybackError()
                    .setMessage(message)
                    .also {
                        it.cause = this.cause
                        it.metadata = mapOf(
                            "containerId" to container.containerId,
                            "dataSource" to container.dataSource.getStringRepresentation(),
                        )
                    }.let {
                        reportInternalError(it)
                        // A null callback leaves the error reported but not dispatched.
                        if (callback != null) dispatchError(callback, it.build())
                    }
            }
        }
    }
}
