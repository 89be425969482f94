/*
 * Runs a PlaybackListCollector for this host through repeatOnState at STARTED.
 */
package app.moments2

import androidx.lifecycle.Lifecycle

suspend fun InteractionBlockHost.pagerStartedLauncher() {
  repeatOnState(Lifecycle.State.STARTED, PlaybackListCollector(this))
}
