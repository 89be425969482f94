/*
 * Wraps every given language model as an available option and emits that list into the owner's
 * availableLanguageOptions flow, which feeds its state.
 */
package app.event

import app.language.model.LanguageModel
import app.models.LanguageOption

internal class BuildItemListJob(
    private val languageModels: List<LanguageModel>,
    private val owner: PlayerViewModel
) {
    suspend fun run() {
        owner.availableLanguageOptions.emit(languageModels.map { languageModel ->
            LanguageOption.AvailableLang(languageModel)
        })
    }
}
