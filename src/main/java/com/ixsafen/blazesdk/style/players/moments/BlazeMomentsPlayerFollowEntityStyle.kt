package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import app.models.EntityType
import kotlinx.parcelize.Parcelize

/** The follow button of a moment: which kind of entity it follows. */
@Parcelize
data class BlazeMomentsPlayerFollowEntityStyle(
    var entityType: EntityType,
) : Parcelable
