/*
 * Holds one style per built-in moments button and derives the order the bottom stack is drawn in.
 * The merged getter maps each custom button to Custom(id) and appends those not already listed, so
 * a custom button left out of bottomStackOrder still appears. Example: order [Like, Custom("a")]
 * with custom buttons "a" and "b" yields [Like, Custom("a"), Custom("b")]. Two unlisted custom
 * buttons with the same id are both appended. The custom list is marked @RawValue, so Parcelize
 * writes it through the generic Parcel value path.
 */
package com.ixsafen.blazesdk.style.players.moments

import android.os.Parcelable
import com.ixsafen.blazesdk.style.players.IPlayerCustomActionButton
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** The buttons of the moments player and the order of the stack at the bottom. */
@Parcelize
data class BlazeMomentsPlayerButtonsStyle(
    var exit: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var play: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var like: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var share: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var captions: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var bottomStackOrder: List<BottomStackButtons> = listOf(BottomStackButtons.Like, BottomStackButtons.Share, BottomStackButtons.Captions),
    var bottomStackCustomActionButtons: @RawValue List<IPlayerCustomActionButton> = emptyList(),
) : Parcelable {
    /** [bottomStackOrder], then any custom button it leaves out, in their own order. */
    val bottomStackOrderMergedWithMissingCustomActionButtons: List<BottomStackButtons>
        get() = bottomStackOrder + bottomStackCustomActionButtons
            .map { BottomStackButtons.Custom(it.customParams.id) }
            .filter { it !in bottomStackOrder }

    /** An entry of the bottom button stack. */
    sealed class BottomStackButtons : Parcelable {
        /**
         * Stateless entries are objects, so every Like compares equal.
         */
        @Parcelize
        object Like : BottomStackButtons()

        @Parcelize
        object Share : BottomStackButtons()

        @Parcelize
        object Captions : BottomStackButtons()

        /**
         * A data class, so the merge's membership test matches custom entries by id.
         */
        @Parcelize
        data class Custom(val id: String) : BottomStackButtons()
    }
}
