/*
 * Names the thumbnail kinds the backend may send; one kind is defined.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep

/** The kind of a thumbnail as the backend sends it; the players map it to their own thumbnail type. */
@Keep
enum class ThumbnailModelTypeDto {
    VERTICAL_TWO_BY_THREE,
}
