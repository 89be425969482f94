/*
 * Contract only: BlazeMomentsPlayerButtonsStyle reads customParams.id to place each such button in
 * its bottom stack order.
 */
package com.ixsafen.blazesdk.style.players

import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** A host app's own button on a player: what it hands back when tapped, and its look. */
interface IPlayerCustomActionButton {
    val customParams: BlazePlayerCustomActionButtonParams
    val style: IPlayerItemButtonStyle
}
