/*
 * Builds a closed-captions language picker shown as a modal bottom sheet.
 * ClosedCaptionsBottomSheet sizes the sheet from the screen configuration and hosts
 * ClosedCaptionsSheet, which stacks a header with a dismiss button above a scrollable list of
 * LanguageOption rows. Row clicks reach the caller's onItemClicked unchanged through each layer.
 * The list overlays a fading scrollbar that reads the same LazyListState as its LazyColumn. Scrim
 * taps, swipes and the header button all route to the one onDismissClicked callback.
 */
package closedcaptions

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import app.models.LanguageOption

/**
 * Creates a custom scrollbar component for a [LazyColumn].
 *
 * The scrollbar is visible only during scrolling and is drawn using a [Canvas] layer.
 *
 * @param listState The [LazyListState] associated with the [LazyColumn] for which to create the scrollbar.
 * @param modifier The modifier to be applied to the [CustomScrollbar] composable.
 */
@Composable
internal fun CustomScrollbar(listState: LazyListState, modifier: Modifier = Modifier) {
    // Local copy of the scroll flag; the LaunchedEffect keyed on listState.isScrollInProgress
    // restarts on each flip and copies the new value, which drives the fade in and out.
    val isScrollInProgressState = remember { mutableStateOf(false) }
    LaunchedEffect(listState.isScrollInProgress) {
        isScrollInProgressState.value = listState.isScrollInProgress
    }
    // The stiff spring (1500) makes the bar appear quickly once scrolling starts, while the softer
    // one (200) lets it fade out more slowly after scrolling stops.
    AnimatedVisibility(
        visible = isScrollInProgressState.value,
        modifier = modifier,
        enter = fadeIn(animationSpec = spring(stiffness = 1500f)),
        exit = fadeOut(animationSpec = spring(stiffness = 200f))
    ) {
        // A 4dp-wide strip spanning the full height the parent gives it; the thumb is drawn inside
        // it.
        Canvas(modifier = modifier.fillMaxHeight().width(4.dp)) {
            val layoutInfo = listState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            // Skips drawing for an empty list, where the divisions below would be by zero.
            if (totalItems > 0) {
                // Thumb size and position follow the share of visible items
                val thumbHeight = size.height * layoutInfo.visibleItemsInfo.size / totalItems
                // Example: a 400px-tall canvas with 20 items, 5 of them visible and the first at
                // index 10, gives a 100px thumb starting at 200px. The thumb moves in whole-item
                // steps, since the partial scroll offset is not used.
                val thumbOffset = size.height * listState.firstVisibleItemIndex / totalItems
                drawRect(
                    color = ClosedCaptionsTheme.secondaryTextColor,
                    topLeft = Offset(0f, thumbOffset),
                    size = Size(size.width, thumbHeight)
                )
            }
        }
    }
}

/**
 * Supplied as the sheet's dragHandle slot: a rounded surface in the handle color, with 16dp above
 * it and 8dp below.
 */
@Composable
fun DragHandle(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.padding(top = 16.dp, bottom = 8.dp),
        shape = MaterialTheme.shapes.extraLarge,
        color = ClosedCaptionsTheme.sheetHandleColor
    ) {}
}

@Composable
fun CaptionLanguagesList(
    modifier: Modifier,
    langListItems: List<LanguageOption>,
    onItemClicked: (LanguageOption) -> Unit
) {
    // Held here so the LazyColumn and the scrollbar read the same scroll position and layout info.
    val listState = rememberLazyListState()

    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            state = listState
        ) {
            // Rows are built by index; each row's click hands back the LanguageOption at that same
            // index.
            items(langListItems.size) { index ->
                CaptionLangListItem(langListItems[index]) { onItemClicked(langListItems[index]) }
            }
        }

        // Declared after the list, so it draws on top of it, pinned to the end edge and centered
        // vertically.
        CustomScrollbar(listState, Modifier.align(Alignment.CenterEnd))
    }
}

