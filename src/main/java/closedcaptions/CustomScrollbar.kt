/*
 * Draws a thin vertical scrollbar thumb for a LazyListState and runs inside an AnimatedVisibility
 * block. It reads the list's layout info through remembered derived state. Only when some items
 * are off-screen does it estimate the content height from the first visible item's size, size the
 * thumb to the visible share of that height, and offset it by the fraction from
 * computeScrollFraction. The track is a 4 dp wide, full-height Box node built directly through the
 * composer, with the thumb as its only child. All heights assume every item is as tall as the
 * first visible one.
 */
package closedcaptions

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

class CustomScrollbar(
    val listState: LazyListState,
    val modifier: Modifier
) :
    (AnimatedVisibilityScope, Composer, Int) -> Unit {

    override fun invoke(
        animatedVisibilityscope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        if (isTraceInProgress()) {
            traceEventStart(
                1758566707,
                changed,
                -1,
                "com.ixsafen.blazesdk.players.ui.compose.CustomScrollbar.<anonymous> (ClosedCaptionsBottomSheetScreen.kt:317)"
            )
        }
        // The layout-info derived state is created only on first composition, when nothing is
        // remembered yet, and is reused after that.
        composer.startReplaceGroup(-2122872729)
        val listState = listState
        var it: Any? = composer.rememberedValue()
        if (it == Composer.Empty) {
            it = derivedStateOf { layoutInfo(listState) }
            composer.updateRememberedValue(it)
        }
        val listLayoutInfo = it as State<LazyListLayoutInfo>
        composer.endReplaceGroup()
        val totalItemsCount = listLayoutInfo.value.totalItemsCount
        val visibleItemCount = listLayoutInfo.value.visibleItemsInfo.size
        // For an empty list, or one whose items are all visible, nothing is emitted at all.
        if (totalItemsCount > 0 && visibleItemCount < totalItemsCount) {
            val heightPx = listLayoutInfo.value.viewportSize
            val viewportHeight = heightPx.height
            // This falls back to 1 px when no item is visible.
            val averageItemHeight =
                listState.layoutInfo.visibleItemsInfo.firstOrNull()
                    ?.size ?: 1
            // For example, with items 40 px tall and 20 items the estimate is 800 px. A 200 px
            // viewport then gives a ratio of 0.25, while 100 such items would give 0.05, which is
            // raised to 0.1.
            val totalScrollableHeight = averageItemHeight * totalItemsCount
            val viewportRatio = (viewportHeight.toFloat() / totalScrollableHeight).coerceIn(
                0.1f,
                1.0f
            )
            composer.startReplaceGroup(-2122854762)
            val listState2 = listState
            // The three heights are captured by value in the lambda below, so the derived state is
            // recreated whenever any of them changes. Scroll position changes are tracked by
            // derivedStateOf itself through listState.
            val inputsChanged = composer.changed(totalScrollableHeight) or
                composer.changed(viewportHeight) or
                composer.changed(totalItemsCount)
            var it2: Any? = composer.rememberedValue()
            if (inputsChanged || it2 == Composer.Empty) {
                it2 = derivedStateOf {
                    computeScrollFraction(
                        listState2,
                        totalScrollableHeight,
                        viewportHeight,
                        totalItemsCount
                    )
                }
                composer.updateRememberedValue(it2)
            }
            val scrollFraction = it2 as State<Float>
            composer.endReplaceGroup()
            val modifier = modifier
            // changed is reused to hold 4, which becomes the track width in dp.
            changed = 4
            val shape = RoundedCornerShape(Dp(8f))
            // The track takes the full available height, is clipped to 8 dp corners and has a
            // transparent background.
            val w = modifier.width(Dp(changed.toFloat())).fillMaxHeight().clip(shape)
                .background(Color.Transparent)
            val rememberBoxMeasurePolicy =
                maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val currentCompositeKeyHash = composer.compositeKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materialize = composer.materializeModifier(w)
            val nodeConstructor = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val constructor = Updater<ComposeUiNode>(composer)
            constructor.set(
                rememberBoxMeasurePolicy,
                ComposeUiNode.SetMeasurePolicy
            )
            constructor.set(
                currentCompositionLocalMap,
                ComposeUiNode.SetResolvedCompositionLocals
            )
            val SetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                composer.updateRememberedValue(currentCompositeKeyHash)
                composer.apply(currentCompositeKeyHash, SetCompositeKeyHash)
            }
            constructor.set(materialize, ComposeUiNode.SetModifier)
            BoxScopeInstance
            // The thumb moves by (1 - ratio) * fraction * viewportHeight px, converted to dp. With
            // ratio 0.25, fraction 1 and a 200 px viewport, that is a 150 px offset, so a 50 px
            // thumb ends at 200 px.
            Box(
                Modifier
                    .width(Dp(4.0f))
                    .fillMaxHeight(viewportRatio)
                    .offset(
                        y = with(composer.consume(LocalDensity)) {
                            ((1 - viewportRatio) * scrollFraction.value * viewportHeight.toFloat()).toDp()
                        }
                    ).clip(RoundedCornerShape(Dp(8.0f))).background(ScrollbarThumbColor),
                composer,
                0
            )
            // This closes the node opened by startReusableNode above.
            composer.endNode()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * Estimates the scroll position as a per-item height times the first visible index, plus the
     * offset within that item, and divides it by the scrollable range. For example, 800 px total
     * over 20 items gives 40 px per item, so index 5 with offset 10 is 210 px, and 210 / (800 -
     * 200) gives 0.35. Content that fits in the viewport returns 0, which also keeps a zero item
     * count from reaching the division.
     */
    fun computeScrollFraction(
        listState: LazyListState,
        totalScrollableHeight: Int,
        viewportHeight: Int,
        totalItemsCount: Int
    ): Float {
        val firstVisible = listState.firstVisibleItemIndex // Current top item
        val firstVisibleOffset = listState.firstVisibleItemScrollOffset // Pixels scrolled

        // Approximate scrollable height based on total items
        val totalActualHeight = totalScrollableHeight - viewportHeight

        // Calculate scroll fraction
        return if (totalActualHeight > 0) {
            val actualScrollPosition = (totalScrollableHeight / totalItemsCount * firstVisible) + firstVisibleOffset
            (actualScrollPosition.toFloat() / totalActualHeight).coerceIn(
                0f,
                1f
            )
        } else {
            0f // No scrolling needed
        }
    }

    /**
     * Reading layoutInfo inside derivedStateOf means the state updates whenever the list lays out
     * again.
     */
    fun layoutInfo(listState: LazyListState) = listState.layoutInfo

}
