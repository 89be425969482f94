package app.content.mapping

import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo

/**
 * Represents the state of a player placeholder whose content is loaded on demand.
 */
data class PlayerPlaceholderModel(
    /**
     * Whether the placeholder should be hidden until the additional content is loaded.
     */
    val shouldHideUntilLoaded: Boolean,

    /**
     * A block of code that loads the additional content.
     * It is called with the content info and a callback to return the loaded content.
     */
    val loadingBlock: (
        contentInfo: BlazeContentExtraInfo,
        completion: (Playable) -> Unit
    ) -> Unit
) {
    /**
     * The state of the placeholder.
     */
    var state: PlaceholderState = Idle

    /**
     * The state of the placeholder.
     */
    sealed class PlaceholderState {
        /**
         * Once Loaded, PlaceholderLoadLambda never calls loadingBlock again, because it only
         * starts loading from Idle.
         */
        data class Loaded(
            val playable: Playable?
        ) : PlaceholderState()
    }
}

/** Nothing has been asked for yet. */
object Idle : PlayerPlaceholderModel.PlaceholderState()

/** The content is being loaded. */
object Loading : PlayerPlaceholderModel.PlaceholderState()
