/*
 * A dialog fragment that hosts a Compose caption picker and shares the player screen's view model.
 */
package app.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.event.PlayerViewModel

/**
 * The caption-language picker shown over a player. Its sheet is a Compose bottom sheet with its
 * own window, so this fragment's own window stays bare; the choice is reported as a fragment result.
 */
class ClosedCaptionsBottomSheetFragment : DialogFragment() {
    /**
     * Scoped to the activity, so the fragment sees the same PlayerViewModel as the player it
     * covers.
     */
    val viewModelState: Lazy<PlayerViewModel> = activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame and a translucent theme without a title bar leave only the Compose content
        // visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The content is built for each new view and is given this fragment.
            val content = ClosedCaptionsContent(this@ClosedCaptionsBottomSheetFragment)
            setContent { content() }
        }
}