@Composable
fun BottomSheetHeader(
    title: String,
    onDismissClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The 48dp side padding keeps the centered title clear of the end-aligned icon button,
            // which is 48dp by default.
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 48.dp),
                color = ClosedCaptionsTheme.primaryTextColor,
                style = ClosedCaptionsTheme.headerTextStyle
            )
            // Calls the same dismiss callback as the sheet's own onDismissRequest.
            IconButton(
                onClick = onDismissClicked,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
            ) {
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ClosedCaptionsBottomSheet(
    langListItems: List<LanguageOption>,
    onDismissClicked: () -> Unit,
    onItemClicked: (LanguageOption) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenHeight: Dp = configuration.screenHeightDp.dp
    val screenWidth: Dp = configuration.screenWidthDp.dp
    // Content height cap: 80% of the screen, e.g. 800dp gives 640dp.
    val maxHeight: Dp = 0.8f * screenHeight

    // Width follows a 16:9 ratio against screen height: landscape 400dp tall gives about 711dp,
    // and portrait 800dp tall gives 450dp.
    val sheetWidth: Dp = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        screenHeight * (16f / 9f)
    } else {
        screenHeight * (9f / 16f)
    }

    // Never wider than the screen; landscape 400dp tall by 700dp wide gives 700dp instead of
    // 711dp.
    val sheetMaxWidth = sheetWidth.coerceAtMost(screenWidth)
    val shape: Shape = RoundedCornerShape(16.dp)

    // The same cap is used both as the width modifier and as sheetMaxWidth. navigationBarsPadding
    // keeps the sheet above the navigation bar.
    ModalBottomSheet(
        onDismissRequest = onDismissClicked,
        dragHandle = { DragHandle() },
        shape = shape,
        modifier = Modifier
            .width(sheetMaxWidth)
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 16.dp),
        containerColor = ClosedCaptionsTheme.sheetContainerColor,
        contentColor = Color.White,
        scrimColor = ClosedCaptionsTheme.scrimColor,
        sheetMaxWidth = sheetMaxWidth
    ) {
        ClosedCaptionsSheet(
            maxHeight = maxHeight,
            onClose = onDismissClicked,
            languages = langListItems,
            onLanguageSelected = onItemClicked
        )
    }
}

/**
 * The sheet's content: the header over the language list, at most [maxHeight] tall. Hosted in a
 * dialog window, the bars get light icons for the dark sheet.
 */
@Composable
internal fun ClosedCaptionsSheet(
    maxHeight: Dp,
    onClose: () -> Unit,
    languages: List<LanguageOption>,
    onLanguageSelected: (LanguageOption) -> Unit
) {
    // The cast succeeds only when the content sits in a dialog window, as ModalBottomSheet content
    // does; otherwise nothing changes. Setting both flags false gives light bar icons over the
    // dark sheet.
    val view = LocalView.current
    (view.parent as? DialogWindowProvider)?.window?.let { window ->
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }
    Column(
        modifier = Modifier.heightIn(max = maxHeight),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title text is fixed and not localized here.
        BottomSheetHeader("Closed Captions", onClose)
        // Weight without fill lets the list shrink to its content under the header.
        CaptionLanguagesList(Modifier.weight(1f, false).fillMaxWidth(), languages, onLanguageSelected)
    }
}

@Composable
fun CaptionLangListItem(languageOption: LanguageOption, onClick: () -> Unit) {
    // Remembered per row so the ripple's press state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // Each row is a fixed 72dp tall. When availability is false, clickable is disabled, so the row
    // shows no ripple and ignores taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = ClosedCaptionsTheme.rippleColor
                ),
                enabled = languageOption.availability,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 48dp slot is reserved even without a check mark, so names line up across selected
        // and unselected rows.
        Box(modifier = Modifier.width(48.dp), contentAlignment = Alignment.TopStart) {
            if (languageOption.isSelected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Check",
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.Center),
                    tint = ClosedCaptionsTheme.primaryTextColor

                )
            }
        }

        // Unavailable languages are dimmed with the secondary color, and the selected one uses the
        // selected text style.
        Text(
            text = languageOption.capitalizedName.value,
            color =
            if (languageOption.availability) ClosedCaptionsTheme.primaryTextColor
            else ClosedCaptionsTheme.secondaryTextColor,
            style =
            if (languageOption.isSelected) ClosedCaptionsTheme.selectedItemTextStyle
            else ClosedCaptionsTheme.itemTextStyle
        )
        // Takes the remaining width, pushing the localized name to the row's end.
        Spacer(Modifier.weight(1f))
        Text(
            text = languageOption.localizedName.value,
            modifier = Modifier.padding(end = 16.dp),
            color = ClosedCaptionsTheme.secondaryTextColor,
            style = ClosedCaptionsTheme.itemTextStyle
        )
    }
}
