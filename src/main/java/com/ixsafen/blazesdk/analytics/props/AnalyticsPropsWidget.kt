package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep

/** A widget event's widget; the players post none yet. */
@Keep
class AnalyticsPropsWidget
