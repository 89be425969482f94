/*
 * Delivers player events to the source that opened the player. post stores each event under a
 * random key, records the intent and broadcasts it locally. A receiver calls dispatch with its own
 * broadcaster id, which takes out the stored event and intent and calls the delegate.
 * handleUnhandledEvents runs every recorded intent through dispatch, and unregister discards what
 * a closed player left behind. The events map and the intent list are shared, concurrent state
 * that every call reads or changes.
 */
package playback.internal

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Carries player events to the delegate of the source (widget, entry point, container) that opened
 * the player. Each event goes out as a local "player_broadcast" intent and is kept until a
 * receiver hands it on with [dispatch], so a source that was not listening gets it later
 * ([handleUnhandledEvents]).
 */
object BroadcastRegistry {
    /**
     * dispatch ignores any intent whose action is not this one.
     */
    const val ACTION = "player_broadcast"
    const val EXTRA_BROADCASTER_ID = "on_trigger_key_broadcaster_id"
    const val EXTRA_PLAYER_TYPE = "player_type_name"
    const val EXTRA_EVENT_KEY = "player_event_key"
    const val EXTRA_INSTANCE_ID = "player_instance_id"

    /** Intents sent and not yet handed on, oldest first. */
    val sentIntents: MutableList<Intent> = CopyOnWriteArrayList()

    /**
     * This is the same list as sentIntents, not a copy.
     */
    val intents: List<Intent>
        get() = sentIntents

    /**
     * Keyed by the UUID placed in each intent, so the intent carries only the key and the event
     * object never passes through the extras.
     */
    private val events = ConcurrentHashMap<String, BlazePlayerEvent>()

    /** Sends [event] of the player [playerId] (its source's broadcaster id). */
    fun post(playerId: String?, playerType: BlazePlayerType, event: BlazePlayerEvent, instanceId: String?) {
        // A fresh UUID on every post keeps two identical events apart.
        val eventKey = UUID.randomUUID().toString()
        events[eventKey] = event
        val intent = Intent(ACTION)
            .putExtra(EXTRA_BROADCASTER_ID, playerId)
            .putExtra(EXTRA_PLAYER_TYPE, playerType.name)
            .putExtra(EXTRA_EVENT_KEY, eventKey)
            .putExtra(EXTRA_INSTANCE_ID, instanceId)
        // The intent is recorded before sending, so it stays pending even when no application is
        // set or the send throws.
        sentIntents.add(intent)
        // Without an application, the event waits in the list for handleUnhandledEvents.
        val application = BlazeSDK.application ?: return
        try {
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    fun dispatchEvent(playerId: String?, playerType: BlazePlayerType, event: BlazePlayerEvent, instanceId: String?) =
        post(playerId, playerType, event, instanceId)

    fun dispatchPlayerEvent(playerId: String?, playerType: BlazePlayerType, event: BlazePlayerEvent, instanceId: String?) =
        post(playerId, playerType, event, instanceId)

    /**
     * Hands [intent]'s event to [playerDelegate] when it was sent for [broadcasterId], then forgets
     * it. A delegate that throws is reported under [errorDomain].
     */
    fun dispatch(
        broadcasterId: String?,
        playerDelegate: BlazePlayerSourceDelegate?,
        errorDomain: ErrorDomain,
        intent: Intent,
        context: Context?,
        internalPlayerEventHandler: ((BlazePlayerEvent) -> Unit)? = null,
    ) {
        // A null broadcasterId matches only intents that were sent with a null player id.
        if (intent.action != ACTION || intent.getStringExtra(EXTRA_BROADCASTER_ID) != broadcasterId) return
        val eventKey = intent.getStringExtra(EXTRA_EVENT_KEY) ?: return
        // Removing the event makes delivery happen once: a later dispatch of the same intent finds
        // no event and stops.
        val event = events.remove(eventKey)
        // Intent does not override equals, so this removes only this same object, and it is
        // removed even when its event is already gone.
        sentIntents.remove(intent)
        if (event == null) return
        // After the event has been taken out, a missing or unknown type name ends delivery.
        val playerType = intent.getStringExtra(EXTRA_PLAYER_TYPE)?.let { runCatching { BlazePlayerType.valueOf(it) }.getOrNull() } ?: return
        // A throw from either callback is reported with the domain's name; if the delegate throws,
        // the internal handler is not called.
        try {
            playerDelegate?.onPlayerEventTriggered(playerType, broadcasterId, event)
            internalPlayerEventHandler?.invoke(event)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, errorDomain.name)
        }
    }

    /** Hands every kept event of [broadcasterId] to [playerDelegate]. */
    fun handleUnhandledEvents(
        broadcasterId: String?,
        playerDelegate: BlazePlayerSourceDelegate?,
        errorDomain: ErrorDomain,
        context: Context?,
    ) {
        // Walks a copy of the list because dispatch removes entries; intents for other
        // broadcasters are skipped and stay.
        sentIntents.toList().forEach { dispatch(broadcasterId, playerDelegate, errorDomain, it, context) }
    }

    /** Drops the kept events of one player when it closes. */
    fun unregister(playerId: String?, playerType: BlazePlayerType, instanceId: String?) {
        // All three extras must match, with null equal to null; the matches are collected first,
        // then removed together with their events.
        sentIntents.filter {
            it.getStringExtra(EXTRA_BROADCASTER_ID) == playerId &&
                it.getStringExtra(EXTRA_PLAYER_TYPE) == playerType.name &&
                it.getStringExtra(EXTRA_INSTANCE_ID) == instanceId
        }.forEach { intent ->
            sentIntents.remove(intent)
            intent.getStringExtra(EXTRA_EVENT_KEY)?.let { events.remove(it) }
        }
    }
}
