package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** A view's place against its anchor, as the backend sends it; a missing axis keeps the local value. */
@Keep
data class ObjectPositioningRemoteDto(
    val xPosition: ObjectXPositionRemoteDto? = null,
    val yPosition: ObjectYPositionRemoteDto? = null,
)
