/*
 * Launches a suspend lambda as a new Job in the receiver scope.
 */
package app.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchSuspendLambda(block: suspend () -> Unit): Job = launch {
    block()
}
