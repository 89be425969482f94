/*
 * A story progress bar view that inflates a layout holding a Material linear indicator and checks
 * that the indicator exists. It exposes progress updates and color styling. Callers pass long
 * progress and max values, which are narrowed to Int for the indicator.
 */
package app.ui.progress

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.R
import app.databinding.StoryProgressBinding
import app.style.BorderShapes
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerProgressBarStyle
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlin.math.roundToInt

internal class StoryProgressView : ConstraintLayout {
    private val binding: StoryProgressBinding
    val progress: Int
        get() = binding.indicator.progress

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.story_progress, this, false)
        addView(view)

        val indicatorId = R.id.indicator
        // If the layout has no indicator, construction fails with a NullPointerException naming
        // the resource.
        val indicator = ViewBindings.findChildViewById<LinearProgressIndicator>(view, indicatorId)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(indicatorId)
            )
        binding = StoryProgressBinding(view as ConstraintLayout, indicator)
    }

    internal fun updateProgress(progress: Long, max: Long) {
        // A max of zero or less keeps the previous max, so progress is drawn against the old
        // scale.
        if (max > 0) {
            binding.indicator.max = max.toInt()
        }

        // The value is set without animation, so each update jumps straight to the new value.
        binding.indicator.setProgressCompat(progress.toInt(), false)
    }

    fun setProgressBarColors(style: BlazeStoryPlayerProgressBarStyle?) {
        binding.indicator.apply {
            setIndicatorColor(style?.progressColor ?: Color.WHITE)

            background = BorderShapes.drawBorderShape(
                style?.backgroundColor ?: Color.GRAY,
                0,
                context.resources.displayMetrics.density * 16f
            )
            // Sizes are in dp converted by density: at density 2.0 the corner radius is 32 px and
            // the thickness is 8 px.
            trackCornerRadius = (context.resources.displayMetrics.density * 16f).roundToInt()
            trackThickness = (context.resources.displayMetrics.density * 4f).roundToInt()
        }
    }

    companion object
}
