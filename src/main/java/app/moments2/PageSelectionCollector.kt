/*
 * Pauses the current page's moment and plays its neighbours, only while attached.
 */
package app.moments2

suspend fun InteractionBlockHost.pageSelectionCollector() {
  if (!isAttached) return
  stateMachine?.pauseMoment(binding.pager.currentItem)
  stateMachine?.playNeighbourMoments(binding.pager.currentItem)
}
