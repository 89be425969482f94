/*
 * Connects an inline player container to an Android lifecycle. On resume it resumes the container,
 * then passes each intent held by BroadcastRegistry to dispatch with the container's broadcaster
 * id, player delegate and internal event handler, and then registers the container's receivers. On
 * destroy it adds nothing to the default.
 */
package app.inline.embedding

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import playback.internal.BroadcastRegistry

class ContainerLifecycleObserver(
    private val container: BlazeBaseInlinePlayerContainer,
    private val context: Context,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        container.handleResume(context)
        BroadcastRegistry.intents.forEach { intent ->
            BroadcastRegistry.dispatch(
                broadcasterId = container.broadcasterId,
                playerDelegate = container.playerDelegate,
                errorDomain = ErrorDomain.CONTAINER,
                intent = intent,
                context = context,
                internalPlayerEventHandler = container.internalPlayerEventHandler,
            )
        }
        // Registration comes after the loop, so the stored intents are dispatched before any
        // receiver is registered.
        container.registerBroadcastReceivers(context)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
