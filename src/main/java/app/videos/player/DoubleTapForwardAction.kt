/*
 * Zero-argument double-tap callback that seeks forward, passing the owner's defaultDelayMs and a
 * SeekForwardFunction bound to the owner.
 */
package app.videos.player

import com.ixsafen.blazesdk.analytics.enums.SeekDirection

class DoubleTapForwardAction(owner: VideosPlayerViewModel) : () -> Unit {
    private val owner = owner

    override fun invoke() {
        return owner.onDoubleTapSeek(SeekDirection.FORWARD, owner.defaultDelayMs, SeekForwardFunction(owner))
    }
}
