/*
 * Converts each emitted language code into a language model and passes the result to the
 * downstream collector.
 */
package app.webview.language

import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import app.language.model.LanguageModel
import app.view.isSupportedLocale
import kotlinx.coroutines.flow.FlowCollector

internal class LanguageCodeFlowCollector(
    private val downstream: FlowCollector<LanguageModel?>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // The "unknown" check comes before isSupportedLocale, so that code maps to
        // DefaultLanguage; null and other unsupported codes go on as null.
        val model = when {
            value == null -> null
            value == "unknown" -> DefaultLanguage
            value.isSupportedLocale() -> LabelStatus(value)
            else -> null
        }
        downstream.emit(model)
    }
}
