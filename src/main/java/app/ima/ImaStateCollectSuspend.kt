/*
 * Collects the view model's state flow into an ImaStateCollector, which also receives the calling
 * scope, and does nothing when there is no flow.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectState(imaPresenterActivity: ImaPresenterActivity){
    val flow = imaPresenterActivity.viewModel.value.state ?: return

    flow.collect(ImaStateCollector(this,imaPresenterActivity))
}
