/*
 * Runs the task's executer with its taskInterval and acts on the cast result. Any Exception thrown
 * along the way is caught and ignored.
 */
package app.inline.records

import app.rx.PeriodicTask

class RecordTimeoutCoroutine(
    private val source: PeriodicTask,
) {

    suspend fun run(value: kotlinx.coroutines.CoroutineScope) {
        try {
            val result = source.taskExecuter.invoke(source.taskInterval) as jl.b2_2
            result.O()
            source.taskName
        } catch (e: Exception) {
            // Ignore
        }
    }
}
