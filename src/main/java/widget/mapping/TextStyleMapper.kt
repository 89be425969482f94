/*
 * Copies a remote widget text style onto a BlazeWidgetItemTextStyle, changing and returning the
 * same instance it was given. A DTO property that is null leaves the matching target field
 * unchanged. Font names and colors are resolved against the SDK's application context. A gravity
 * name must match one of the listed constants exactly, including case, or the current gravity is
 * kept, so "center" leaves it as it was.
 */
package widget.mapping

import android.annotation.SuppressLint
import android.view.Gravity
import app.view.ActivityUtils
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTextStyle
import com.ixsafen.blazesdk.widgets.models.WidgetItemTextStyleRemoteDto

/**
 * The getIdentifier call below is what the DiscouragedApi lint flags.
 */
@SuppressLint("DiscouragedApi")
@Suppress("CyclomaticComplexMethod")
fun WidgetItemTextStyleRemoteDto.applyTextStyle(
    text: BlazeWidgetItemTextStyle,
): BlazeWidgetItemTextStyle {
    // Apply simple optional props
    fontFileName?.let {
        // Resolve the font resource by name; 0 means not found
        val id = it.value?.let { res ->
            BlazeSDK.application?.let { context ->
                context.resources.getIdentifier(
                    res,
                    "font",
                    context.packageName
                ).takeIf { identifier -> identifier != 0 }
            }
        }
        // Once fontFileName is present, a missing value, an absent application or an unknown name
        // sets fontResId to null instead of keeping the old one.
        text.fontResId = id
    }
    letterSpacing?.let { text.letterSpacing = it }
    textColor?.let {
        val res =
            BlazeSDK.application?.let { app ->
                ActivityUtils.resolveColor(
                    app,
                    it
                )
            }
        // Without an application context, or when nothing resolves, the existing color stays.
        text.textColor = res ?: text.textColor
    }
    textSize?.let { text.textSize = it }
    text.lineHeight = lineHeight?.let { BlazeDp(it) } ?: text.lineHeight
    maxNumberOfLines?.let { text.maxLines = it }

    // Map gravity name to View gravity ints
    text.gravity = when (gravity) {
        "START" -> Gravity.START
        "END" -> Gravity.END
        "LEFT" -> Gravity.LEFT
        "RIGHT" -> Gravity.RIGHT
        "TOP" -> Gravity.TOP
        "BOTTOM" -> Gravity.BOTTOM
        "CENTER" -> Gravity.CENTER
        "CENTER_VERTICAL" -> Gravity.CENTER_VERTICAL
        "CENTER_HORIZONTAL" -> Gravity.CENTER_HORIZONTAL
        "FILL" -> Gravity.FILL
        "FILL_VERTICAL" -> Gravity.FILL_VERTICAL
        "FILL_HORIZONTAL" -> Gravity.FILL_HORIZONTAL
        "CLIP_VERTICAL" -> Gravity.CLIP_VERTICAL
        "CLIP_HORIZONTAL" -> Gravity.CLIP_HORIZONTAL
        "NO_GRAVITY" -> Gravity.NO_GRAVITY
        else -> text.gravity
    }
    return text
}
