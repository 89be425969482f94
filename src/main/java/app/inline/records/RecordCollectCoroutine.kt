/*
 * Registers the given PeriodicTask with ViewingRecordCollector when run is called.
 */
package app.inline.records

import app.rx.PeriodicTask

class RecordCollectCoroutine(
    private val source: PeriodicTask,
) {

    suspend fun run() {
        ViewingRecordCollector.registerTask(source)
    }
}
