package com.ixsafen.blazesdk.style.players

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** A button's own images: one while unselected and, optionally, one while selected. */
@Parcelize
data class BlazePlayerButtonCustomImageStates(
    @DrawableRes val imageUnselectedPathResId: Int,
    @DrawableRes val imageSelectedPathResId: Int? = null,
) : Parcelable
