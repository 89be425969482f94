package com.ixsafen.blazesdk.features.videos.models.ui

import app.content.mapping.AvailabilityProvider
import app.content.mapping.Likeable
import app.models.BaseLayerModel
import app.models.CtaModel
import app.models.PosterModel
import app.models.RenditionsModel
import app.models.ThumbnailModel
import app.webview.language.model.TrackItem

/**
 * A video as the players and widgets show it: its media ([baseLayer], [poster], [streams]), its
 * caption tracks ([items]) and the viewer's state of it (read, liked, with its like count).
 */
data class VideoModel(
    val id: String,
    val title: String,
    val duration: Double?,
    val thumbnails: List<ThumbnailModel>,
    var isRead: Boolean,
    override var isLiked: Boolean,
    override var likeCount: Int,
    override val likeCountThreshold: Int,
    val baseLayer: BaseLayerModel,
    val poster: PosterModel,
    val streams: List<RenditionsModel>,
    val cta: CtaModel?,
    /** Where playback starts, as a share of the duration (0 = the start). */
    val startPositionRatio: Double?,
    val extraInfo: Map<String, String>?,
    val metadata: Map<String, String>?,
    override val items: List<TrackItem>?,
) : AvailabilityProvider, Likeable
