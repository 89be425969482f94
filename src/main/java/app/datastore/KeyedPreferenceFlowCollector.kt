/*
 * Adapts a collector of whole Preferences snapshots into one that forwards only the value under a
 * single key, or null when that key is absent.
 */
package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class KeyedPreferenceFlowCollector(
    private val upstream: FlowCollector<Any?>,
    private val key: Preferences.Key<Any>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        upstream.emit((value as Preferences)[key])
    }
}
