package com.ixsafen.blazesdk.style.players

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The slide a player shows on its first visit; show turns it on or off. */
@Parcelize
data class BlazeFirstTimeSlideStyle(
    var show: Boolean = true,
) : Parcelable
