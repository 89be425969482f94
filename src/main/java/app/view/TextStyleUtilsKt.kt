/*
 * Applies a widget text style and margins to a TextView and can also fix its width to the measured
 * text. Any throwable goes to the SDK catcher instead of propagating.
 */
package app.view

import android.graphics.Typeface
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTextStyle

fun TextView.applyBlazeTextStyle(
    style: BlazeWidgetItemTextStyle,
    margins: BlazeInsets,
    width: Int? = null,
) {
    try {
        textSize = style.textSize
        setTextColor(style.textColor)
        maxLines = style.maxLines
        gravity = style.gravity

        setMarginStartCompat(margins.start.toPx)
        setMarginEndCompat(margins.end.toPx)
        setMarginTopCompat(margins.top.toPx)
        setMarginBottomCompat(margins.bottom.toPx)

        // A null style value leaves the view's current letter spacing or line height as it is.
        style.letterSpacing?.let { letterSpacing = it.toFloat() }

        setTypefaceFromResource(style.fontResId)

        // The lineHeight setter needs Android 10 (Q) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            style.lineHeight?.let { lineHeight = it.toPx }
        }

        // The width becomes the smaller of the room left after the side margins and the measured
        // text. For example, a width of 300 with 16px margins on each side and 200px of text gives
        // 200. The text must already be set.
        if (width != null) {
            val estimatedWidth = minOf(
                width - margins.start.toPx -
                        margins.end.toPx,
                paint.measureText(text.toString()).toInt()
            )

            layoutParams.apply {
                this.width = estimatedWidth
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    } catch (t: Throwable) {
        BlazeSDK.globalThrowableCatcher(t, null)
    }
}

/**
 * Loads a font resource and applies the optional weight only on Android 9 (P) and later. A null
 * resource, a null font or a load failure uses the fallback, which is bold by default.
 */
fun TextView.setTypefaceFromResource(
    @FontRes fontRes: Int?,
    weight: Int? = null,
    fallback: Typeface = Typeface.DEFAULT_BOLD
) {
    try {
        val resolvedTypeface = fontRes?.let { resId ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val base = ResourcesCompat.getFont(context, resId)
                weight?.let { Typeface.create(base, it, false) } ?: base
            } else {
                ResourcesCompat.getFont(context, resId)
            }
        }

        typeface = resolvedTypeface ?: fallback
    } catch (t: Throwable) {
        BlazeSDK.globalThrowableCatcher(t, null)
        typeface = fallback
    }
}
