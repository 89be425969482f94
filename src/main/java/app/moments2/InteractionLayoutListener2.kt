/*
 * Applies the overlay bounds to the moment page on the container's next layout. It removes itself
 * first, so the bounds are applied only once however often the view lays out again.
 */
package app.moments2

import android.view.View
import interaction.InteractionBounds

/** Sizes the interactive overlay once its container has been laid out. */
internal class InteractionLayoutListener2(
    private val holder: MomentsPlayerViewHolder,
    private val bounds: InteractionBounds,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        holder.applyInteractionBounds(bounds)
    }
}
