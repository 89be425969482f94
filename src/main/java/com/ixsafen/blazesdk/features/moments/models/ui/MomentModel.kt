package com.ixsafen.blazesdk.features.moments.models.ui

import app.content.mapping.AvailabilityProvider
import app.content.mapping.Likeable
import app.models.BaseLayerModel
import app.models.CtaModel
import app.models.FollowEntityModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import app.models.ThumbnailModel
import app.webview.language.model.TrackItem
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel

/**
 * A moment as the moments player shows it: its media ([baseLayer]), texts, CTA, interactive
 * overlay, caption tracks ([items]) and the viewer's state of it (read, liked, with its like count).
 */
data class MomentModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val duration: Double?,
    val thumbnails: List<ThumbnailModel>,
    var isRead: Boolean,
    override var isLiked: Boolean,
    override var likeCount: Int,
    override val likeCountThreshold: Int,
    val baseLayer: BaseLayerModel,
    val cta: CtaModel?,
    val interaction: InteractionModel?,
    val extraInfo: Map<String, String>?,
    override val items: List<TrackItem>?,
    val adInfo: BlazeAdInfoModel? = null,
    val followEntities: List<FollowEntityModel>? = null,
) : AvailabilityProvider, Likeable
