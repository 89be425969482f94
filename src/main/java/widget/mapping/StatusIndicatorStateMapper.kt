/*
 * Overlays a remote status-indicator style onto an SDK status-indicator style in place and returns
 * it. Null DTO fields keep the target's values; colors are resolved through the SDK application
 * context, dimensions are wrapped in BlazeDp, and the nested text style is merged by
 * applyTextStyle. A background image name is looked up as a local drawable first and otherwise
 * kept as a URL.
 */
package widget.mapping

import app.view.ActivityUtils
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStatusIndicatorStateStyle
import com.ixsafen.blazesdk.widgets.models.WidgetItemStatusIndicatorStateStyleRemoteDto
import android.content.Context
import kotlin.math.roundToInt

internal fun WidgetItemStatusIndicatorStateStyleRemoteDto.applyStatusIndicatorState(
    statusIndicatorState: BlazeWidgetItemStatusIndicatorStateStyle
): BlazeWidgetItemStatusIndicatorStateStyle {

    this.backgroundImage?.let {
        val context: Context? = BlazeSDK.application

        // A background image whose value is null changes nothing; otherwise exactly one of
        // resource id and URL is set and the other is cleared.
        val remoteImage = it.value?.let { drawableName ->

            // First, try to find a local resource with this name
            context?.run {
                // getIdentifier returns 0 for an unknown name, which takeIf turns into null so the
                // URL branch runs; with no application context the name is also treated as a URL.
                resources.getIdentifier(drawableName, "drawable", packageName).takeIf { id ->
                    id != 0
                }
            }?.let { resId ->
                RemoteImage(
                    resourceId = resId,
                    resourceUrl = null
                )
            }
                // If no local resource found, treat it as a URL
                ?: RemoteImage(
                    resourceId = null,
                    resourceUrl = drawableName
                )
        }

        remoteImage?.let { image ->
            statusIndicatorState.backgroundImageResId = image.resourceId
            statusIndicatorState.backgroundImageUrl = image.resourceUrl
        }
    }

    this.cornerRadiusRatio?.let {
        statusIndicatorState.cornerRadiusRatio = it.value
    }

    statusIndicatorState.textStyle = when {
        this.textStyle != null -> this.textStyle!!.applyTextStyle(statusIndicatorState.textStyle)
        else -> statusIndicatorState.textStyle
    }

    statusIndicatorState.isVisible = this.isVisible ?: statusIndicatorState.isVisible

    statusIndicatorState.backgroundColor = when {
        this.backgroundColor != null -> {
            BlazeSDK.application?.let {
                ActivityUtils.resolveColor(it, this.backgroundColor!!)
            } ?: statusIndicatorState.backgroundColor
        }

        else -> statusIndicatorState.backgroundColor
    }

    statusIndicatorState.text = this.text ?: statusIndicatorState.text

    statusIndicatorState.cornerRadius = when {
        // A fractional radius is rounded to the nearest whole dp, so 7.5 becomes 8.
        this.cornerRadius != null -> BlazeDp(this.cornerRadius!!.roundToInt())
        else -> statusIndicatorState.cornerRadius
    }

    statusIndicatorState.borderColor = when {
        this.borderColor != null -> {
            BlazeSDK.application?.let {
                ActivityUtils.resolveColor(it, this.borderColor!!)
            } ?: statusIndicatorState.borderColor
        }

        else -> statusIndicatorState.borderColor
    }

    statusIndicatorState.borderWidth = when {
        this.borderWidth != null -> BlazeDp(this.borderWidth!!)
        else -> statusIndicatorState.borderWidth
    }

    return statusIndicatorState
}
