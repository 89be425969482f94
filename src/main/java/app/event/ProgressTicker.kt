/*
 * Simulates playback progress for an image layer by counting time in a Ref shared with the caller.
 * Each (elapsed, total) pair is published only if the owner's validator accepts it. When the loop
 * ends, the owner's current time is published as both values, and NEXT is posted if there is no
 * application or it is not reported in the foreground.
 */
package app.event

import app.content.mapping.Playable
import app.util.isAppInForeground
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

internal class ProgressTicker(
    private val content: Playable.LayerSource.ImageSource,
    private val elapsedMs: Ref.LongRef,
    private val owner: BaseMomentsViewModel
) {
    suspend fun run() {
        val totalMs = content.durationMs.roundToLong()

        // Advances the elapsed time in 10 ms steps until the content's duration is reached.
        while (elapsedMs.element <= content.durationMs) {
            delay(10)
            // With durationMs 25 and elapsed starting at 0, elapsed goes 10, 20, 30, and the loop
            // ends after publishing (30, 25).
            elapsedMs.element += 10
            val playbackProgress = owner.playbackProgress
            val progress = Pair(elapsedMs.element, totalMs)
            if (playbackProgress.validator.isValid(progress)) {
                playbackProgress.value = progress
            }
        }

        val playbackProgress = owner.playbackProgress
        val finalProgress = Pair(owner.currentTime, owner.currentTime)
        if (playbackProgress.validator.isValid(finalProgress)) {
            playbackProgress.value = finalProgress
        }
        val application = BlazeSDK.application
        if (application == null || !isAppInForeground(application)) {
            owner.nextEvent.postValue(PlayerEvent.NEXT)
        }
    }
}
