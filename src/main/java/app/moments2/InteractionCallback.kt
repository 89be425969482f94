/*
 * Forwards events from an interaction widget to the block host behind host.listener. Responses are
 * submitted through the view model on its IO scope. A ready event shows the interaction view with
 * an enter animation and logs a view analytics event. Navigation sets the direction to -1 or 1,
 * and UI enable or disable flips a view-model flag. Response and ready events do nothing unless
 * blockContent has the same id as host.playable, so a callback from a block that is no longer
 * shown has no effect. Failures on those two paths go to the SDK's global throwable catcher
 * instead of propagating.
 */
package app.moments2

import android.view.View
import android.view.animation.AnimationUtils
import app.R
import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.viewmodel.safeViewModelScopeIO
import app.interactions.InteractionListener
import app.moments3.createMomentPlayerInteractionProps
import app.moments3.postInteractionEvent
import app.moments3.setUiInteractionEnabled
import app.moments3.submitInteractionResponse
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import com.ixsafen.blazesdk.shared.BlazeSDK

class InteractionCallback(
    val host: InteractionBlockController,
    val blockContent: Playable?,
    val interaction: InteractionModel
) : InteractionListener {
    override fun onInteractionResponse(response: String) {
        val currentPlayable = host.playable
        // Only react when this callback belongs to the playable currently shown
        if (currentPlayable != null && blockContent?.id == currentPlayable.id) {
            // host.listener must be an InteractionBlockHost, because this cast sits outside both
            // try blocks and any other type throws to the caller.
            val blockHost = host.listener as InteractionBlockHost
            val id = interaction.id
            val type = interaction.type
            try {
                val viewModel = blockHost.viewModel
                try {
                    // The outer catch covers reading viewModel, and this one covers the scoped
                    // submit call.
                    viewModel.safeViewModelScopeIO {
                        viewModel.submitInteractionResponse(
                            id,
                            type,
                            response
                        )
                    }
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }
    /**
     * Previous maps to direction -1 and next to 1, with no current-playable check on either.
     */
    override fun onNavigatePrevious() {
        (host.listener as InteractionBlockHost).setDirection(-1)
    }
    override fun onUiInteractionEnabled() {
        (host.listener as InteractionBlockHost).viewModel.setUiInteractionEnabled(true)
    }
    override fun onUiInteractionDisabled() {
        (host.listener as InteractionBlockHost).viewModel.setUiInteractionEnabled(false)
    }
    override fun onInteractionReady() {
        val currentPlayable = host.playable
        // If host.playable is null or has another id, the view stays in its current visibility and
        // no event is logged.
        if (currentPlayable != null && blockContent?.id == currentPlayable.id) {
            val interactionView = host.interactionView
            interactionView.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(interactionView.context, R.anim.interaction_enter)
            // This fixes the enter animation at 250 ms, whatever duration the resource declares.
            animation.duration = 250L
            interactionView.startAnimation(animation)
            val blockHost = host.listener as InteractionBlockHost
            try {
                val viewModel = blockHost.viewModel
                val content = viewModel.currentPlayable()?.content
                // Only moment content produces INTERACTION_VIEW, and any other or null content
                // skips analytics but leaves the view shown.
                if (content is LayerContent.MomentContent) {
                    val interactionProps: AnalyticsPropsInteraction =
                        viewModel.createMomentPlayerInteractionProps(content)
                    viewModel.postInteractionEvent(EventActionName.INTERACTION_VIEW, interactionProps)
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }
    override fun onNavigateNext() {
        (host.listener as InteractionBlockHost).setDirection(1)
    }
    override fun onAppContextReceived(appContext: Map<*, *>) {
        // The map is passed on as is, whichever playable is current.
        BlazeSDK.hostingAppContext.setContext(appContext)
    }
}
