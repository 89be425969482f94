/*
 * buildImaAdsLoader creates the IMA loader and routes its ad events and errors to the flows and
 * the delegate on the main thread. It is also the only place appContext is set, so before it runs
 * createAdsMediaSource hands AdParamsBuilder a null context. createAdsMediaSource turns the ad tag
 * into an AdsMediaSource that plays ads from that loader around one second of silence.
 * prepareWithMediaSource then starts that source on a player made by buildExoPlayer.
 */
package com.ixsafen.ima

import ads.AdParamsBuilder
import ads.emitAdErrorEvent
import ads.emitAdRequestedEvent
import ads.setQueryParam
import android.content.Context
import android.net.Uri
import androidx.media3.common.AdViewProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.models.BlazeIMAAdRequestData
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdEvent
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdProvider
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Plays IMA ads for the SDK's players (installed by BlazeIMA.enableAds). It asks the app's
 * delegate for the ad tag, settings and extra parameters (ads/LoadAndPrepareAds), builds the ad
 * tag request with its targeting parameters, and reports each ad event and error on its flows
 * and to the delegate.
 */
class ImaHandler(val delegate: BlazeIMADelegate?) {
    /**
     * extraBufferCapacity 16 lets emit return without waiting on slow collectors until 16 values
     * are buffered; when no collector is present the event is dropped.
     */
    internal val _adEvent = MutableSharedFlow<BlazeImaAdEvent>(extraBufferCapacity = 16)
    val adEvent: SharedFlow<BlazeImaAdEvent> = _adEvent
    internal val _adErrorEvent = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val adErrorEvent: SharedFlow<String> = _adErrorEvent

    /** Extra information of the content that the last ads were asked for. */
    var extraInfo: BlazeContentExtraInfo? = null
    var imaAdsLoader: ImaAdsLoader? = null

    /**
     * The Main dispatcher means the flows and the delegate are reached on the main thread;
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var appContext: Context? = null

    /** A new ads loader (the previous one is released) that reports to this handler. */
    fun buildImaAdsLoader(context: Context, settings: ImaSdkSettings?): ImaAdsLoader {
        imaAdsLoader?.release()
        // Only the application context is kept, so no activity is held.
        appContext = context.applicationContext
        val builder = ImaAdsLoader.Builder(context)
        settings?.let { builder.setImaSdkSettings(it) }
        // Each IMA event is converted at once, with adInfo null when the event carries no ad, and
        // it is emitted before the delegate hears it.
        builder.setAdEventListener { event ->
            val adEvent = BlazeImaAdEvent(
                event.ad?.let { BlazeImaAdInfo.from(it) },
                BlazeIMAHandlerEventType.from(event.type),
            )
            scope.launch {
                _adEvent.emit(adEvent)
                delegate?.onIMAAdEvent(adEvent.type, adEvent.adInfo)
            }
        }
        builder.setAdErrorListener { event ->
            scope.launch {
                emitAdErrorEvent(event)
                // Falls back to the error's toString when the error has no message.
                delegate?.onIMAAdError(event.error.message ?: event.error.toString())
            }
        }
        return builder.build()
    }

    fun buildExoPlayer(context: Context, mediaSourceFactory: MediaSource.Factory): ExoPlayer =
        ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()

    /**
     * The ad-only source: the ad tag (the delegate's override, else the content's) with the
     * request parameters added where the tag doesn't already hold them, played before a moment
     * of silence. Null when there is no ad tag.
     */
    suspend fun createAdsMediaSource(
        adsLoader: ImaAdsLoader,
        dataSourceFactory: DataSource.Factory,
        data: BlazeIMAAdRequestData?,
        adViewProvider: AdViewProvider,
        additionalParams: Map<String, String>,
        isFullscreen: Boolean,
        adTagUrl: String?,
    ): MediaSource? {
        // The adTagUrl argument wins over data's tag; without either there is no source, and
        // prepareWithMediaSource then reports No ad tag.
        val tag = adTagUrl ?: data?.adTagUrl ?: return null
        // Without Play services the advertising id can't be read: the request then goes without
        // the device entries.
        val params = try {
            AdParamsBuilder.buildAdParams(emptyMap(), !isFullscreen, BlazeAdProvider.IMA, appContext)
        } catch (e: Exception) {
            AdParamsBuilder.buildAdParams(emptyMap(), !isFullscreen, null, appContext)
        }
        // In params + additionalParams the right side wins on a shared key, so for a key that both
        // set, the request sends the delegate's value.
        val builder = Uri.parse(tag).buildUpon()
        // The delegate's extra parameters are the tag's own query parameters (its cust_params too).
        (params + additionalParams).forEach { (key, value) -> builder.setQueryParam(key, value, false) }
        // The tag URI is used both as the request's DataSpec and as the ads id that AdsMediaSource
        // keys its ad state by.
        val adTagUri = builder.build()
        // The content is SILENCE_US of silence, and the ads' own media sources are built from
        // dataSourceFactory.
        return AdsMediaSource(
            SilenceMediaSource(SILENCE_US),
            DataSpec(adTagUri),
            adTagUri,
            DefaultMediaSourceFactory(dataSourceFactory),
            adsLoader,
            adViewProvider,
        )
    }

    /** Inline (not fullscreen) ads play muted. Without a source the ad request fails at once. */
    suspend fun prepareWithMediaSource(player: ExoPlayer, mediaSource: MediaSource?, isFullscreen: Boolean) {
        // Both the delegate and adErrorEvent hear No ad tag, and the player is left untouched.
        if (mediaSource == null) {
            delegate?.onIMAAdError("No ad tag")
            _adErrorEvent.emit("No ad tag")
            return
        }
        emitAdRequestedEvent()
        player.volume = if (isFullscreen) 1f else 0f
        player.setMediaSource(mediaSource)
        player.prepare()
        // playWhenReady starts playback as soon as the prepared source has buffered enough.
        player.playWhenReady = true
    }

    private companion object {
        /**
         * 1,000,000 microseconds, which is one second.
         */
        const val SILENCE_US = 1_000_000L
    }
}
