package app.content.mapping

import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo

/**
 * A wrapper class representing a playlist along with metadata that defines an instance of a playlist.
 */
data class BlazePlaylist(
    val id: String,
    /** The set of playable items being played. */
    var playables: List<Playable>,
    var lastPlayingPlayable: Playable?,
    /** The index of the currently playing [Playable] in [playables]. */
    var indexInArray: Int = -1,
    /** Indicates whether this playlist is in the "read" state. */
    val isRead: Boolean = false,
    /** AdInfo containing ad data. */
    val adInfo: BlazeAdInfoModel? = null,
    /** Banner ad info for this playlist, if any. */
    val bannerAdInfo: BlazeBannerAdInfo? = null,
    /** Default ad info for this playlist, if any. */
    val defaultAdsInfo: BlazeAdInfoModel? = null,
) {
    /** This playlist's position in the player's full list. */
    var index: Int = 0

    /**
     * Position of lastPlayingPlayable, matched by id rather than identity.
     */
    val lastPlayingIndex: Int get() {
        val index = playables.indexOfFirst { playable -> playable.id == lastPlayingPlayable?.id }
        // Falls back to 0 when no playable's id matches, which also covers an empty playables
        // list.
        return if (index >= 0) index else 0 // Default to start of the playlist if not found
    }
}
