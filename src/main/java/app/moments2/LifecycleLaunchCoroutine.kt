/*
 * Restarts player-state collection each time the host reaches STARTED and cancels it when the host
 * falls below STARTED.
 */
package app.moments2

class LifecycleLaunchCoroutine(
    val fragment: InteractionBlockHost
) {
    suspend fun launch() {
        val state = androidx.lifecycle.Lifecycle.State.STARTED
        fragment.repeatOnLifecycle(state) {
            PlayerStateCollector(fragment).collect()
        }
    }
}
