package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** Colours of the segments at the top of the stories player (StoryProgressView). */
@Keep
@Parcelize
data class BlazeStoryPlayerProgressBarStyle(
    var backgroundColor: Int = Color.GRAY,
    var progressColor: Int = Color.WHITE,
) : Parcelable
