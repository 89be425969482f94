/*
 * Outlives configuration changes of ImaPresenterActivity: player holds the load result and ads
 * exposes it read-only.
 */
package com.ixsafen.blazesdk.ads.ima.exo_player

import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer
import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps the ad player across configuration changes. ads gives the prepared player once it is
 * loaded (null when the load failed); state gives the handler's ad events, null for an ad error.
 */
class ImaPresenterViewModel : ViewModel() {
    internal val player = MutableStateFlow<Loaded?>(null)
    val ads: Flow<Loaded?>? get() = player
    var state: Flow<BlazeIMAHandlerEventType?>? = null

    /** A finished load; its player is null when no ad could be set up. */
    class Loaded(val player: ExoPlayer?)

    override fun onCleared() {
        /**
         * A view model is cleared only when its activity is gone for good, so the player is
         * released here and not in onDestroy.
         */
        player.value?.player?.release()
    }
}
