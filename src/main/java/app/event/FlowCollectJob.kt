/*
 * Flow that, on each collection, asks the owning BaseMomentsViewModel's repository for the
 * selected language model flow and re-emits all of its values.
 */
package app.event

import app.language.model.LanguageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FlowCollectJob(
    private val owner: BaseMomentsViewModel
) : Flow<LanguageModel?> {
    override suspend fun collect(collector: FlowCollector<LanguageModel?>) {
        val sharedFlow = owner.languageModelRepository.getSelectedLanguageModel()
        collector.emitAll(sharedFlow)
    }
}
