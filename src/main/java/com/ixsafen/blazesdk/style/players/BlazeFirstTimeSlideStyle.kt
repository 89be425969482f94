package com.ixsafen.blazesdk.style.players

/** The slide a player shows on its first visit; show turns it on or off. */
data class BlazeFirstTimeSlideStyle(
    var show: Boolean = true,
)
