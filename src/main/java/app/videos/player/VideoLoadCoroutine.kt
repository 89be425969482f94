/*
 * Writes the video's current like state into the owner's video cache under the source key. If the
 * cache returns a RemoteErrorBase, a VideoLikeError carrying the video id as metadata is reported
 * internally. Any other result is ignored.
 */
package app.videos.player

import app.errors.InternalErrorReporter
import app.remote.errors.RemoteErrorBase
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.VideoLikeError

class VideoLoadCoroutine(owner: VideosPlayerViewModel, video: VideoModel) {
    private val owner = owner
    private val video = video

    public suspend fun invoke() {
        val sourceKey = owner.sourceKey()
        val updateResult =
            owner.videoCache.updateVideoLike(listKey = sourceKey, videoId = video.id, isLiked = video.isLiked)
        when (updateResult) {
            is RemoteErrorBase -> {
                val errorContext: BaseSdkError = VideoLikeError().also { it.metadata = mapOf("videoId" to video.id) }
                InternalErrorReporter.reportInternalError(errorContext)
            }
            else -> Unit
        }
    }
}
