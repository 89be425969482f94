package playback.internal

import android.os.CountDownTimer

import androidx.media3.common.util.Size

// Releases the held player if it still has no surface when the timer runs out.
internal class SurfaceReleaseTimer : CountDownTimer(1500L, 1_500L) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        val holder = PlayerHolder.current
        if (holder != null && holder.player().surfaceSize == Size(0, 0)) {
            holder.player().release()
        }
        // Cleared whether or not the player was released, so a later timer never checks the same
        // holder.
        PlayerHolder.current = null
    }
}
