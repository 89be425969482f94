/*
 * Horizontal anchoring values as the backend names them; @Keep preserves the names.
 */
package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

@Keep
enum class ObjectXPositionRemoteDto {
    START_TO_START,
    START_TO_END,
    END_TO_START,
    END_TO_END,
    CENTER_X,
    CENTER_TO_START,
    CENTER_TO_END,
}
