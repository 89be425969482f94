package com.ixsafen.blazesdk.follow.models

/** An entity (team, player or property) the viewer follows, by its id. */
data class BlazeFollowEntity(val entityId: String)
