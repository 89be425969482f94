/*
 * Turns a nullable overlay DTO into a player model, or into null.
 */
package interactions

import com.ixsafen.blazesdk.features.stories.models.dto.InteractionDto
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel

/** A page's interactive overlay as the players' InteractionModel; none without an id. */
object InteractionMapper {
    fun map(dto: InteractionDto?): InteractionModel? {
        // A null DTO and a DTO with a null id both return null, so a model always has an id.
        val id = dto?.id ?: return null
        // A missing type becomes an empty string; the remaining fields pass through as given.
        return InteractionModel(id = id, type = dto.type.orEmpty(), initData = dto.initData, clientEnrichmentUrl = dto.clientEnrichmentUrl, htmlUrl = dto.htmlUrl)
    }
}
