/*
 * Formats the cached experiments under the store's mutex as comma-joined id:variant pairs, such as
 * a:x,b:y, or returns null when there are none.
 */
package app.prefs

import kotlinx.coroutines.sync.withLock

private class FormatExperimentsLambda {
    suspend operator fun invoke(): String? =
        ExperimentsStore.mutex.withLock {
            if (ExperimentsStore.experiments.isEmpty()) return@withLock null
            ExperimentsStore.experiments.entries.joinToString(",") { (id, variant) -> "$id:$variant" }
        }
}
