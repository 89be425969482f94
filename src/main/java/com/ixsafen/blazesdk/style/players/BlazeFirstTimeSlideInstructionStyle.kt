package com.ixsafen.blazesdk.style.players

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** One instruction page of the first-time slide; hidden pages are left out. */
@Parcelize
data class BlazeFirstTimeSlideInstructionStyle(
    var headerText: BlazeFirstTimeSlideTextStyle,
    var descriptionText: BlazeFirstTimeSlideTextStyle,
    @param:DrawableRes var iconDrawableResId: Int,
    var isVisible: Boolean = true,
) : Parcelable
