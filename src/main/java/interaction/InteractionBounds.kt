/*
 * Pairs a BlazeObjectPositioning placement with an InteractionSize.
 */
package interaction

import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning

data class InteractionBounds(
        val placement: BlazeObjectPositioning,
        val size: InteractionSize
)
