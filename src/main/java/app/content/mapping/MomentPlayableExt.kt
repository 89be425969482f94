/*
 * Extension functions and properties that read moment-only data from a Playable by safe-casting
 * its content to MomentContent, which gives null for every other kind of content. Caption helpers
 * sit on Captionable, which wraps the source's AvailabilityProvider by delegation. Captionable
 * overrides only isAvailable.
 */
package app.content.mapping

import app.share.buildShareUrl
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel

/**
 * What shows captions on a moment's page: the item's caption tracks. Available while it has a track
 * that can show, whether or not the viewer has captions on ([isEnabled]).
 */
class Captionable(tracks: AvailabilityProvider) : AvailabilityProvider by tracks {
    /**
     * Overrides only this member; every other AvailabilityProvider member, isSupported included,
     * is delegated to tracks.
     */
    override fun isAvailable(): Boolean = isSupported
}

/**
 * Internal, so only this module builds a Captionable from a Playable; gives null when getSource()
 * returns null.
 */
internal fun Playable.captionable(): Captionable? = getSource()?.let(::Captionable)

/** Captions show: the viewer chose a language the item has a track of. */
fun Captionable.isEnabled(): Boolean = availability == Availability.AVAILABLE_ON

/** The WebVTT file of the track in the viewer's language. */
fun Captionable.vttUrl(): String? =
    items?.firstOrNull { it.language == LanguageModelRepository.cachedModel }?.details?.url

/**
 * Returns just the picture field, with no fallback to the source's url.
 */
fun Playable.previewImageUrl(): String? = picture

/** The link the item is shared with; null when it has none. */
fun Playable.shareInfo(): String? = buildShareUrl(this).takeIf { it.isNotBlank() }

/**
 * Null for any other LayerContent subtype and for a moment without a description; the safe cast
 * keeps non-moment items from throwing ClassCastException.
 */
val Playable.description: String?
    get() = (content as? LayerContent.MomentContent)?.moment?.description

/** The body text a style with a custom text source shows: the moment's subtitle. */
val Playable.customText: String?
    get() = (content as? LayerContent.MomentContent)?.moment?.subtitle

/**
 * Same cast as description: only moment content yields an interaction.
 */
val Playable.interaction: InteractionModel?
    get() = (content as? LayerContent.MomentContent)?.moment?.interaction

/**
 * Any source other than ImageSource, including a null source, counts as Video.
 */
val Playable.mediaType: Playable.MediaType
    get() = if (source is Playable.LayerSource.ImageSource) Playable.MediaType.Image else Playable.MediaType.Video

/** An ad's call to action shows whatever the style says. */
fun LayerContent.shouldAlwaysShowCta(): Boolean = this is LayerContent.AdContent
