package com.ixsafen.blazesdk.delegates.models

import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity

/** A follow or unfollow in a player: where it happened, the new state and the entity. */
data class BlazeFollowEntityClickedParams(
    val playerType: BlazePlayerType,
    val sourceId: String,
    val isFollowed: Boolean,
    val entity: BlazeFollowEntity,
)
