/*
 * A data class holding a list entry's identity and display values, with a few var fields and body
 * properties (order, the indexes, attachedAd) that are set after construction. The body properties
 * sit outside the primary constructor, so the generated equals, hashCode and copy ignore them. Two
 * items that differ only in order or attachedAd are therefore equal, and copy() resets those
 * properties to their defaults. The nested sealed source types let callers tell a timed image from
 * a stream rendition by type alone.
 */
package app.content.mapping

import app.models.AspectRatioDimensionModel
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel

/**
 * One entry of a player's list: a video, moment, story page, ad, or a placeholder that loads one,
 * with the media source it plays. Lists are diffed by [id] and then by value.
 */
data class Playable(
    val id: String,
    val content: LayerContent,
    val source: LayerSource?,
    val title: String? = null,
    val duration: Double? = null,
    val picture: String? = null,
    var isRead: Boolean = false,
    val isLive: Boolean = false,
    val isAd: Boolean = false,
    val isMuted: Boolean = false,
    val metadata: Map<String, String>? = null,
    /** The ads settings of this item, and of the list or story it belongs to. */
    val adInfo: BlazeAdInfoModel? = null,
    val parentAdInfo: BlazeAdInfoModel? = null,
    /** The ad request for the slot after this item, when the placement puts one there (videos player). */
    var adConfig: BlazeAdRequestData? = null,
) {
    /** Position in the full ordered list, ads and placeholders included. */
    var order: Int = 0

    /** Position inside its own playlist (story players). */
    var indexInPlaylist: Int = 0

    /** Position across all displayed playlists (story players). */
    var globalIndex: Int = 0

    /** A ready custom native ad placed on this story page instead of a page of its own. */
    var attachedAd: BlazeGoogleCustomNativeAdModel? = null

    /** The media a playable shows: a rendition of a stream, or an image shown for a fixed time. */
    /** Whether the item plays a video or shows an image. */
    sealed class MediaType {
        /**
         * Objects, so each media type has a single instance and can be tested with == or is.
         */
        object Video : MediaType()

        object Image : MediaType()
    }

    /**
     * Every source has a url and optional dimensions; renditions add bit rate, file size and a
     * main rendition, while an image adds a display time instead.
     */
    sealed class LayerSource {
        /**
         * Abstract, so each subclass declares url as its own constructor property, and url then
         * takes part in that subclass's equals.
         */
        abstract val url: String
        abstract val dimensions: AspectRatioDimensionModel?

        sealed class RenditionSource : LayerSource() {
            // Nullable, so code that chooses among renditions by bit rate or file size must handle
            // a missing value.
            abstract val bitRate: Float?
            abstract val fileSize: Float?

            /** The main rendition's url, when this one was picked among several. */
            abstract val mainRendition: String?

            data class Mp4Source(
                override val url: String,
                override val bitRate: Float?,
                override val fileSize: Float?,
                override val dimensions: AspectRatioDimensionModel?,
                override val mainRendition: String? = null,
            ) : RenditionSource()

            // The three rendition classes have the same fields, but data-class equality also
            // compares the class, so an HlsSource and a DashSource with equal fields are still
            // unequal.
            data class HlsSource(
                override val url: String,
                override val bitRate: Float?,
                override val fileSize: Float?,
                override val dimensions: AspectRatioDimensionModel?,
                override val mainRendition: String? = null,
            ) : RenditionSource()

            data class DashSource(
                override val url: String,
                override val bitRate: Float?,
                override val fileSize: Float?,
                override val dimensions: AspectRatioDimensionModel?,
                override val mainRendition: String? = null,
            ) : RenditionSource()
        }

        /**
         * durationMs is required here, unlike in the rendition types, so an image's display time
         * travels with its source.
         */
        data class ImageSource(
            override val url: String,
            val durationMs: Double,
            override val dimensions: AspectRatioDimensionModel?,
        ) : LayerSource()
    }
}

/** The entities (teams, players) the item's moment is about, which the viewer may follow. */
val Playable.followEntities: List<app.models.FollowEntityModel>?
    get() = (content as? LayerContent.MomentContent)?.moment?.followEntities
