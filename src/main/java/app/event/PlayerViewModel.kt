/*
 * Keeps the player's language option list as a StateFlow. The selected and recent models are
 * shared eagerly in viewModelScope with a replay of one, so late collectors get the last value.
 * Each list emitted to availableLanguageOptions cancels the previous combination through
 * transformLatest and is recombined with both models; combine emits only after each model flow has
 * produced a value. Each result comes from BuildResultList calling buildItemList, and state holds
 * an empty list until then.
 */
package app.event

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.view.isOffLanguage
import app.language.model.LanguageModel
import app.webview.language.LanguageModelRepository
import app.models.LanguageOption
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class PlayerViewModel : ViewModel() {

    val languageModelRepository = LanguageModelRepository

    val selectedLanguageModel: SharedFlow<LanguageModel?> =
        CollectRightFlow(this@PlayerViewModel)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    val recentLanguageModel: SharedFlow<LanguageModel?> =
        CollectLeftFlow(this@PlayerViewModel)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    val availableLanguageOptions = MutableSharedFlow<List<LanguageOption>>()

    val state: StateFlow<List<LanguageOption>> = availableLanguageOptions.transformLatest { languageOptions ->
        emitAll(combine(selectedLanguageModel, recentLanguageModel) { selected, recent ->
            BuildResultList(recent, selected, this@PlayerViewModel, languageOptions).build()
        })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // Puts the "off" option first and the recently used language, if any, second.
    fun buildItemList(item: List<LanguageOption>, selectedLanguageModel: LanguageModel?, recentLanguageModel: LanguageModel?): List<LanguageOption> {
        val itemList = item.toMutableList()
        // Sorts a copy, so the caller's list stays unchanged.
        itemList.sortWith(LanguageOptionComparator())

        val isOfLanguage = isOffLanguage(selectedLanguageModel)
        itemList.add(0, LanguageOption.Off(isOfLanguage))

        if (recentLanguageModel != null) {
            // Removes every entry with the recent model so it shows only at index one. For
            // example, sorted [A, B, C] with recent B gives [Off, RecentlyUsed(B), A, C] with
            // isRemoved true.
            val isRemoved = itemList.removeIf { it.languageModel == recentLanguageModel }
            itemList.add(1, LanguageOption.RecentlyUsed(recentLanguageModel, selectedLanguageModel == recentLanguageModel, isRemoved))
        }
        return itemList
    }
}
