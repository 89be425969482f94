/*
 * Shows a widget item's picture cropped to a circle inside an oval ring that is the view's own
 * background. setRing sets the ring's width and gap, and animated pictures run only between calls
 * to startAnimatedThumbnail and stopAnimatedThumbnail.
 */
package adapter

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * A widget item's picture inside its ring. An animated picture (a GIF preview) runs only while
 * [startAnimatedThumbnail] has it run.
 */
class WidgetThumbnailView(context: Context) : AppCompatImageView(context) {
    private val ring = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    init {
        scaleType = ScaleType.CENTER_CROP
        // The oval background gives the view its outline, so clipping to it crops the picture
        // round.
        clipToOutline = true
        background = ring
    }

    /** Draws the ring in this colour and width (px), with this gap (px) to the picture. */
    fun setRing(color: Int, widthPx: Int, marginPx: Int, isVisible: Boolean) {
        ring.setStroke(if (isVisible) widthPx else 0, color)
        // Padding pushes the picture inside the ring: a 2 px ring with a 3 px gap insets it by 5
        // px on every side, and a hidden ring has no stroke and no inset.
        val inset = if (isVisible) widthPx + marginPx else 0
        setPadding(inset, inset, inset, inset)
    }

    fun startAnimatedThumbnail() {
        (drawable as? Animatable)?.start()
    }

    fun stopAnimatedThumbnail() {
        (drawable as? Animatable)?.stop()
    }
}
