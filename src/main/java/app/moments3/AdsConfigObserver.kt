/*
 * Collects every InlineRecords event indefinitely, handing each one to an EventFilterCollector.
 */
package app.moments3

import app.inline.records.InlineRecords

class AdsConfigObserver(private val owner: MomentsViewModel)
{
    suspend fun observe(): Nothing = InlineRecords.events.collect(EventFilterCollector(owner))

}
