package com.ixsafen.blazesdk.analytics.enums

/** The gesture that caused a story event; the players name none yet. */
enum class GestureType
