/*
 * Overlays a remote border-state style onto an SDK border style in place: each non-null remote
 * field replaces the target's value, null fields keep it, and the same object is returned.
 */
package widget.mapping

import app.view.ActivityUtils
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageContainerBorderStateStyle
import com.ixsafen.blazesdk.widgets.models.WidgetItemImageContainerBorderStateStyleRemoteDto

internal fun WidgetItemImageContainerBorderStateStyleRemoteDto.applyBorderState(
    borderState: BlazeWidgetItemImageContainerBorderStateStyle
): BlazeWidgetItemImageContainerBorderStateStyle {

    borderState.isVisible = this.isVisible ?: borderState.isVisible

    // Without an application context the remote color cannot be resolved, so the existing color is
    // kept even though one was sent.
    borderState.color = when {
        this.color != null -> {
            BlazeSDK.application?.let {
                ActivityUtils.resolveColor(it, this.color!!)
            } ?: borderState.color
        }
        else -> borderState.color
    }

    borderState.margin = when {
        this.insets != null -> BlazeDp(this.insets!!)
        else -> borderState.margin
    }

    borderState.width = when {
        this.width != null -> BlazeDp(this.width!!)
        else -> borderState.width
    }

    return borderState
}
