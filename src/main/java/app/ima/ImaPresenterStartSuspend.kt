/*
 * Wraps the activity's startPresenter call in a suspending CoroutineScope block so that it can be
 * handed to a coroutine builder.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import kotlinx.coroutines.CoroutineScope

fun startPresenterBlock(activity: ImaPresenterActivity): suspend CoroutineScope.() -> Unit = {
    activity.startPresenter()
}
