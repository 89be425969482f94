package slides

import androidx.annotation.DrawableRes
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle

/** One page of the first-time slide: a header, a description and the page's background. */
data class SlideModel(
    val header: BlazeFirstTimeSlideTextStyle,
    val description: BlazeFirstTimeSlideTextStyle,
    @param:DrawableRes val backgroundResId: Int,
)
