/*
 * After a wait, fetches videos again for one entry, reusing the settings stored for it in
 * VideoRepository.pendingRequests. Because it is a suspend () -> Unit, it can be passed wherever a
 * plain suspend block is expected, as RefreshScheduler does.
 */
package videos

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import app.videos.playback.VideosInfo

class DelayedEntryFetch(private val delayMillis: Long, private val entryId: String) : suspend () -> Unit {
    override suspend operator fun invoke() {
        try {
            delay(delayMillis)
            val videosInfo: VideosInfo? = try {
                VideoRepository.pendingRequests[entryId]
            } catch (throwable: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
                null
            }
            // When no stored request exists for entryId, or the lookup failed, there is nothing to
            // refresh and no fetch is made.
            videosInfo ?: return
            VideoRepository.getVideos(
                dataSource = videosInfo.dataSource,
                entryId = entryId,
                broadcasterId = videosInfo.broadcasterId,
                bypassCache = false,
                shouldOrderContentByReadStatus = videosInfo.shouldOrderContentByReadStatus,
                clientSourceId = videosInfo.clientSourceId,
                entryContentId = null,
                extraParams = null
            )
        } catch (cancellation: CancellationException) {
            // Cancellation must pass through here, because the Throwable catch below would
            // otherwise swallow it and a cancelled coroutine would keep running.
            throw cancellation
        } catch (throwable: Throwable) {
            // Every other failure is reported here and not
            // rethrown.
            BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
        }

    }

}
