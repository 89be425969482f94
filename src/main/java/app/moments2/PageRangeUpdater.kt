package app.moments2

/**
 * Passes the playback positions in [pageObservable] to the state machine for the current page
 */
suspend fun InteractionBlockHost.pageRangeUpdater(pageObservable: Pair<Long, Long>) {
  // Pair order matters: (1200, 5000) means start 1200, end 5000.
  val startPosition = pageObservable.first
  val endPosition = pageObservable.second
  val binding = this.binding

  when {
    isAttached -> {
      stateMachine?.updatePlaybackProgress(
        currentPagePosition = binding.pager.currentItem,
        startPlaybackPosition = startPosition,
        endPlaybackPosition = endPosition,
      )

      // The progress bar gets the start position only, never the end.
      stateMachine?.updateProgressBar(
        currentPage = binding.pager.currentItem,
        currentPlaybackPosition = startPosition,
      )
    }
  }
}
