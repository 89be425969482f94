/*
 * Registers one non-exported receiver on the application context and keeps it in a file-level
 * field. The receiver forwards each intent to BroadcastRegistry with the SDK's entry point
 * delegate. The field is the guard: registering while a receiver is held does nothing, and
 * unregistering clears the field before removing the receiver.
 */
package app.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import playback.internal.BroadcastRegistry

/**
 * Serves both as the intent action the receiver filters on and as the broadcaster id given to the
 * registry.
 */
private const val ENTRY_POINTS_BROADCAST_ID = "entry_points_broadcast_id"

private var entryPointsReceiver: BroadcastReceiver? = null

/**
 * While the app is in the foreground, the players' events for the entry points reach the app's
 * entry point delegate through this receiver.
 */
internal fun BlazeSDK.registerBroadcastReceiver() {
    // With no context available nothing is registered and the field stays null, so a later call
    // can try again.
    val context = getCurrActivityOrApplicationContext()?.applicationContext ?: return
    if (entryPointsReceiver != null) return
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            BroadcastRegistry.dispatch(
                broadcasterId = ENTRY_POINTS_BROADCAST_ID,
                playerDelegate = playerEntryPointDelegate,
                errorDomain = ErrorDomain.ENTRY_POINT,
                intent = intent,
                context = context,
                internalPlayerEventHandler = null,
            )
        }
    }
    // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
    ContextCompat.registerReceiver(context, receiver, IntentFilter(ENTRY_POINTS_BROADCAST_ID), ContextCompat.RECEIVER_NOT_EXPORTED)
    entryPointsReceiver = receiver
}

internal fun BlazeSDK.unregisterBroadcastReceiver() {
    val receiver = entryPointsReceiver ?: return
    // The field is cleared first, so a failed unregister still lets the next registration start
    // fresh.
    entryPointsReceiver = null
    runCatching { application?.unregisterReceiver(receiver) }.onFailure { globalThrowableCatcher(it, null) }
}
