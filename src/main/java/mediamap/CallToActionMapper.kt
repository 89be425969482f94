/*
 * Maps a nullable call-to-action DTO to the player's CTA model.
 */
package mediamap

import app.models.CtaModel
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.features.stories.models.dto.CtaDto

/** A page's call to action as the players' CtaModel; none without a text. */
object CallToActionMapper {
    fun toCta(dto: CtaDto?): CtaModel? {
        // A null DTO and a null text both return null.
        val text = dto?.text ?: return null
        // The type is matched by enum name ignoring case, so "web" and "WEB" pick the same entry;
        // an unknown or null type gives a null type. A missing url or colour becomes an empty
        // string.
        return CtaModel(
            type = BlazeLinkActionHandleType.entries.find { it.name.equals(dto.type, ignoreCase = true) },
            text = text,
            url = dto.url.orEmpty(),
            backgroundColor = dto.backgroundColor.orEmpty(),
            textColor = dto.textColor.orEmpty(),
            enhancements = null,
        )
    }
}
