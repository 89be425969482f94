package app.moments2

import app.event.PlayPauseButtonState

/**
 * Passes [tab] and the current page to the state machine (if any) while attached
 */
suspend fun InteractionBlockHost.tabSelectionUpdater(tab: PlayPauseButtonState) {
  val binding = this.binding

  when {
    isAttached -> {
      // The page index is read now, not when the tab state was produced.
      stateMachine?.updatePlayButtonState(
        state = tab,
        currentPage = binding.pager.currentItem,
      )
    }
  }
}
