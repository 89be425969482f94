/*
 * Checks PlayerState's presentation helpers on inline, interactive and fullscreen states built by
 * hand. The inline helper always uses the shared max and min styles with FULL interactivity and
 * varies only the expand state, so each assertion isolates one input. No player or view is
 * created.
 */
package app.videos.playback

import app.videos.playback.PlayerState.ExpandState.MaximizedExpandState
import app.videos.playback.PlayerState.ExpandState.MinimizedExpandState
import app.videos.playback.PlayerState.Interactivity
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The videos player's presentation rules: which style, which interactivity and which mode applies. */
class PlayerStateKtTest {
    private val maxStyle = BlazeVideosPlayerStyle()
    /**
     * A second style that differs by having no cta, so assertSame can tell which of the two was
     * picked.
     */
    private val minStyle = BlazeVideosPlayerStyle(cta = null)

    private fun inline(expand: PlayerState.ExpandState) =
        PlayerState.InlineVideoState(expand, maxStyle, minStyle, Interactivity.FULL)

    @Test
    fun styleFollowsTheExpandStateAndFullscreenKeepsItsOwn() {
        // An inline state returns the max style when maximized and the min style when minimized. A
        // fullscreen state returns the style it was built with.
        assertSame(maxStyle, inline(MaximizedExpandState(Interactivity.FULL)).getPlayerStyle())
        assertSame(minStyle, inline(MinimizedExpandState).getPlayerStyle())
        val fullscreenStyle = BlazeVideosPlayerStyle()
        assertSame(fullscreenStyle, PlayerState.FullscreenVideoState(fullscreenStyle).getPlayerStyle())
    }

    @Test
    fun onlyAMinimizedInlinePreviewHasLimitedInteraction() {
        // Local helper that reports which of the two lambdas selectByInteractivity ran.
        fun pick(state: PlayerState) = state.selectByInteractivity({ "interactive" }, { "limited" })
        assertEquals("limited", pick(inline(MinimizedExpandState)))
        // Only the minimized inline state picks limited. A maximized inline state with LIMITED, an
        // interactive state even when minimized, and a fullscreen state all pick interactive.
        assertEquals("interactive", pick(inline(MaximizedExpandState(Interactivity.LIMITED))))
        val interactive = PlayerState.InteractiveVideoState(MinimizedExpandState, maxStyle, minStyle, Interactivity.FULL)
        assertEquals("interactive", pick(interactive))
        assertEquals("interactive", pick(PlayerState.FullscreenVideoState(maxStyle)))
    }

    @Test
    fun limitedMaximizedNeedsTheDefaultInteractivityAndNeverFullscreen() {
        // isLimitedMaximized is true for an inline state maximized with FULL, and false for
        // LIMITED or minimized. A fullscreen state counts as maximized but is not
        // limited-maximized.
        assertTrue(inline(MaximizedExpandState(Interactivity.FULL)).isLimitedMaximized())
        assertFalse(inline(MaximizedExpandState(Interactivity.LIMITED)).isLimitedMaximized())
        assertFalse(inline(MinimizedExpandState).isLimitedMaximized())
        val fullscreen = PlayerState.FullscreenVideoState(maxStyle)
        assertTrue(fullscreen.isMaximized())
        assertFalse(fullscreen.isLimitedMaximized())
    }

    @Test
    fun inlineModeRunsTheBranchOfItsExpandState() {
        // Records the order in which branches run. Each state runs exactly one of its three
        // lambdas, so three calls give three entries.
        val ran = mutableListOf<String>()
        inline(MinimizedExpandState).runByInlineMode({ ran += "min" }, { ran += "max" }, { ran += "full" })
        inline(MaximizedExpandState(Interactivity.FULL)).runByInlineMode({ ran += "min" }, { ran += "max" }, { ran += "full" })
        PlayerState.FullscreenVideoState(maxStyle).runByInlineMode({ ran += "min" }, { ran += "max" }, { ran += "full" })
        assertEquals(listOf("min", "max", "full"), ran)
    }
}
