package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** A remote style value sent wrapped as {"value": ...}; a null value means "clear it". */
@Keep
data class RemoteValueDto<T>(val value: T?)
