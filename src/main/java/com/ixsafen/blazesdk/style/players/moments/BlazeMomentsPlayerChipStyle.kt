package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.os.Parcelable
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import kotlinx.parcelize.Parcelize

/** A label chip on a moment (e.g. "Ad"). */
@Parcelize
data class BlazeMomentsPlayerChipStyle(
    var isVisible: Boolean = true,
    var text: String = "Ad",
    var textColor: Int = Color.BLACK,
    var backgroundColor: Int = Color.WHITE,
    var padding: BlazeInsets = BlazeInsets(BlazeDp(8), BlazeDp(8), BlazeDp(2), BlazeDp(2)),
) : Parcelable
