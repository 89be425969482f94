package com.ixsafen.blazesdk.style.shared.models

/** A view's place against its anchor. */
data class BlazeObjectPositioning(
    var xPosition: BlazeObjectXPosition,
    var yPosition: BlazeObjectYPosition,
)
