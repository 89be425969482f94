/*
 * Shows or hides an overlay that blocks touches. The enabled state hides it, while the disabled
 * state shows it and attaches a click listener that consumes taps.
 */
package app.moments2

import android.view.View
import app.content.mapping.ContentBase2
import app.content.mapping.UiInteractionDisabled
import app.content.mapping.UiInteractionEnabled

internal class InteractionStateCollector(
    private val owner: InteractionBlockHost
) {
    private var collectedState: ContentBase2? = null
    suspend fun collect(state: ContentBase2) {
        // The state is recorded before the when, so a state matching neither branch is still
        // stored and leaves the overlay unchanged.
        collectedState = state
        with(owner.binding) {
            when (state) {
                UiInteractionEnabled -> {
                    blazeMomentsBlockUserInteraction.visibility = View.GONE
                }
                UiInteractionDisabled -> {
                    blazeMomentsBlockUserInteraction.visibility = View.VISIBLE
                    blazeMomentsBlockUserInteraction.setOnClickListener { v: View? ->
                        onBlockClick(v)
                    }
                }
            }
        }
    }
    private fun onBlockClick(v: View?) {
        // Swallows taps so the content below stays unreachable while interaction is blocked
    }
}
