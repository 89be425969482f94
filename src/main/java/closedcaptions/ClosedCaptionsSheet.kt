/*
 * Builds the content of the closed-captions bottom sheet: a column no taller than maxHeight that
 * holds a header with the title and close action and, below it, the language list. Before layout,
 * if the hosting view's parent is a DialogWindowProvider, it sets that dialog window's status and
 * navigation bars to their light-icon appearance. The column's layout node is created or reused
 * directly through the composer. Its measure policy, composition locals, key hash and modifier are
 * set first, then the children are emitted, and finally endNode closes it.
 */
package closedcaptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import app.language.model.LanguageModel
import app.models.LanguageOption

class ClosedCaptionsSheet(
    val maxHeight: Float,
    val onClose: () -> Unit,
    val languages: List<LanguageOption>,
    val onLanguageSelected: (LanguageModel) -> Unit
) :
    (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // The content is skipped only when these flag bits match and the composer allows skipping.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    53199627,
                    changed,
                    -1,
                    "com.ixsafen.blazesdk.players.ui.compose.ClosedCaptionsBottomSheet.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:130)"
                )
            }
            // LocalView is the view that hosts this composition. Outside a dialog its parent is
            // not a DialogWindowProvider, so the bar appearance is left unchanged.
            val view = composer.consume(LocalView)
            val parent = view.parent
            val dialogWindowProvider = parent as? DialogWindowProvider
            if (dialogWindowProvider != null) {
                val window = dialogWindowProvider.window
                val controller =
                    WindowCompat.getInsetsController(window, dialogWindowProvider.window.decorView)
                // Setting both flags to false selects light bar icons, which suit a dark sheet
                // background.
                controller.isAppearanceLightStatusBars = false
                controller.isAppearanceLightNavigationBars = false
            }
            // maxHeight is read as dp, not pixels; the column may be shorter than this but never
            // taller.
            val modifier = Modifier.heightIn(max = Dp(maxHeight))
            val onClose = onClose
            val languages = languages
            val onLanguageSelected = onLanguageSelected
            // Children stack from the top and are centred horizontally.
            val measurePolicy = columnMeasurePolicy(
                Arrangement.Top,
                Alignment.CenterHorizontally,
                composer,
                0x36
            )
            val currentCompositeKeyHash = composer.compositeKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(modifier)
            val nodeConstructor = ComposeUiNode.Constructor
            // A missing applier is reported through invalidApplier before any node work begins.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first composition a new layout node is created; on later compositions the
            // existing node is reused, and endNode below must close it.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val constructor = Updater<ComposeUiNode>(composer)
            constructor.set(
                measurePolicy,
                ComposeUiNode.SetMeasurePolicy
            )
            constructor.set(
                currentCompositionLocalMap,
                ComposeUiNode.SetResolvedCompositionLocals
            )
            val SetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is remembered and pushed to the node only when the node is
            // new or the hash differs from the stored one.
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                composer.updateRememberedValue(currentCompositeKeyHash)
                composer.apply(currentCompositeKeyHash, SetCompositeKeyHash)
            }
            // The modifier is set after the key hash, once the locals it may read are already on
            // the node.
            constructor.set(materialized, ComposeUiNode.SetModifier)
            val columnScopeInstance = ColumnScopeInstance
            BottomSheetHeaderContent("Closed Captions", onClose, null, composer, 6, 4)
            // weight(1f, fill = false) lets the list use the height left under the header without
            // being forced to fill it. A long list scrolls within the cap, and the header stays in
            // view.
            CaptionLanguagesListContent(
                with(columnScopeInstance) {
                    Modifier.weight(
                        1.0f,
                        false
                    )
                }.fillMaxWidth(), languages, onLanguageSelected, composer, 0
            )
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }


}
