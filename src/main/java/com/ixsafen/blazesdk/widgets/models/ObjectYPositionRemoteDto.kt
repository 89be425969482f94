/*
 * Vertical anchoring values as the backend names them; @Keep stops shrinking from renaming them.
 */
package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

@Keep
enum class ObjectYPositionRemoteDto {
    BOTTOM_TO_TOP,
    TOP_TO_TOP,
    BOTTOM_TO_BOTTOM,
    TOP_TO_BOTTOM,
    CENTER_TO_TOP,
    CENTER_Y,
    CENTER_TO_BOTTOM,
}
