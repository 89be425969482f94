package app.language.model

/** A caption language choice: a language tag the captions offer, or the stream's default track. */
sealed interface LanguageModel

/** The captions' own default track ("unknown" in the stored choice). */
object DefaultLanguage : LanguageModel

/** A caption language named by its BCP 47 tag, e.g. "fr". */
data class LabelStatus(val text: String) : LanguageModel
