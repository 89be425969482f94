/*
 * Collects the view model's ads flow into an ImaAdsCollector, and returns immediately when there
 * is no flow.
 */
package app.ima

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity

suspend fun ImaPresenterActivity.collectAds(){
    val flow = viewModel.value.ads ?: return
    flow.collect(ImaAdsCollector(this))
}
