/*
 * Drives a single ExoPlayer through successive playables. prepare records the current playable and
 * tears down the previous one's listeners and jobs. It then attaches a state listener and an error
 * listener bound to the new playable, and launches one coroutine that loads its media source and
 * one that polls progress. stopJobs is the teardown shared by prepare and release, and
 * buildMediaSource turns a playable's rendition into the matching HLS, DASH or progressive source.
 */
package com.ixsafen.blazesdk.players

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.content.mapping.Playable
import app.content.mapping.Playable.LayerSource.RenditionSource
import app.playback.PlaybackState
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import playback.internal.MediaSourceCoroutine
import playback.internal.PlaybackPollingCoroutine
import playback.internal.PlaybackStateListener
import playback.internal.PlayerErrorListener

/**
 * The players' engine: one ExoPlayer that plays one [Playable] at a time. Listeners and polling
 * are bound to the playable they were started for, so reports of an earlier one are dropped.
 */
class BlazeVideoManager(
    val player: ExoPlayer,
    private val coroutineScope: CoroutineScope,
) {
    val exoPlayer: ExoPlayer get() = player

    /** Pending buffering report; any later state change cancels it. */
    var bufferingJob: Job? = null

    /** Told whether a live stream plays at its live edge or behind it. */
    var liveEdgeCallback: ((BlazeLiveStreamEdgeState) -> Unit)? = null

    /**
     * Set by prepare and cleared by release; null means nothing is current.
     */
    private var currentPlayable: Playable? = null
    /**
     * The listeners this manager added, kept so stopJobs can remove exactly those from the shared
     * player.
     */
    private val listeners = ArrayList<Player.Listener>()
    private var loadJob: Job? = null
    private var pollingJob: Job? = null

    /**
     * Compares ids only, so a different instance with the same id counts as current; the result is
     * false before any prepare and after release.
     */
    fun isCurrentPlayable(playable: Playable): Boolean = currentPlayable?.id == playable.id

    fun isPlaying(): Boolean = player.isPlaying

    fun seekTo(positionMs: Long) = player.seekTo(positionMs)

    /**
     * Makes [playable] the current one and loads its media from [startPositionMs]. A playable
     * without a rendition (an image, ad or placeholder) stops the player instead.
     */
    fun prepare(
        playable: Playable,
        startPositionMs: Long,
        onStateChanged: (PlaybackState) -> Unit,
        onProgress: (Long, Long) -> Unit,
        onError: (PlaybackException) -> Unit,
    ) {
        currentPlayable = playable
        // Runs before the new listeners are added, so the list never mixes listeners of two
        // playables and no old job keeps reporting.
        stopJobs()
        listOf(
            PlaybackStateListener(this, playable, onStateChanged),
            PlayerErrorListener(this, playable, onError),
        ).forEach {
            listeners.add(it)
            player.addListener(it)
        }
        // The launched coroutine's own scope is passed to run; cancelling loadJob in stopJobs
        // stops the load.
        loadJob = coroutineScope.launch { MediaSourceCoroutine(this@BlazeVideoManager, playable, startPositionMs).run(this) }
        pollingJob = coroutineScope.launch { PlaybackPollingCoroutine(this@BlazeVideoManager, playable, onProgress).run() }
    }

    fun play() = player.play()

    fun pause() = player.pause()

    /** Stops reporting and, with [releasePlayer], frees the player for good. */
    fun release(releasePlayer: Boolean = true) {
        stopJobs()
        currentPlayable = null
        // stop leaves the player usable by a later prepare, while release frees it and it cannot
        // be used again.
        if (releasePlayer) player.release() else player.stop()
    }

    private fun stopJobs() {
        bufferingJob?.cancel()
        bufferingJob = null
        loadJob?.cancel()
        pollingJob?.cancel()
        listeners.forEach(player::removeListener)
        listeners.clear()
    }

    companion object {
        /** The media source of the playable's rendition, or null when it has none to stream. */
        fun buildMediaSource(manager: BlazeVideoManager, playable: Playable): MediaSource? {
            val source = playable.source as? RenditionSource ?: return null
            // Before attach there is no application to build a data source with, so the result is
            // null.
            val context = BlazeSDK.application ?: return null
            return try {
                val dataSource = DefaultDataSource.Factory(context)
                // The media id is the playable's id and the URI is the rendition URL; for example,
                // an HlsSource goes to HlsMediaSource.Factory.
                val item = MediaItem.Builder().setMediaId(playable.id).setUri(source.url).build()
                when (source) {
                    is RenditionSource.HlsSource -> HlsMediaSource.Factory(dataSource).createMediaSource(item)
                    is RenditionSource.DashSource -> DashMediaSource.Factory(dataSource).createMediaSource(item)
                    is RenditionSource.Mp4Source -> ProgressiveMediaSource.Factory(dataSource).createMediaSource(item)
                }
            } catch (t: Throwable) {
                // Any failure while building goes to the catcher with no message, so the
                // throwable's own message is logged, and the result is null.
                BlazeSDK.globalThrowableCatcher(t, null)
                null
            }
        }
    }
}
