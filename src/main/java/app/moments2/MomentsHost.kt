/*
 * Declares the roles in the moments player: a marker interface for the presenter, a host interface
 * that collectors and page callbacks use, and aliases that name the moment page and its
 * interaction callback by role.
 */
package app.moments2

import app.moments3.MomentsViewModel
import com.ixsafen.blazesdk.databinding.MomentsPlayerBinding

/** The player a moment page reports to; the page's callbacks reach it as MomentsPlayerFragment. */
interface BlockPresenter

/** What the moments player's collectors and page callbacks use of it. */
internal interface InteractionBlockHost {
    val viewModel: MomentsViewModel
    val binding: MomentsPlayerBinding

    /** Moves one moment forward (1) or back (-1). */
    fun setDirection(step: Int)
}

/** A moment page, as its interactive overlay's callbacks see it. */
typealias InteractionBlockController = MomentsPlayerViewHolder

typealias MomentInteractionCallback = InteractionCallback
