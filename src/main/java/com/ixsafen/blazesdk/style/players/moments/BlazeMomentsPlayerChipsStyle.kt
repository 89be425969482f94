package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The chips of the moments player. */
@Parcelize
data class BlazeMomentsPlayerChipsStyle(
    var ad: BlazeMomentsPlayerChipStyle = BlazeMomentsPlayerChipStyle(),
) : Parcelable
