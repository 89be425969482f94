package com.ixsafen.blazesdk.delegates

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult

/**
 * Delegate interface for handling events related to widgets.
 *
 * All methods in this interface are optional and provide default implementations.
 * Implement only the methods you need for your specific use case.
 */
@Keep
interface BlazeWidgetDelegate : BlazePlayerSourceDelegate {

    /**
     * Called to notify when a user clicks on an item within a widget.
     *
     * @param sourceId The source ID of the item that was clicked.
     * @param itemId The ID of the item that was clicked.
     * @param itemTitle The title of the item that was clicked.
     */
    fun onItemClicked(
        sourceId: String?,
        itemId: String,
        itemTitle: String,
    ) {}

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
        // Defaults to unhandled, matching the entry-point and in-container delegates. sourceId is
        // nullable here, as it is in onItemClicked, so an override that ties a CTA back to a
        // clicked item cannot rely on it being present. An override returning true marks the
        // action as consumed regardless of playerType.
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
        // DEEPLINK is returned for every link when this is not overridden, whatever actionParam
        // holds, including an empty string. BlazeWidgetDelegate, BlazePlayerEntryPointDelegate and
        // BlazePlayerInContainerDelegate each supply this same default. A class implementing two
        // of them must still declare its own override, because Kotlin does not merge identical
        // inherited bodies.
        return BlazeLinkActionHandleType.DEEPLINK
    }
}
