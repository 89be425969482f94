/*
 * Contract only; the moments heading and body text styles implement it.
 */
package com.ixsafen.blazesdk.style.players

import androidx.annotation.FontRes

/** The look of a text on a player page. */
interface IPlayerItemTextStyle {
    val textSize: Float
    val textColor: Int
    @get:FontRes
    val fontResId: Int?
}
