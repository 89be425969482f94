/*
 * Models one entry of a language picker: an available language, a recently used one that may be
 * unavailable, or an Off entry with no language. Each option derives a language tag, a Locale and
 * two display names lazily from its languageModel. The chain runs from tag to locale to names, so
 * the first name read computes the tag and locale once.
 */
package app.models

import app.language.model.DefaultLanguage
import app.language.model.LabelStatus
import app.language.model.LanguageModel

import java.util.Locale

/**
 * availability is fixed per subclass: true for AvailableLang and Off, and the isAvailable flag for
 * RecentlyUsed.
 */
sealed class LanguageOption(val availability: Boolean) {

    abstract val languageModel: LanguageModel?
    abstract val isSelected: Boolean

    data class AvailableLang(
        override val languageModel: LanguageModel?,
        override val isSelected: Boolean = false
    ) : LanguageOption(true)

    data class RecentlyUsed(
        override val languageModel: LanguageModel?,
        override val isSelected: Boolean,
        val isAvailable: Boolean
    ) : LanguageOption(isAvailable)

    data class Off(override val isSelected: Boolean) : LanguageOption(true) {
        override val languageModel: LanguageModel?
            get() = null
    }

    /**
     * These are lazy because the initializers live in the base constructor, before subclass
     * properties such as languageModel are assigned; deferring them until first read lets them see
     * the real values.
     */
    val locale: Lazy<Locale> = lazy { toLocale() }
    val capitalizedName: Lazy<String> = lazy { formatCapitalized() }
    val localizedName: Lazy<String> = lazy { formatLocalized() }
    val languageTag: Lazy<String> = lazy { languageTagOf() }

    /**
     * Names the language in the default display locale, title-casing only its first letter with
     * the option's own locale; for example, tag "fr" under an English default gives "French".
     */
    private fun formatCapitalized(): String {
        return when (val languageModel = languageModel) {
            is LabelStatus -> {
                val locale = locale.value
                val raw = locale.displayLanguage
                if (raw.isNotEmpty()) {
                    buildString {
                        val first = raw[0]
                        val upperFirst =
                            if (first.isLowerCase()) first.titlecase(
                                this@LanguageOption.locale.value
                            ) else first.toString()
                        append(upperFirst)
                        append(raw.substring(1))
                    }
                } else raw
            }

            is DefaultLanguage -> {
                "Default"
            }

            null -> {
                "Off"
            }
        }
    }

    private fun formatLocalized(): String {
        return when (val languageModel = languageModel) {
            is LabelStatus -> {
                val displayLocale = locale.value
                // Names the language in its own locale, so tag "fr" yields "français", which
                // becomes "Français".
                val raw = displayLocale.getDisplayLanguage(locale.value)
                if (raw.isNotEmpty()) {
                    buildString {
                        val first = raw[0]
                        val upperFirst =
                            if (first.isLowerCase()) first.titlecase(
                                this@LanguageOption.locale.value
                            ) else first.toString()
                        append(upperFirst)
                        append(raw.substring(1))
                    }
                } else raw
            }

            is DefaultLanguage -> {
                ""
            }

            null -> {
                ""
            }
        }
    }

    /**
     * Only a LabelStatus carries a tag, namely its text; Default and Off give an empty tag.
     */
    private fun languageTagOf(): String {
        return when (val languageModel = languageModel) {
            is LabelStatus -> {
                languageModel.text
            }

            is DefaultLanguage -> {
                ""
            }

            null -> {
                ""
            }
        }
    }

    private fun toLocale(): Locale {
        return Locale.forLanguageTag(languageTag.value)
    }
}
