/*
 * Holds the backend's main layer with the kind beside a nested content object; every field may be
 * null, so whatever maps it must handle each being absent.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BaseLayerType

/** A page's or moment's main layer as the backend sends it: its kind and its media's renditions. */
@Keep
data class BaseLayerDto(
    val type: BaseLayerType?,
    val content: ContentDto?,
) {
    /**
     * Nested so the JSON's content object maps field for field.
     */
    @Keep
    data class ContentDto(
        val renditions: List<RenditionsDto>?,
    )
}
