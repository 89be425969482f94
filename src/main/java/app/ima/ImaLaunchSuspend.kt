/*
 * Starts ads and state collection as two sibling coroutines in the receiver scope, so neither
 * blocks the other and both are cancelled with that scope.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchCollectors( imaPresenterActivity: ImaPresenterActivity){
    launch { imaPresenterActivity.collectAds() }
    launch { collectState(imaPresenterActivity) }

}
