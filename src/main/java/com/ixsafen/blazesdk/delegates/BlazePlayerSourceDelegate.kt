/*
 * Lists the lifecycle and action callbacks that a source's delegate receives, each tagged with the
 * player type and a source id that may be null. Every method has a default body, so an
 * implementation overrides only what it needs.
 */
package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** Events shared by every source of a player (widgets, entry points, in-container players). */
interface BlazePlayerSourceDelegate {
    fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) {}

    fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) {}

    fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) {}

    fun onDataLoadComplete(playerType: BlazePlayerType, sourceId: String?, itemsCount: Int, result: BlazeResult<Unit>) {}

    fun onPlayerEventTriggered(playerType: BlazePlayerType, sourceId: String?, event: BlazePlayerEvent) {}

    /**
     * Unless overridden, this answers false for every CTA, whatever its type or parameter.
     */
    fun onTriggerCTA(playerType: BlazePlayerType, sourceId: String?, actionType: BlazeCTAActionType, actionParam: String): Boolean = false

    fun onTriggerCustomActionButton(playerType: BlazePlayerType, sourceId: String?, customParams: BlazePlayerCustomActionButtonParams) {}

    /**
     * Unless overridden, every body-text link gets BlazeLinkActionHandleType.DEEPLINK back.
     */
    fun onTriggerPlayerBodyTextLink(playerType: BlazePlayerType, sourceId: String?, actionParam: String): BlazeLinkActionHandleType =
        BlazeLinkActionHandleType.DEEPLINK
}
