/*
 * Describes a named repeating suspend task, its interval and its running Job.
 */
package app.rx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

data class PeriodicTask(
    val taskName: String,
    val taskExecuter: suspend CoroutineScope.() -> Unit,
    val taskInterval: Long,
    var taskCurrentJob: Job? = null,
)
