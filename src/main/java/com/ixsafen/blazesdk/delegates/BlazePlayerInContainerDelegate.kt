package com.ixsafen.blazesdk.delegates

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult

/**
 * Delegate interface for handling events related to the in-container player.
 *
 * All methods in this interface are optional and provide default implementations.
 * Implement only the methods you need for your specific use case.
 */
@Keep
interface BlazePlayerInContainerDelegate : BlazePlayerSourceDelegate {

    /**
     * Called to notify when the player has appeared on the screen.
     *
     * @param playerType The type of player that triggered the event
     * @param sourceId The source ID associated with the event (can be null)
     */
    override fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) {}

    /**
     * Called to notify when the player has been dismissed from the screen.
     *
     * @param playerType The type of player that triggered the event
     * @param sourceId The source ID associated with the event (can be null)
     */
    override fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) {}

    /**
     * Called to notify when data has started loading from a source.
     *
     * @param playerType The type of player that triggered the event
     * @param sourceId The source ID associated with the event (can be null)
     */
    override fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) {}

    /**
     * Called to notify when data loading from a source has completed.
     *
     * @param playerType The type of player that triggered the event
     * @param sourceId The source ID associated with the event (can be null)
     * @param itemsCount The number of items loaded from the source
     * @param result The result of the loading
     */
    override fun onDataLoadComplete(
        playerType: BlazePlayerType,
        sourceId: String?,
        itemsCount: Int,
        result: BlazeResult<Unit>,
    ) {
    }

    /**
     * Called to notify about player events.
     *
     * @param playerType The type of player that triggered the event.
     * @param sourceId The source ID associated with the event (can be null).
     * @param event The [BlazePlayerEvent] that occurred.
     */
    override fun onPlayerEventTriggered(
        playerType: BlazePlayerType,
        sourceId: String?,
        event: BlazePlayerEvent,
    ) {
    }

    /**
     * Called to notify when a CTA (Call-to-Action) has been triggered within the player.
     *
     * @param playerType The type of player where the CTA was triggered
     * @param sourceId An optional source identifier associated with the event.
     * @param actionType The type of action associated with the CTA.
     * @param actionParam The parameter associated with the CTA action.
     * @return Whether the consumer has handled the CTA action; `false` by default.
     *
     * @see BlazeCTAActionType
     */
    override fun onTriggerCTA(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionType: BlazeCTAActionType,
        actionParam: String,
    ): Boolean {
        // False tells the caller that the consumer has not handled the CTA action. An override
        // should return true only when it has actually acted on actionType and actionParam, since
        // the return value is the only signal of handling this method gives. A class combining
        // this interface with another of these delegates has to override it, because Kotlin
        // rejects multiple inherited default bodies.
        return false
    }

    /**
     * Called to notify when a text link within the player body has been triggered.
     *
     * @param playerType The type of player where the text link was triggered
     * @param sourceId An optional source identifier associated with the event.
     * @param actionParam The parameter associated with the text link action.
     * @return A [BlazeLinkActionHandleType] indicating how to handle the link action;
     *         [BlazeLinkActionHandleType.DEEPLINK] by default.
     */
    override fun onTriggerPlayerBodyTextLink(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionParam: String,
    ): BlazeLinkActionHandleType {
        // Every link falls back to DEEPLINK unless this is overridden. actionParam is ignored
        // here, so an empty or malformed parameter still yields DEEPLINK. An override may inspect
        // actionParam and pick a different BlazeLinkActionHandleType per link.
        return BlazeLinkActionHandleType.DEEPLINK
    }
}
