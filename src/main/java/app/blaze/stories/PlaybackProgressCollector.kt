/*
 * Pushes each progress and duration pair, in milliseconds, to the adapter for the pager's current
 * page. It rebinds the player, syncs the mute state and reports progress, in that order.
 */
package app.blaze.stories

internal class PlaybackProgressCollector(private val host: StoriesFragment) {
    suspend fun collect(result: Pair<Long, Long>) {
        val (progress, maxDuration) = result
        val binding = host.binding
        if (!host.isAttachedAndReady()) return
        host.adapter?.bindPlayerAt(
            position = binding.blazeStoriesViewPager.currentItem,
            positionMs = progress,
            durationMs = maxDuration,
        )
        // Mute state is re-applied on every progress update, and a null isMuted value counts as
        // unmuted.
        host.adapter?.updateMuteState(
            isMuted = host.viewModel.isMuted.value ?: false,
            centerPosition = binding.blazeStoriesViewPager.currentItem,
        )
        host.adapter?.reportProgress(
            position = binding.blazeStoriesViewPager.currentItem,
            progressMs = progress,
        )
    }
}
