/*
 * Draws a horizontal row of StoryProgressView segments, one per page of a story. Callers first
 * append segments with addSegment, then call startSegment, then call updateCurrentProgress
 * repeatedly. startSegment fills all earlier segments, empties the later ones and records the
 * index, and updateCurrentProgress fills only the recorded segment. Errors are passed to
 * BlazeSDK.globalThrowableCatcher instead of being thrown.
 */
package com.ixsafen.blazesdk.features.stories.players.ui.progressbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerProgressBarStyle
import app.ui.progress.StoryProgressView

internal class StoriesPlayerProgressBar : LinearLayout {
    private val progressBars = ArrayList<StoryProgressView>()
    /**
     * -1 means no segment has started, and getOrNull(-1) returns null, so progress updates are
     * ignored until startSegment runs.
     */
    var currentProgressbar: Int = -1
        private set

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    private fun setCurrentProgressbar(segmentIndex: Int) {
        try {
            currentProgressbar = segmentIndex

            for (j in progressBars.indices) {
                if (j < segmentIndex) {
                    // Equal position and duration draw a full segment, while (0, 0) draws an empty
                    // one. For example, segmentIndex 2 with four segments leaves segments 0 and 1
                    // full and segments 2 and 3 empty.
                    progressBars[j].updateProgress(Int.MAX_VALUE.toLong(), Int.MAX_VALUE.toLong())
                } else {
                    progressBars[j].updateProgress(0, 0)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    fun startSegment(segmentIndex: Int) {
        try {
            setCurrentProgressbar(segmentIndex)
            // An out-of-range index throws here and is caught, but currentProgressbar keeps that
            // index, so later updates are dropped by getOrNull.
            try {
                currentProgressbar = segmentIndex
                progressBars[segmentIndex].updateProgress(0, 0)
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /** Drops every segment, before a story with another page count is bound. */
    fun clearSegments() {
        // Views and the list are cleared together so that list indices keep matching the child
        // views.
        removeAllViews()
        progressBars.clear()
        currentProgressbar = -1
    }

    /** Fills the started segment to [positionMs] of [durationMs]. */
    fun updateCurrentProgress(positionMs: Long, durationMs: Long) {
        try {
            progressBars.getOrNull(currentProgressbar)?.updateProgress(positionMs, durationMs)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    fun addSegment(progressBarStyle: BlazeStoryPlayerProgressBarStyle) {
        try {
            val progressBar = StoryProgressView(context)
            progressBar.setProgressBarColors(progressBarStyle)
            // Zero width with weight 1 gives every segment an equal share of the row; with four
            // segments, each takes a quarter.
            progressBar.layoutParams =
                LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1.0f,
                )
            progressBar.contentDescription = null
            // The segments are hidden from accessibility services, so screen readers skip the
            // progress row.
            progressBar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(progressBar)
            progressBars.add(progressBar)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
