/*
 * Shows or hides a touch-blocking overlay on the stories screen, depending on whether the incoming
 * value turns user interaction off or on.
 */
package app.blaze.stories

import android.view.View
import app.content.mapping.ContentBase2
import app.content.mapping.UiInteractionDisabled
import app.content.mapping.UiInteractionEnabled

internal class BlockUserInteractionCollector(private val host: StoriesFragment) {
    suspend fun collect(interaction: ContentBase2) {
        val binding = host.binding.blazeStoriesBlockUserInteraction
        when (interaction) {
            UiInteractionDisabled -> {
                // disable user interaction
                binding.visibility = View.VISIBLE
                // A no-op click listener makes the visible overlay take the taps, so they do not
                // reach the views beneath it.
                binding.setOnClickListener(::ignoreClick)
            }
            UiInteractionEnabled -> binding.visibility = View.GONE
        }
    }

    private fun ignoreClick(view: View) = Unit
}
