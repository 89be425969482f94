/*
 * Builds one language option list by passing the stored options and models to the owner's
 * buildItemList, with the selected model before the recent one.
 */
package app.event

import app.language.model.LanguageModel
import app.models.LanguageOption

internal class BuildResultList(
    private val recentLanguageModel: LanguageModel?,
    private val selectedLanguageModel: LanguageModel?,
    private val owner: PlayerViewModel,
    private val languageOptions: List<LanguageOption>
) {
    fun build(): List<LanguageOption> {
        return owner.buildItemList(languageOptions, selectedLanguageModel, recentLanguageModel)
    }
}
