/*
 * Builds an ExoPlayer for IMA ad playback. The delegate's answers are fetched together, then
 * configure the IMA ads loader, the media source factory's local ad insertion and the ads media
 * source the player is prepared with. If fetching fails, the error goes to the delegate and null
 * is returned. The handler's extraInfo and imaAdsLoader are set along the way.
 */
package ads

import android.content.Context
import androidx.media3.common.AdViewProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader
import com.ixsafen.blazesdk.ads.ima.models.BlazeIMAAdRequestData
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.ImaHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImaHandler.loadAndPrepareAds(
    extraInfo: BlazeContentExtraInfo?,
    context: Context,
    adViewProvider: AdViewProvider,
    requestData: BlazeIMAAdRequestData?,
    isFullscreen: Boolean
): ExoPlayer? {
    // Stored before the delegate calls, so it is kept even when they fail.
    this.extraInfo = extraInfo
    val extraInfoAdditionalParams = extraInfo?.current ?: mapOf()

    // Retrieve additional information from the delegate
    val requestInformation = BlazeIMAAdRequestInformation(
        extraInfoAdditionalParams,
        extraInfo ?: BlazeContentExtraInfo()
    )
    // Fetch a bunch of information in async/await pattern in parallel
    val delegateResults = try {
        loadDelegateResults(requestInformation)
    } catch (e: Throwable) {
        // Exception can be thrown from the delegate, we should report them back as ad errors.
        withContext(Dispatchers.Main) {
            reportAdError(e)
        }
        // Nothing is built on this path, so the caller gets no player.
        return null
    }

    // Initialize the ImaAdloader with the delegate's customSettings
    this.imaAdsLoader = buildImaAdsLoader(context, delegateResults.customIMASettings)
    // The provider reads the handler's imaAdsLoader property each time it is called, since the
    // local of that name is declared only below.
    val adsLoaderProvider = AdsLoader.Provider { imaAdsLoader }
    val dataSourceFactory = DefaultDataSource.Factory(context)
    val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        .setLocalAdInsertionComponents(adsLoaderProvider, adViewProvider)
    // initialize the ExoPlayer
    val exoPlayer = buildExoPlayer(context, mediaSourceFactory)
    // If no loader was built, the player is returned without an ads media source being attached.
    val imaAdsLoader = this.imaAdsLoader ?: return exoPlayer
    imaAdsLoader.setPlayer(exoPlayer)
    val mediaSource = createAdsMediaSource(
        adsLoader = imaAdsLoader,
        dataSourceFactory = dataSourceFactory,
        data = requestData,
        adViewProvider = adViewProvider,
        additionalParams = delegateResults.appExtraParams,
        isFullscreen = isFullscreen,
        adTagUrl = delegateResults.overrideAdTagUrl
    )
    prepareWithMediaSource(exoPlayer, mediaSource, isFullscreen)
    return exoPlayer
}
