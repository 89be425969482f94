/*
 * Calls checkFirstTimeSlide on the view model, then launches a CreatedStateLambda for this host.
 */
package app.moments2

suspend fun InteractionBlockHost.initialDataLoader() {
  viewModel.checkFirstTimeSlide()
  launchBlock(block = CreatedStateLambda(this))
}
