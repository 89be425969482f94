/*
 * Maps first-time slide instruction styles to slide models, keeping only the visible ones in their
 * original order.
 */
package app.onboarding

import slides.SlideModel
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideInstructionStyle

fun List<BlazeFirstTimeSlideInstructionStyle>.toVisibleItems(): ArrayList<SlideModel> =
    filter { it.isVisible }
        .mapTo(ArrayList()) { SlideModel(it.headerText, it.descriptionText, it.iconDrawableResId) }
