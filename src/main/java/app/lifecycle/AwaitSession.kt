/*
 * Waits on the deferred. It returns once the deferred is completed, or throws if it was completed
 * exceptionally.
 */
package app.lifecycle

import kotlinx.coroutines.CompletableDeferred

/** Suspends until the SDK session start has finished (SessionInitializer's jobs). */
internal suspend fun CompletableDeferred<Unit>.awaitSession() {
    await()
}
