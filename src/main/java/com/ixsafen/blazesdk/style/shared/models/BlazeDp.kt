package com.ixsafen.blazesdk.style.shared.models

import android.content.res.Resources
import kotlin.math.roundToInt

/** A length in density-independent pixels, as the SDK's styles give it. */
data class BlazeDp(val value: Int) {
    /** In pixels of this device's screen. */
    val toPx: Int
        get() = (value * Resources.getSystem().displayMetrics.density).roundToInt()
}
