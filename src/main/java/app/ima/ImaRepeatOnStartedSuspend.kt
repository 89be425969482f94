/*
 * Each time the activity reaches STARTED, this relaunches both collectors, and they are cancelled
 * whenever it drops below STARTED.
 */
package app.ima

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity

suspend fun ImaPresenterActivity.repeatOnStartedCollect(){
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        launchCollectors(this@repeatOnStartedCollect)
    }
}
