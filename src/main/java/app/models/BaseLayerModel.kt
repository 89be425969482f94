package app.models

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BaseLayerType

/**
 * Represents a base layer model with a type and content.
 */
data class BaseLayerModel(
    val type: BaseLayerType?,
    val content: ContentModel,
)
