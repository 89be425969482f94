/*
 * Applies call-to-action colors to a button by converting RGBA strings through ColorUtils. A color
 * that can't be parsed is logged rather than thrown.
 */
package app.view

import android.graphics.Color
import android.util.Log

import com.ixsafen.blazesdk.custom_views.BlazeTextWithIconButton

import app.models.CtaModel
import app.style.ColorUtils

/**
 * An explicit tint wins. Otherwise the tint comes from the CTA's text color. A missing CTA or text
 * color leaves the tint unchanged.
 */
fun BlazeTextWithIconButton.setStartTint(drawableStartTintCustomValue: Int?, safeCta: CtaModel?) {
    if (drawableStartTintCustomValue != null) {
        setDrawableStartTintColor(drawableStartTintCustomValue)
        return
    }

    val textColor = safeCta?.textColor.takeIf { it != null } ?: return
    try {
        val tintColor = ColorUtils.rgbaToColorInt(textColor)
        if (tintColor != null) {
            setDrawableStartTintColor(tintColor)
        }
    } catch (e: Exception) {
        Log.e("Color exception - text", textColor)
    }
}

fun BlazeTextWithIconButton.applyCtaColors(cta: CtaModel) {
    // Each color has its own try block, so a bad background string doesn't stop the text color
    // from being set.
    try {
        val backgroundColor = ColorUtils.rgbaToColorInt(cta.backgroundColor, Color.parseColor("#FFFFFF"))
        backgroundColor?.let { setCardBackgroundColor(it) }
    } catch (e: Exception) {
        Log.e("Color exception - background", cta.backgroundColor)
    }

    try {
        val textColor = ColorUtils.rgbaToColorInt(cta.textColor, Color.parseColor("#000000"))
        textColor?.let { setTextColor(it) }
    } catch (e: Exception) {
        Log.e("Color exception - text, ", cta.textColor)
    }
}
