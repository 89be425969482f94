package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** Insets in dp as the backend sends them; a missing side keeps the local value. */
@Keep
data class InsetsRemoteDto(
    val start: Int? = null,
    val top: Int? = null,
    val end: Int? = null,
    val bottom: Int? = null,
)
