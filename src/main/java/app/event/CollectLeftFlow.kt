/*
 * Flow that, on each collection, re-emits everything the repository's recent language model flow
 * produces; PlayerViewModel shares it as recentLanguageModel.
 */
package app.event

import app.language.model.LanguageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class CollectLeftFlow(
    private val owner: PlayerViewModel
) : Flow<LanguageModel?> {
    override suspend fun collect(collector: FlowCollector<LanguageModel?>) {
        collector.emitAll(owner.languageModelRepository.getRecentLanguageModel())
    }
}
