package app.blaze.stories

import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.BlazeLayoutPlayerActivityBinding
import kotlin.jvm.internal.FunctionReferenceImpl
import resources.R

/**
 * Function reference to the binding's inflate, usable wherever a (LayoutInflater) -> binding
 * factory is expected.
 */
object PlayerActivityBindingInflater : FunctionReferenceImpl(
    1,
    BlazeLayoutPlayerActivityBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/ixsafen/blazesdk/databinding/BlazeLayoutPlayerActivityBinding;",
    0
), Function1<LayoutInflater, BlazeLayoutPlayerActivityBinding> {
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
