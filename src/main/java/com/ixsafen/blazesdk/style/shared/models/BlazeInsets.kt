package com.ixsafen.blazesdk.style.shared.models

/** Margins or paddings on the four sides. */
data class BlazeInsets(
    var start: BlazeDp = BlazeDp(0),
    var end: BlazeDp = BlazeDp(0),
    var top: BlazeDp = BlazeDp(0),
    var bottom: BlazeDp = BlazeDp(0),
)
