/*
 * Wraps each kind of item a layer can show in its own data class: moment, video, ad, placeholder,
 * or a story page together with its story. isAdOrPlaceholder groups the two kinds that getSource
 * and contentModel map to null. Exhaustive when expressions without else must list all five.
 */
package app.content.mapping

import com.ixsafen.blazesdk.features.stories.models.ui.PageModel
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel

sealed class LayerContent {
    fun isAdOrPlaceholder() = this is AdContent || this is PlaceholderContent

    data class MomentContent(val moment: MomentModel) : LayerContent()

    data class VideoContent(val video: VideoModel) : LayerContent()

    data class AdContent(val ad: BlazeGoogleCustomNativeAdModel) : LayerContent()

    data class StoryPageContent(
        val story: StoryModel,
        val page: PageModel,
    ) : LayerContent()

    data class PlaceholderContent(val placeholder: PlayerPlaceholderModel) : LayerContent()
}
