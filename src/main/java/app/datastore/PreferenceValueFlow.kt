/*
 * A cold flow that passes each Preferences snapshot from upstream to a
 * KeyedPreferenceFlowCollector for one key. Every collect starts a new collection of upstream.
 */
package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The values of one key of a preferences flow; null while the key is missing.
 */
internal class PreferenceValueFlow<T>(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<T>,
) : Flow<T?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T?>) {
        // The casts only change erased type parameters, so they cannot fail at runtime; upstream
        // is collected on the caller's coroutine.
        upstream.collect(KeyedPreferenceFlowCollector(collector as FlowCollector<Any?>, key as Preferences.Key<Any>))
    }
}
