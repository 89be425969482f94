/*
 * Cold flows that read caption-language state from a preferences flow in two steps: a code flow
 * pulls the string under its key, and a model flow turns each code into a LanguageModel. Each
 * collect starts a new collection of the upstream flow through a fresh collector, so every
 * collector gets its own stream of values. The recent and selected pairs differ only in the key
 * they are given and, for the model flows, in the collector they use.
 */
package app.webview.language

import androidx.datastore.preferences.core.Preferences
import app.language.model.LanguageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The recently chosen caption language's stored code, read from the preferences under [key]. */
internal class RecentLanguageFlow(private val preferences: Flow<Preferences>, private val key: String) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        preferences.collect(PreferenceStringCollector(collector, key))
    }
}

/** The selected caption language's stored code, read from the preferences under [key]. */
internal class SelectedLanguageFlow(private val preferences: Flow<Preferences>, private val key: String) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        preferences.collect(PreferenceStringCollector(collector, key))
    }
}

/** The recently chosen caption language, from its stored code. */
internal class RecentLanguageModelFlow(private val codes: Flow<String?>) : Flow<LanguageModel?> {
    override suspend fun collect(collector: FlowCollector<LanguageModel?>) {
        codes.collect(LanguageCodeCollector(collector))
    }
}

/** The selected caption language, from its stored code. */
internal class SelectedLanguageModelFlow(private val codes: Flow<String?>) : Flow<LanguageModel?> {
    override suspend fun collect(collector: FlowCollector<LanguageModel?>) {
        codes.collect(LanguageCodeFlowCollector(collector))
    }
}
