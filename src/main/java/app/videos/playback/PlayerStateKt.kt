package app.videos.playback

import app.videos.playback.PlayerState.ExpandState.MaximizedExpandState
import app.videos.playback.PlayerState.ExpandState.MinimizedExpandState
import app.videos.playback.PlayerState.FullscreenVideoState
import app.videos.playback.PlayerState.InlineVideoState
import app.videos.playback.PlayerState.InteractiveVideoState
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle

/**
 * Retrieves the current [BlazeVideosPlayerStyle] based on the player's state.
 */
internal fun PlayerState.getPlayerStyle(): BlazeVideosPlayerStyle {
    // The when has no else branch, so adding a PlayerState subtype fails to compile here until it
    // is mapped. Fullscreen uses one style whatever its expand state.
    return when (this) {
        is InlineVideoState -> when (expandState) {
            is MaximizedExpandState -> maximizedStyle
            is MinimizedExpandState -> minimizedStyle
        }

        is InteractiveVideoState -> when (expandState) {
            is MaximizedExpandState -> maximizedStyle
            is MinimizedExpandState -> minimizedStyle
        }

        is FullscreenVideoState -> style
    }
}

/**
 * Executes one of the provided blocks based on the player's state and returns its result.
 */
internal inline fun <R> PlayerState.selectByInteractivity(
    interactiveBlock: () -> R,
    limitedInteractionBlock: () -> R,
): R = when (this) {
    is InlineVideoState -> when (expandState) {
        is MaximizedExpandState -> interactiveBlock.invoke()
        is MinimizedExpandState -> limitedInteractionBlock.invoke()
    }

    is InteractiveVideoState -> interactiveBlock.invoke()
    is FullscreenVideoState -> interactiveBlock.invoke()
}

/**
 * Executes the appropriate callback based on the player's inline mode and expand state.
 */
internal inline fun PlayerState.runByInlineMode(
    inlineMinimizedBlock: () -> Unit,
    inlineMaximizedBlock: () -> Unit,
    standaloneFullscreenMaximizedBlock: () -> Unit,
) = when (this) {
    is InlineVideoState, is InteractiveVideoState -> when (expandState) {
        is MaximizedExpandState -> inlineMaximizedBlock.invoke()
        is MinimizedExpandState -> inlineMinimizedBlock.invoke()
    }

    is FullscreenVideoState -> standaloneFullscreenMaximizedBlock.invoke()
}

/**
 * Executes the appropriate callback based on the player's preview mode and expand state.
 */
internal inline fun PlayerState.runByPreviewMode(
    inlinePreviewMinimizedBlock: () -> Unit,
    inlinePreviewMaximizedBlock: () -> Unit,
    inlineInteractiveMinimizedBlock: () -> Unit,
    inlineInteractiveMaximizedBlock: () -> Unit,
    standaloneFullscreenBlock: () -> Unit,
) = when (this) {
    is InlineVideoState -> when (expandState) {
        is MaximizedExpandState -> inlinePreviewMaximizedBlock.invoke()
        is MinimizedExpandState -> inlinePreviewMinimizedBlock.invoke()
    }

    is InteractiveVideoState -> when (expandState) {
        is MaximizedExpandState -> inlineInteractiveMaximizedBlock.invoke()
        is MinimizedExpandState -> inlineInteractiveMinimizedBlock.invoke()
    }

    is FullscreenVideoState -> standaloneFullscreenBlock.invoke()
}

/**
 * Executes the appropriate callback based on whether the player is maximized or minimized.
 */
internal inline fun PlayerState.runByExpandState(maximizedBlock: () -> Unit, minimizedBlock: () -> Unit) = when (expandState) {
    is MaximizedExpandState -> maximizedBlock.invoke()
    is MinimizedExpandState -> minimizedBlock.invoke()
}

/**
 * Returns true if the player is currently maximized.
 */
internal fun PlayerState.isMaximized() = when (this) {
    is InlineVideoState, is InteractiveVideoState -> this.expandState is MaximizedExpandState
    is FullscreenVideoState -> true
}

/**
 * Returns true if the player is currently maximized to the default maximized state.
 */
internal fun PlayerState.isLimitedMaximized(): Boolean {
    // Copied to a local so the is check below can smart-cast it before interactivity is read.
    val currentState = expandState
    // Fullscreen never counts as limited-maximized, even though isMaximized returns true for it.
    return when (this) {
        is InlineVideoState, is InteractiveVideoState -> {
            // Being maximized is not enough. The maximized interactivity must equal the state's
            // defaultInteractivity, so a maximized state with any other interactivity returns
            // false.
            currentState is MaximizedExpandState && currentState.interactivity == defaultInteractivity
        }

        is FullscreenVideoState -> false
    }
}
