/*
 * A host implementation gets one call per click, with the player, the source, the new state and
 * the entity bundled in a single params object.
 */
package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazeFollowEntityClickedParams

/** The host app's side of following entities: told when the viewer follows or unfollows one. */
interface BlazeFollowEntitiesDelegate {
    fun onFollowEntityClicked(params: BlazeFollowEntityClickedParams)
}
