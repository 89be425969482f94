/*
 * Builds rounded-rectangle border drawables for views. The corner radius can come from a factor of
 * the view's smaller side or from a dp value. Callers resolve a pixel radius first and then pass
 * it to the drawable builder.
 */
package app.style

import android.graphics.drawable.GradientDrawable
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

internal object BorderShapes {

    @JvmStatic
    fun resolveCornerRadius(
        cornerRadius: BlazeDp,
        factor: Float?,
        width: Int,
        height: Int,
    ): Float {
        // A null, zero or negative factor falls back to the dp radius.
        val resolvedFactor = factor?.takeIf { it > 0f }
        return if (resolvedFactor != null) {
            // For example, factor 0.5, width 100 and height 40 give a 20px radius, which makes the
            // short ends fully round.
            resolvedFactor * minOf(width, height).toFloat()
        } else {
            cornerRadius.toPx.toFloat()
        }
    }

    @JvmStatic
    fun drawBorderShape(
        backgroundColorInt: Int?,
        borderColorInt: Int,
        cornerRadiusPx: Float,
        borderWidthPx: Int = 0
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes an x and a y radius for each of the four corners, so eight
            // equal values round every corner alike.
            cornerRadii = floatArrayOf(
                cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx,
            )

            // A null background leaves the fill unset, so only the stroke is drawn.
            if (backgroundColorInt != null) {
                setColor(backgroundColorInt)
            }
            setStroke(borderWidthPx, borderColorInt)
        }
    }
}
