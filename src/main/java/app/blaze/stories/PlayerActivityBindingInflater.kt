package app.blaze.stories

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ixsafen.blazesdk.databinding.BlazeLayoutPlayerActivityBinding
import resources.R

/**
 * The binding's inflate as a function object, usable wherever a (LayoutInflater) -> binding
 * factory is expected.
 */
object PlayerActivityBindingInflater : Function1<LayoutInflater, BlazeLayoutPlayerActivityBinding> {
    override fun invoke(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding {
        // Inflated with no parent and not attached; a null result throws NullPointerException
        // naming "rootView".
        val view = inflater.inflate(
            R.layout.blaze_layout_player_activity,
            null,
            false
        ) ?: throw NullPointerException("rootView")
        val root = view as FrameLayout
        // The root FrameLayout fills both constructor slots.
        return BlazeLayoutPlayerActivityBinding(root, root)
    }
}
