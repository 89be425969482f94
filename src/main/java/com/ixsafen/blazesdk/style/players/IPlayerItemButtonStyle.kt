/*
 * Contract shared by player button styles; BlazeMomentsPlayerButtonStyle implements it, and
 * IPlayerCustomActionButton uses it for a host app's own buttons.
 */
package com.ixsafen.blazesdk.style.players

import android.widget.ImageView
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The look of a player button (playerviews.setPlayerButtonUi). */
interface IPlayerItemButtonStyle {
    val scaleType: ImageView.ScaleType
    val customImage: BlazePlayerButtonCustomImageStates?
    val color: Int
    val width: BlazeDp
    val height: BlazeDp
    val isVisible: Boolean
    val isVisibleForAds: Boolean
}
