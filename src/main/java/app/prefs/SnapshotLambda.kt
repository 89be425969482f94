/*
 * Returns a copy of the cached experiments, taken under the store's mutex.
 */
package app.prefs

import kotlinx.coroutines.sync.withLock

private class SnapshotLambda {
    suspend operator fun invoke(): Map<String, String> =
        ExperimentsStore.mutex.withLock {
            ExperimentsStore.experiments.toMap()
        }
}
