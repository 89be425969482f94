/*
 * Stores a record built from the optional thumbnail under the owner's current entry id. It returns
 * quietly when there is no store or no record, and any thrown error goes to the SDK's global
 * catcher.
 */
package app.event

import android.graphics.Bitmap
import playback.internal.RecordStoreProvider
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class SaveRecordTask(
    private val owner: BaseMomentsViewModel,
    private val thumbnail: Bitmap?
) {
    suspend fun run() {
        try {
            val recordStore = owner.getRecordStore() ?: return
            val record = owner.buildRecord(thumbnail) ?: return
            val entryId = owner.getCurrentEntryId()
            (recordStore as RecordStoreProvider).records.put(entryId, record)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }
}
