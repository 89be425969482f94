package overlay

import app.videos.playback.PlayerState
import app.videos.playback.PlayerState.ExpandState.MaximizedExpandState

/**
 * Whether leaving the player now only changes how the viewer watches: an inline player shown
 * maximized goes back to its place in the host screen instead of closing.
 */
fun PlayerState.isViewingModeTransition(): Boolean = when (this) {
    is PlayerState.InlineVideoState,
    is PlayerState.InteractiveVideoState,
        -> expandState is MaximizedExpandState

    is PlayerState.FullscreenVideoState -> false
}
