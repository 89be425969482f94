/*
 * Turns caption DTOs into TrackItems; null entries are skipped along with tracks that lack a
 * language.
 */
package captions

import app.language.model.LabelStatus
import app.webview.language.model.TrackItem
import com.ixsafen.blazesdk.features.stories.models.dto.ClosedCaptionDto

/** A page's caption tracks as language choices; a track without a language tag is dropped. */
object ClosedCaptionMapper {
    fun map(dtos: List<ClosedCaptionDto?>): List<TrackItem> =
        dtos.mapNotNull { dto ->
            val language = dto?.language ?: return@mapNotNull null
            // A missing name falls back to the language tag: a track with language "en" and no
            // name is named "en". The url may stay null.
            TrackItem(LabelStatus(language), TrackItem.Details(dto.name ?: language, dto.url))
        }
}
