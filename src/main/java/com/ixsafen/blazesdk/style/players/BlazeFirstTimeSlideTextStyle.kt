package com.ixsafen.blazesdk.style.players

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import kotlinx.parcelize.Parcelize

/** A text of a first-time slide page: the words and how they look. */
@Parcelize
data class BlazeFirstTimeSlideTextStyle(
    var text: String,
    var textSize: Float,
    @param:ColorRes var textColorResId: Int,
    @param:FontRes var fontResId: Int? = null,
) : Parcelable
