/*
 * Hands a preview state and the current page to updatePlayerVisibility.
 */
package app.moments2

import app.event.BaseMomentsViewModel

suspend fun InteractionBlockHost.pageStateCollector(previewState: BaseMomentsViewModel.PreviewState) {
  val binding = this.binding

  // Skipped when detached or when stateMachine is null.
  when {
    isAttached -> stateMachine?.updatePlayerVisibility(
      currentPagePosition = binding.pager.currentItem,
      previewState = previewState,
    )
  }
}
