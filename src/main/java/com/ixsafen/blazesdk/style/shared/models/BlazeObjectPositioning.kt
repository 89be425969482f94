/*
 * Plain, non-parcelable positioning model; both axes default to the PLAYER anchor with zero
 * margins, so only the x and y positions must be given.
 */
package com.ixsafen.blazesdk.style.shared.models

/**
 * A view's place against its anchor: the player's video or the whole screen
 * ([xRelation], [yRelation]), inset by the margins.
 */
data class BlazeObjectPositioning(
    var xPosition: BlazeObjectXPosition,
    var yPosition: BlazeObjectYPosition,
    var xRelation: BlazeObjectRelation = BlazeObjectRelation.PLAYER,
    var yRelation: BlazeObjectRelation = BlazeObjectRelation.PLAYER,
    var xMargin: BlazeDp = BlazeDp(0),
    var yMargin: BlazeDp = BlazeDp(0),
)

/** What a view is placed against: the player's video or the screen. */
enum class BlazeObjectRelation {
    /**
     * The default anchor for both axes.
     */
    PLAYER,
    SCREEN,
}
