/*
 * Holds state for ViewingRecordCollector.processTasks. invokeSuspend stores the result, sets the
 * sign bit in flags and re-enters processTasks.
 */
package app.inline.records

import java.util.Iterator

class RecordFlowContinuation {

    var iterator: Iterator<*>? = null

    var result: Any? = null

    var flags: Int = 0

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        flags = flags or Int.MIN_VALUE
        return ViewingRecordCollector.processTasks(this)
    }
}
