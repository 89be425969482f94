/*
 * Overlays a remote object-positioning DTO onto an SDK positioning object in place, translating
 * each axis enum one-to-one into the SDK constant of the same name. An axis the DTO leaves null
 * keeps its current value, and the mutated object is returned.
 */
package widget.mapping

import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import com.ixsafen.blazesdk.widgets.models.ObjectPositioningRemoteDto
import com.ixsafen.blazesdk.widgets.models.ObjectXPositionRemoteDto
import com.ixsafen.blazesdk.widgets.models.ObjectYPositionRemoteDto

internal fun ObjectPositioningRemoteDto.applyObjectPositioning(
    objectPositioning: BlazeObjectPositioning
): BlazeObjectPositioning {

    objectPositioning.xPosition = when {
        this.xPosition != null -> {
            // This when is an expression without else, so it must cover every remote constant; a
            // constant added to ObjectXPositionRemoteDto needs a branch here before this compiles.
            val mappedXPosition = when(this.xPosition!!) {
                ObjectXPositionRemoteDto.START_TO_START -> BlazeObjectXPosition.START_TO_START
                ObjectXPositionRemoteDto.START_TO_END -> BlazeObjectXPosition.START_TO_END
                ObjectXPositionRemoteDto.END_TO_START -> BlazeObjectXPosition.END_TO_START
                ObjectXPositionRemoteDto.END_TO_END -> BlazeObjectXPosition.END_TO_END
                ObjectXPositionRemoteDto.CENTER_X -> BlazeObjectXPosition.CENTER_X
                ObjectXPositionRemoteDto.CENTER_TO_START -> BlazeObjectXPosition.CENTER_TO_START
                ObjectXPositionRemoteDto.CENTER_TO_END -> BlazeObjectXPosition.CENTER_TO_END
            }
            mappedXPosition
                ?: objectPositioning.xPosition
        }
        else -> objectPositioning.xPosition
    }

    objectPositioning.yPosition = when {
        this.yPosition != null -> {
            // Same one-to-one mapping for the vertical axis; the Y enums use CENTER_Y where the X
            // enums use CENTER_X.
            val mappedYPosition = when(this.yPosition!!) {
                ObjectYPositionRemoteDto.BOTTOM_TO_TOP -> BlazeObjectYPosition.BOTTOM_TO_TOP
                ObjectYPositionRemoteDto.TOP_TO_TOP -> BlazeObjectYPosition.TOP_TO_TOP
                ObjectYPositionRemoteDto.BOTTOM_TO_BOTTOM -> BlazeObjectYPosition.BOTTOM_TO_BOTTOM
                ObjectYPositionRemoteDto.TOP_TO_BOTTOM -> BlazeObjectYPosition.TOP_TO_BOTTOM
                ObjectYPositionRemoteDto.CENTER_TO_TOP -> BlazeObjectYPosition.CENTER_TO_TOP
                ObjectYPositionRemoteDto.CENTER_Y -> BlazeObjectYPosition.CENTER_Y
                ObjectYPositionRemoteDto.CENTER_TO_BOTTOM -> BlazeObjectYPosition.CENTER_TO_BOTTOM
            }
            mappedYPosition
                ?: objectPositioning.yPosition
        }
        else -> objectPositioning.yPosition
    }

    // Returns the same instance it received, so callers holding the original reference already see
    // the changes.
    return objectPositioning
}
