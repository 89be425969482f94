/*
 * Receives each tab player's callbacks and forwards them to the adapter's containerTabsDelegate.
 * Before forwarding, every sourceId is translated through getSourceIdForTabsDelegate. Two
 * callbacks also drive the tab bar: onPlayerDidAppear always asks for it to be shown, and
 * onDataLoadComplete asks when the selected tab's load returns no items. Results from the CTA and
 * body-link callbacks come back from the container delegate unchanged.
 */
package ui.moments.tabs

import com.ixsafen.blazesdk.delegates.BlazePlayerInContainerDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

class TabsPlayerDelegate(
    val adapter: MomentsTabAdapter
) : BlazePlayerInContainerDelegate {
    override fun onDataLoadComplete(
        playerType: BlazePlayerType,
        sourceId: String?,
        itemCount: Int,
        result: BlazeResult
    ) {
        // Container id of the selected tab, or null when nothing is selected; selectedIndex must
        // be a valid position because getTabItem indexes the list directly.
        val selectedSourceId = adapter.selectedIndex?.let {
            adapter.getTabItem(it).containerId
        }

        // Example: if the selected tab's container "a" finishes with itemCount 0, the tab bar is
        // shown. When both sourceId and the selection are null, null equals null also counts as a
        // match.
        if (sourceId == selectedSourceId && itemCount == 0) {
            adapter.notifyTabLayoutShouldShow()
        }

        // Forwarded whether or not the tab bar was shown above.
        adapter.containerTabsDelegate.onDataLoadComplete(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId),
            itemCount,
            result
        )
    }

    override fun onDataLoadStarted(
        playerType: BlazePlayerType,
        sourceId: String?
    ) {
        adapter.containerTabsDelegate.onDataLoadStarted(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId)
        )
    }

    override fun onPlayerDidAppear(
        playerType: BlazePlayerType,
        sourceId: String?
    ) {
        // The tab bar is requested before the event is passed on.
        adapter.notifyTabLayoutShouldShow()
        adapter.containerTabsDelegate.onPlayerDidAppear(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId)
        )
    }

    override fun onPlayerDidDismiss(
        playerType: BlazePlayerType,
        sourceId: String?
    ) {
        adapter.containerTabsDelegate.onPlayerDidDismiss(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId)
        )
    }

    override fun onPlayerEventTriggered(
        playerType: BlazePlayerType,
        sourceId: String?,
        event: BlazePlayerEvent
    ) {
        adapter.containerTabsDelegate.onPlayerEventTriggered(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId),
            event
        )
    }

    override fun onTriggerCTA(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionType: BlazeCTAActionType,
        actionParam: String
    ): Boolean {
        // The Boolean comes straight from the container delegate, with only the source id
        // translated.
        return adapter.containerTabsDelegate.onTriggerCTA(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId),
            actionType,
            actionParam
        )
    }

    override fun onTriggerCustomActionButton(
        playerType: BlazePlayerType,
        sourceId: String?,
        customParams: BlazePlayerCustomActionButtonParams
    ) {
        adapter.containerTabsDelegate.onTriggerCustomActionButton(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId),
            customParams
        )
    }

    override fun onTriggerPlayerBodyTextLink(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionParam: String
    ): BlazeLinkActionHandleType {
        // The handling type comes straight from the container delegate.
        return adapter.containerTabsDelegate.onTriggerPlayerBodyTextLink(
            playerType,
            adapter.getSourceIdForTabsDelegate(sourceId),
            actionParam
        )
    }
}
