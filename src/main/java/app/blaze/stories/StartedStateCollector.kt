/*
 * Collects playable states only while the host is STARTED, cancelling on stop and restarting each
 * time it starts again.
 */
package app.blaze.stories

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class StartedStateCollector(private val host: StoriesFragment) {
    suspend fun collect() {
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            StoryLoadingCollector(host).collect()
        }
    }
}
