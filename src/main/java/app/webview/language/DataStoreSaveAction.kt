/*
 * Implements a suspend function type, so the save can be handed over as a plain suspend () -> Unit
 * and run later by whoever invokes it.
 */
package app.webview.language

import app.datastore.BlazeDataStore
import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import app.language.model.LanguageModel

/**
 * Stores a caption language choice under [key] as the code that LanguageModelRepository reads
 * back: "unknown" for the default track, else the language tag; null removes it.
 */
class DataStoreSaveAction(
    private val key: String,
    private val data: LanguageModel?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The when is an expression with no else, so it must cover every LanguageModel case; a
        // null code is what the save receives for removal.
        val code = when (data) {
            DefaultLanguage -> "unknown"
            is LabelStatus -> data.text
            null -> null
        }
        BlazeDataStore.save(key, code)
    }
}
