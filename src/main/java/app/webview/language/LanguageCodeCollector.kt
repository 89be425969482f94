/*
 * Maps each language code it receives to a language model and forwards exactly one value
 * downstream for each input.
 */
package app.webview.language

import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import app.language.model.LanguageModel
import app.view.isSupportedLocale
import kotlinx.coroutines.flow.FlowCollector

internal class LanguageCodeCollector(
    private val downstream: FlowCollector<LanguageModel?>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // "unknown" becomes DefaultLanguage, a code passing isSupportedLocale becomes
        // LabelStatus(code), and null or unsupported codes become null.
        val model = when {
            value == null -> null
            value == "unknown" -> DefaultLanguage
            value.isSupportedLocale() -> LabelStatus(value)
            else -> null
        }
        downstream.emit(model)
    }
}
