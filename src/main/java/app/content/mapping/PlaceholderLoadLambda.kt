package app.content.mapping

import app.view.dispatchOnMain
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Starts loading the placeholder's content if it is still idle, and stores the loaded
 * content on the main thread before passing it on.
 */
internal class PlaceholderLoadLambda(
    private val model: PlayerPlaceholderModel,
    private val extraInfo: BlazeContentExtraInfo,
    private val onLoaded: (Playable) -> Unit
) {

    suspend operator fun invoke() {
        // Loading is set before the block runs, so another invoke while the load is pending skips
        // the block instead of starting a duplicate load.
        if (model.state == Idle) {
            model.state = Loading
            model.loadingBlock.invoke(extraInfo) { playable ->
                BlazeSDK.dispatchOnMain {
                    model.state = PlayerPlaceholderModel.PlaceholderState.Loaded(playable)
                    onLoaded(playable)
                }
            }
        }
    }
}

/** Loads the ad this placeholder stands for with [extraInfo]; [completion] gets it on the main thread. */
internal fun PlayerPlaceholderModel.loadAd(extraInfo: BlazeContentExtraInfo, completion: (Playable?) -> Unit) {
    BlazeSDK.dispatchOnMain { PlaceholderLoadLambda(this, extraInfo, completion)() }
}
