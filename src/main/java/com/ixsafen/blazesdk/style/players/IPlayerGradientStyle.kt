/*
 * Contract only; the moments header and footer gradient styles implement it.
 */
package com.ixsafen.blazesdk.style.players

/** A gradient over a player page, from [startColor] to [endColor] (hex colours such as "#80000000"). */
interface IPlayerGradientStyle {
    val isVisible: Boolean
    val startColor: String
    val endColor: String
}
