/*
 * Forwards only InlineEntry records whose id matches the host's source or featured moment to
 * host.updateRecord.
 */
package app.moments3

import app.inline.records.InlineEntry
import app.inline.records.InlineRecord
import jl.e1_2
import jl.i
import ml.g

class EventFilterCollector(private val host: MomentsViewModel) : g<InlineRecord>
{
    override suspend fun emit(record: InlineRecord) {
        // Records that are not entries pass this check, but no when branch matches them, so they
        // are dropped.
        if (record is InlineEntry && (record.id != host.sourceId() && record.id != host.featuredMomentId)) {
            return
        }

        when (record) {
            is InlineEntry -> {
                i.g(e1_2.b()) {
                    host.updateRecord(record)
                }
            }

        }
    }
}
