/*
 * Collects loaded-ad updates for the ad presenter screen, ignoring emissions while loading, then
 * either attaching the player or closing the screen.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Puts the loaded ad player on the presenter's view; a load that gave no player closes it.
 */
class ImaAdsCollector(private val activity: ImaPresenterActivity) : FlowCollector<ImaPresenterViewModel.Loaded?> {
    override suspend fun emit(value: ImaPresenterViewModel.Loaded?) {
        // null: still loading.
        if (value == null) return
        val player = value.player
        if (player == null) {
            activity.finish()
        } else {
            // Setting the player on the view is what makes the ad visible.
            activity.binding.playerView.player = player
        }
    }
}
