/*
 * Zero-argument double-tap callback that seeks backward, passing the owner's shortDelayMs and a
 * SeekBackwardReference bound to the owner.
 */
package app.videos.player

import com.ixsafen.blazesdk.analytics.enums.SeekDirection

class DoubleTapBackwardAction(owner: VideosPlayerViewModel) : () -> Unit {
    private val owner = owner

    override fun invoke() {
        return owner.onDoubleTapSeek(SeekDirection.BACKWARD, owner.shortDelayMs, SeekBackwardReference(owner))
    }
}
