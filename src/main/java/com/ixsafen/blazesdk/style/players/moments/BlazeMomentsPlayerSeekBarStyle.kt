package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import kotlinx.parcelize.Parcelize

/** The seek bar of a moment, with its look while playing and while paused. */
@Parcelize
data class BlazeMomentsPlayerSeekBarStyle(
    var isVisible: Boolean = true,
    var bottomMargin: BlazeDp = BlazeDp(0),
    var horizontalMargin: BlazeDp = BlazeDp(0),
    var playingState: BlazeMomentsPlayerSeekBarStateStyle = BlazeMomentsPlayerSeekBarStateStyle(isThumbVisible = false),
    var pausedState: BlazeMomentsPlayerSeekBarStateStyle = BlazeMomentsPlayerSeekBarStateStyle(),
) : Parcelable

/** The seek bar's look in one state. */
@Parcelize
data class BlazeMomentsPlayerSeekBarStateStyle(
    var isVisible: Boolean = true,
    var isThumbVisible: Boolean = true,
    var height: BlazeDp = BlazeDp(2),
    var thumbSize: BlazeDp = BlazeDp(10),
    var cornerRadius: BlazeDp = BlazeDp(1),
    var thumbColor: Int = Color.WHITE,
    var progressColor: Int = Color.WHITE,
    var backgroundColor: Int = Color.argb(96, 255, 255, 255),
    @DrawableRes var thumbImageResId: Int? = null,
) : Parcelable
