/*
 * Holds width and height as optional ratios or optional absolute BlazeDp values.
 */
package interaction

import com.ixsafen.blazesdk.style.shared.models.BlazeDp

data class InteractionSize(
        val widthRatio: Float?,
        val heightRatio: Float?,
        val absoluteWidth: BlazeDp?,
        val absoluteHeight: BlazeDp?,
)
