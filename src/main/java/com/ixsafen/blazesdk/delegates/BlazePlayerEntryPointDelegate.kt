package com.ixsafen.blazesdk.delegates

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult

/**
 * Delegate interface for handling events related to the entry point player.
 *
 * All methods in this interface are optional and provide default implementations.
 * Implement only the methods you need for your specific use case.
 */
@Keep
interface BlazePlayerEntryPointDelegate : BlazePlayerSourceDelegate {

    /**
     * Called when the read status has changed for items of a data source.
     *
     * @param playerType The type of player that triggered the event
     * @param sourceId The source ID associated with the event (can be null)
     * @param dataSourceStringRepresentation The string representation of the data source.
     * @param isEntireContentRead whether the entire content has been read for the data source provided
     * @param itemReadStatus The read status of the items, keyed by string.
     */
    fun onReadStatusChanged(
        playerType: BlazePlayerType,
        sourceId: String?,
        dataSourceStringRepresentation: String,
        isEntireContentRead: Boolean,
        itemReadStatus: Map<String, Boolean>,
    ) {
    }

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
        // Returning false reports that the consumer did not handle the CTA, so an implementer that
        // only cares about other callbacks never claims the action by accident. Having a body here
        // keeps the method optional. A class that also implements BlazePlayerInContainerDelegate
        // or BlazeWidgetDelegate inherits more than one default for this method, and Kotlin then
        // requires that class to override it explicitly.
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
        // DEEPLINK is the default handle type, so a consumer that does not override this method
        // gets the same answer for every link, whatever the playerType, sourceId or actionParam.
        // BlazePlayerInContainerDelegate and BlazeWidgetDelegate return the same default. Keeping
        // them aligned means the link behaviour does not depend on which of these delegates a
        // consumer implements.
        return BlazeLinkActionHandleType.DEEPLINK
    }
}
