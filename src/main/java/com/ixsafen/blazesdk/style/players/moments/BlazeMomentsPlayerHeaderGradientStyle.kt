package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.IPlayerGradientStyle
import kotlinx.parcelize.Parcelize

/** The gradient behind the top of a moment. */
@Parcelize
data class BlazeMomentsPlayerHeaderGradientStyle(
    override var isVisible: Boolean = true,
    override var startColor: String = "#80000000",
    override var endColor: String = "#00000000",
) : IPlayerGradientStyle, Parcelable
