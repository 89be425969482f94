/*
 * Sealed, so an exhaustive when over an event must list each player's start event; each event
 * wraps that player's own params type.
 */
package com.ixsafen.blazesdk.delegates.models

/** An event a player reports to its source's delegate; each kind of player adds its own events. */
sealed class BlazePlayerEvent {
    data class OnStoryStart(val params: OnStoryStartParams) : BlazePlayerEvent()

    data class OnMomentStart(val params: OnMomentStartParams) : BlazePlayerEvent()

    data class OnVideoStart(val params: OnVideoStartParams) : BlazePlayerEvent()
}
