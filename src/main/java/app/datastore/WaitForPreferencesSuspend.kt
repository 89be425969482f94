/*
 * Suspending block that returns only after BlazeDataStore's preferencesReady has completed.
 */
package app.datastore

import kotlinx.coroutines.CoroutineScope

internal val awaitPreferencesReady: suspend CoroutineScope.() -> Unit = {
    BlazeDataStore.preferencesReady.await()
}
