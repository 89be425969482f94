/*
 * Overlays a remote badge style onto an SDK badge style in place and returns it, with null DTO
 * fields keeping the target's values as in the status-indicator mapper. It also applies width and
 * height, reads text from the DTO's text wrapper, and gives border color a second fallback through
 * ColorUtils.rgbaToColorInt when no context-based color is available.
 */
package widget.mapping

import android.content.Context
import app.style.ColorUtils
import app.view.ActivityUtils
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemBadgeStateStyle
import com.ixsafen.blazesdk.widgets.models.WidgetItemBadgeStateStyleRemoteDto
import kotlin.math.roundToInt

internal fun WidgetItemBadgeStateStyleRemoteDto.applyBadgeState(
    badgeState: BlazeWidgetItemBadgeStateStyle
): BlazeWidgetItemBadgeStateStyle {

    this.backgroundImage?.let {
        val context: Context? = BlazeSDK.application

        // A name matching a drawable in the app package sets the resource id and clears the URL;
        // any other name, or a missing context, makes the name the URL.
        val remoteImage = it.value?.let { drawableName ->

            // First, try to find a local resource with this name
            context?.run {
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
            badgeState.backgroundImageResId = image.resourceId
            badgeState.backgroundImageUrl = image.resourceUrl
        }
    }

    this.cornerRadiusRatio?.let {
        badgeState.cornerRadiusRatio = it.value
    }

    badgeState.width = when {
        this.width != null -> BlazeDp(this.width!!)
        else -> badgeState.width
    }

    badgeState.height = when {
        this.height != null -> BlazeDp(this.height!!)
        else -> badgeState.height
    }

    badgeState.textStyle = when {
        this.textStyle != null -> this.textStyle!!.applyTextStyle(badgeState.textStyle)
        else -> badgeState.textStyle
    }

    // text is a wrapper here, so a wrapper whose value is null also keeps the existing text.
    badgeState.text = this.text?.value ?: badgeState.text

    badgeState.backgroundColor = when {
        this.backgroundColor != null -> {
            BlazeSDK.application?.let {
                ActivityUtils.resolveColor(it, this.backgroundColor!!)
            } ?: badgeState.backgroundColor
        }
        else -> badgeState.backgroundColor
    }

    badgeState.cornerRadius = when {
        // Rounded to a whole dp, so 3.4 becomes 3.
        this.cornerRadius != null -> BlazeDp(this.cornerRadius!!.roundToInt())
        else -> badgeState.cornerRadius
    }

    badgeState.borderColor = when {
        // Border color tries the context-based resolver first, then rgbaToColorInt on the raw
        // value, and keeps the existing color only if both give null.
        this.borderColor != null -> BlazeSDK.application?.let {
            ActivityUtils.resolveColor(it, this.borderColor!!)
        } ?: ColorUtils.rgbaToColorInt(this.borderColor!!)
            ?: badgeState.borderColor
        else -> badgeState.borderColor
    }

    badgeState.borderWidth = when {
        this.borderWidth != null -> BlazeDp(this.borderWidth!!)
        else -> badgeState.borderWidth
    }

    badgeState.isVisible = this.isVisible ?: badgeState.isVisible

    return badgeState
}
