/*
 * Emits one ViewingRecordEvent on ViewingRecordBus.events. The event carries the source id, source
 * type, enabled flag and optional listener, and run suspends until emit returns.
 */
package app.inline.records

import app.content.mapping.MediaViewingRecord
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import kotlin.Function1

class ViewingRecordEmitCoroutine(
    private val sourceId: String,
    private val sourceType: BlazeDataSourceType,
    private val enabled: Boolean,
    private val listener: Function1<List<MediaViewingRecord>?, Unit>?,
) {

    suspend fun run() {
        ViewingRecordBus.events.emit(ViewingRecordEvent(sourceId, sourceType, enabled, listener))
    }
}
