package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.os.Parcelable
import android.widget.ImageView
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import kotlinx.parcelize.Parcelize

/** One button of the moments player. */
@Parcelize
data class BlazeMomentsPlayerButtonStyle(
    override var isVisible: Boolean = true,
    override var isVisibleForAds: Boolean = true,
    override var color: Int = Color.WHITE,
    override var width: BlazeDp = BlazeDp(40),
    override var height: BlazeDp = BlazeDp(40),
    override var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
    override var customImage: BlazePlayerButtonCustomImageStates? = null,
) : IPlayerItemButtonStyle, Parcelable
