/*
 * Inflates the IMA presenter layout without a parent and wraps it in a binding that holds the root
 * and the player view. Because the object implements the function type, it can itself be passed
 * wherever a LayoutInflater-to-binding factory is expected.
 */
package app.ima

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.databinding.BlazeLayoutActivityImaPresenterBinding

object ImaPresenterBindingInflater : (LayoutInflater) -> BlazeLayoutActivityImaPresenterBinding {
    fun inflate(layoutInflater: LayoutInflater): BlazeLayoutActivityImaPresenterBinding {
        // With a null parent and attachToRoot false, this returns the layout's own root view
        // rather than a container.
        val rootView = layoutInflater.inflate(R.layout.blaze_layout_activity_ima_presenter, null, false)
        return rootView.let { rv ->
            val playerViewResId = R.id.player_view
            val playerViewView =
                ViewBindings.findChildViewById<PlayerView>(rv, playerViewResId)
                    ?: run {
                        // Fails at inflate time and names the missing view's resource, so a layout
                        // that lacks the player view is caught right away.
                        throw NullPointerException(
                            "Missing required view with ID: ${
                                rv.resources.getResourceName(playerViewResId)
                            }"
                        )
                    }
            // The cast throws if the layout's root is ever changed away from a ConstraintLayout.
            BlazeLayoutActivityImaPresenterBinding(
                rootView as ConstraintLayout,
                playerViewView
            )
        }
    }
    override fun invoke(inflater: LayoutInflater) = inflate(inflater)
}
