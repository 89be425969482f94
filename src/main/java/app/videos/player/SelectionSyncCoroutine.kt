/*
 * Runs only when a playable is current. It posts a ShowOverlay event with logging and marks the
 * playable as requested. For video content, it then resolves a value from the owner's sort order
 * and current playable through SwitchMaps. It passes that value to the repository for entries
 * whose key equals the owner's source key.
 */
package app.videos.player

import app.content.mapping.LayerContent
import app.view.SwitchMaps
import com.ixsafen.blazesdk.shared.BlazeSDK
import videos.VideoRepository

class SelectionSyncCoroutine(owner: VideosPlayerViewModel) {
    private val owner = owner

    fun invoke() {
        val playable = owner.currentPlayable()
        if (playable != null) {
            owner.postOverlayEvent(VideosPlayerViewModel.OverlayAction.ShowOverlay(shouldLogAction = true))
            playable.isRequested = true
            val lc = playable.content
            if (lc is LayerContent.VideoContent) {
                val videoId = lc.video.id
                val sortOrder = owner.sortOrder
                val playable2 = owner.currentPlayable()
                val vm = SwitchMaps.resolve(sortOrder, playable2)
                val sourceKey = owner.sourceKey()
                try {
                    // Entries whose key differs from sourceKey are skipped, so with no match
                    // nothing is sent. Any error thrown in this pass goes to the SDK's global
                    // catcher rather than propagating.
                    for (item in VideoRepository.videosByEntryId.entries) {
                        if (item.key == sourceKey) {
                            VideoRepository.videoUpdates.a(item.key)
                            VideoRepository.videoStateMap.a(mapOf(sourceKey to vm))
                        }
                    }
                } catch (throwable: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
                }
            }
        }
    }
}
