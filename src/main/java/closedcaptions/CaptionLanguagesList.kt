/*
 * Renders one row of the caption language list for a given index. It looks up the LanguageOption
 * at that index, builds or reuses a remembered click callback, and draws the row through
 * CaptionLangListItemContent. A divider follows Off and RecentlyUsed entries. Each instance is
 * called as a lazy-list item lambda with the item scope, index, composer and change flags, and it
 * reads languages and onLanguageSelected on every call.
 */
package closedcaptions

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.language.model.LanguageModel
import app.models.LanguageOption

class CaptionLanguagesList(
    val languages: List<LanguageOption>,
    val onLanguageSelected: (LanguageModel) -> Unit
) :
    (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // If neither bit of 0x30 is set, the composer is asked whether index changed, and the
        // answer is folded into changed so that the skip test below can use it.
        if ((changed and 0x30) == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // The row is skipped only when these flag bits match and the composer allows skipping;
        // otherwise the whole row is emitted again.
        if ((changed and 0x91) == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1165847850,
                    changed,
                    -1,
                    "com.ixsafen.blazesdk.players.ui.compose.CaptionLanguagesList.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:228)"
                )
            }
            // index must lie within languages; an out-of-range index throws.
            val language = languages[index]
            composer.startReplaceGroup(-264032772)
            // The click lambda is rebuilt only when the selection callback or the language
            // instance differs from the last composition; otherwise the stored lambda is reused,
            // so the row receives the same instance.
            val invalid = composer.changed(onLanguageSelected) or composer.changedInstance(language)
            val onLanguageSelected = onLanguageSelected
            var it = composer.rememberedValue()
            if (invalid || it === Composer.Empty) {
                it = n@{ select(onLanguageSelected, language) }
                composer.updateRememberedValue(it)
            }
            composer.endReplaceGroup()
            CaptionLangListItemContent(language, it as () -> Unit, composer, 0)
            // With three entries, a RecentlyUsed item at index 2 gets no divider because it is
            // last, while the same item at index 1 gets one.
            if (((language is LanguageOption.Off) || (language is LanguageOption.RecentlyUsed)) && index != languages.lastIndex
            ) {
                HorizontalDivider(
                    Modifier.fillMaxWidth(),
                    1.dp,
                    DividerColor,
                    composer, 0x1b6, 0
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * This is what the remembered click lambda runs: it converts the tapped option to its
     * LanguageModel and hands it to the callback.
     */
    fun select(onLanguageSelected: (LanguageModel) -> Unit, it: LanguageOption) {
        onLanguageSelected(it.getLanguageModel())
    }


}
