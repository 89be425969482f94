/*
 * A parcelable sealed hierarchy in which every player state exposes an expand state and a default
 * interactivity, so callers can branch on these two without knowing the subclass. The inline
 * states carry both styles and take their expand state from the constructor, while the fullscreen
 * state fixes both values.
 */
package app.videos.playback

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import kotlinx.parcelize.Parcelize

/**
 * Where and how the videos player is shown: inline in a host view (preview or interactive) or as a
 * standalone fullscreen player, and whether it is currently maximized.
 */
sealed class PlayerState : Parcelable {
    abstract val expandState: ExpandState

    /** How much the viewer can do in the maximized player. */
    abstract val defaultInteractivity: Interactivity

    enum class Interactivity {
        FULL,
        LIMITED,
    }

    /**
     * Sealed, so a when over it needs only the maximized and minimized cases; only the maximized
     * case carries an interactivity.
     */
    sealed class ExpandState : Parcelable {
        @Parcelize
        data class MaximizedExpandState(val interactivity: Interactivity) : ExpandState()

        /**
         * A single object, so every minimized state is the same instance.
         */
        @Parcelize
        object MinimizedExpandState : ExpandState()
    }

    /** An inline preview that expands into the player. */
    @Parcelize
    data class InlineVideoState(
        override val expandState: ExpandState,
        val maximizedStyle: BlazeVideosPlayerStyle,
        val minimizedStyle: BlazeVideosPlayerStyle,
        override val defaultInteractivity: Interactivity,
    ) : PlayerState()

    /** An inline player the viewer can use in place. */
    @Parcelize
    data class InteractiveVideoState(
        override val expandState: ExpandState,
        val maximizedStyle: BlazeVideosPlayerStyle,
        val minimizedStyle: BlazeVideosPlayerStyle,
        override val defaultInteractivity: Interactivity,
    ) : PlayerState()

    /** The standalone fullscreen player, always maximized. */
    @Parcelize
    data class FullscreenVideoState(val style: BlazeVideosPlayerStyle) : PlayerState() {
        /**
         * Both are computed getters outside the constructor, so Parcelize writes only style; each
         * read builds a new but equal MaximizedExpandState.
         */
        override val expandState: ExpandState get() = ExpandState.MaximizedExpandState(Interactivity.FULL)
        override val defaultInteractivity: Interactivity get() = Interactivity.FULL
    }
}
