/*
 * Overlays remote inset values onto an SDK insets object in place, wrapping each side that is set
 * in BlazeDp, leaving null sides unchanged and returning the same object.
 */
package widget.mapping

import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.widgets.models.InsetsRemoteDto

internal fun InsetsRemoteDto.applyInsets(
    insets: BlazeInsets
): BlazeInsets {

    // Sides are independent: a DTO with only top set changes only top.
    insets.start = when {
        this.start != null -> BlazeDp(this.start!!)
        else -> insets.start
    }

    insets.top = when {
        this.top != null -> BlazeDp(this.top!!)
        else -> insets.top
    }

    insets.end = when {
        this.end != null -> BlazeDp(this.end!!)
        else -> insets.end
    }

    insets.bottom = when {
        this.bottom != null -> BlazeDp(this.bottom!!)
        else -> insets.bottom
    }

    return insets
}
