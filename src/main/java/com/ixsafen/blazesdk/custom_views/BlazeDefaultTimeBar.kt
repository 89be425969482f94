/*
 * Keeps two Look records, one for playing and one for paused, and repaints the Media3 time bar
 * from whichever one matches isPlaying. Every setter runs through update, which changes one field
 * and then reapplies the current look. A setter for the state not shown therefore stores its value
 * but changes nothing on screen until setPlaying switches to that state. Setting
 * forceShowTimeLabels to true is the pause switch: it calls setPlaying(false). Scrub listeners are
 * added and removed through listeners.
 */
package com.ixsafen.blazesdk.custom_views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.TimeBar

/**
 * The moments player's seek bar, with one look while the moment plays and another while it is
 * paused (colours, scrubber, whether the bar shows at all); [setPlaying] switches between them.
 */
@UnstableApi
class BlazeDefaultTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : DefaultTimeBar(context, attrs) {

    /** One state's look. Heights, sizes and radii are in pixels. */
    class Look {
        var scrubberColor = Color.WHITE
        /**
         * Unplayed track defaults to white at alpha 96 of 255, about 38% opaque.
         */
        var unplayedColor = Color.argb(96, 255, 255, 255)
        var playedColor = Color.WHITE
        /**
         * 0 leaves the layout height untouched; applyLook resizes only when this is positive.
         */
        var barHeight = 0
        var scrubberSize = 0
        var isScrubberVisible = true
        var isVisible = true
        var cornerRadius = 0
        @DrawableRes
        var thumbImageResId: Int? = null
    }

    val playingLook = Look()
    val pausedLook = Look()
    /**
     * Starts true, and no look is applied until a setter or setPlaying runs, so the bar first
     * shows DefaultTimeBar's own colours.
     */
    var isPlaying = true
        private set

    /** Set while the moment is paused: the time labels show and the bar takes its paused look. */
    var forceShowTimeLabels = false
        set(value) {
            field = value
            // true means paused, so the paused look appears at once.
            setPlaying(!value)
        }

    /** The scrub listeners: adding or removing one registers it with the bar. */
    inner class Listeners {
        fun add(listener: TimeBar.OnScrubListener) = addListener(listener)

        fun remove(listener: TimeBar.OnScrubListener) = removeListener(listener)
    }

    val listeners = Listeners()

    fun setScrubberPlayingColor(color: Int) = update { playingLook.scrubberColor = color }
    fun setScrubberPausedColor(color: Int) = update { pausedLook.scrubberColor = color }
    fun setUnplayedPlayingColor(color: Int) = update { playingLook.unplayedColor = color }
    fun setUnplayedPausedColor(color: Int) = update { pausedLook.unplayedColor = color }
    fun setPlayedPaintPlayingColor(color: Int) = update { playingLook.playedColor = color }
    fun setPlayedPaintPausedColor(color: Int) = update { pausedLook.playedColor = color }
    fun setBarPlayingHeight(px: Int) = update { playingLook.barHeight = px }
    fun setBarPausedHeight(px: Int) = update { pausedLook.barHeight = px }
    fun setScrubberPlayingSize(px: Int) = update { playingLook.scrubberSize = px }
    fun setScrubberPausedSize(px: Int) = update { pausedLook.scrubberSize = px }
    fun setPlayingScrubberIsVisible(visible: Boolean) = update { playingLook.isScrubberVisible = visible }
    fun setPausedScrubberIsVisible(visible: Boolean) = update { pausedLook.isScrubberVisible = visible }
    fun setPlayingSeekbarIsVisible(visible: Boolean) = update { playingLook.isVisible = visible }
    fun setPausedSeekbarIsVisible(visible: Boolean) = update { pausedLook.isVisible = visible }
    fun setSeekbarPlayingCornerRadius(px: Int) = update { playingLook.cornerRadius = px }
    fun setSeekbarPausedCornerRadius(px: Int) = update { pausedLook.cornerRadius = px }
    fun setPlayingThumbImage(@DrawableRes resId: Int) = update { playingLook.thumbImageResId = resId }
    fun setPausedThumbImage(@DrawableRes resId: Int) = update { pausedLook.thumbImageResId = resId }

    fun setPlaying(playing: Boolean) = update { isPlaying = playing }

    private fun update(change: () -> Unit) {
        change()
        applyLook(if (isPlaying) playingLook else pausedLook)
    }

    private fun applyLook(look: Look) {
        // A hidden scrubber is painted transparent rather than removed.
        setScrubberColor(if (look.isScrubberVisible) look.scrubberColor else Color.TRANSPARENT)
        setUnplayedColor(look.unplayedColor)
        setPlayedColor(look.playedColor)
        // Buffered progress takes the unplayed colour, so no separate buffered band shows.
        setBufferedColor(look.unplayedColor)
        // The bar is hidden through alpha, not visibility, so it keeps its place in the layout.
        alpha = if (look.isVisible) 1f else 0f
        // Height only grows. With barHeight 4 and scrubberSize 12 on a 2px bar, 2 < 4, so the
        // height becomes max(4, 12) = 12; a later barHeight of 2 leaves it at 12. WRAP_CONTENT and
        // MATCH_PARENT are negative, so they get replaced by a fixed height. Nothing happens
        // before the view has layoutParams.
        if (look.barHeight > 0 && layoutParams != null && layoutParams.height < look.barHeight) {
            layoutParams = layoutParams.apply { height = maxOf(look.barHeight, look.scrubberSize) }
        }
    }

    companion object {
        /** Shows the look of [timeBar]'s state again (paused while its time labels are forced on). */
        fun refreshPausedState(timeBar: BlazeDefaultTimeBar) = timeBar.setPlaying(!timeBar.forceShowTimeLabels)
    }
}
