package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep

/**
 * Enum representing the different states a live stream can be in.
 */
@Keep
enum class BlazeLiveStreamStatus(rawVal: String) {
    /**
     * Each raw string is the same as its constant name.
     */
    LIVE("LIVE"),
    UPCOMING("UPCOMING"),
    ENDED("ENDED");

    companion object
}
