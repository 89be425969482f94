/*
 * Pauses the current page's moment, then plays neighbouring moments, when a state machine exists.
 */
package app.moments2

suspend fun InteractionBlockHost.currentPageSyncer() {
  val currentPageIndex = binding.pager.currentItem

  stateMachine?.pauseMoment(currentPageIndex)
  stateMachine?.playNeighbourMoments(currentPageIndex)
}
