/*
 * Wraps either a caller-supplied ExoPlayer or a newly built one in a BlazeVideoManager.
 * createVideoManager prefers the custom player. Only when none is passed does it use the SDK
 * application context to build a player whose buffering comes from createLoadControl, chosen by
 * widget format. Any throwable is sent to BlazeSDK.globalThrowableCatcher and yields null. Null is
 * also returned when no player is passed and the application is null.
 */
package player

import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope

internal class PlayerFactory {

    private val application = BlazeSDK.application

    fun createVideoManager(
        config: PlayerConfig,
        customPlayer: ExoPlayer?,
        coroutineScope: CoroutineScope,
    ) = runCatching {
        // A supplied player is wrapped as is, so the loop, pause and load-control settings from
        // config are not applied to it.
        customPlayer?.let {
            BlazeVideoManager(it, coroutineScope)
        } ?: application?.let {
            // The 100 ms seek increments keep seek-forward and seek-back steps fine-grained.
            // Decoder fallback lets playback try a lower-priority decoder if the first one fails
            // to initialize.
            val exoPlayer: ExoPlayer =
                ExoPlayer.Builder(it)
                    .setSeekParameters(SeekParameters.CLOSEST_SYNC)
                    .setLoadControl(createLoadControl(config))
                    .setHandleAudioBecomingNoisy(true)
                    .setSeekForwardIncrementMs(100L)
                    .setSeekBackIncrementMs(100L)
                    .setRenderersFactory(
                        DefaultRenderersFactory(it)
                            .setEnableDecoderFallback(true),
                    )
                    .build()

            // Looping repeats the current item forever; otherwise the player pauses at the end of
            // each item instead of advancing.
            if (config.loop) {
                exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
            } else {
                exoPlayer.pauseAtEndOfMediaItems = true
            }

            BlazeVideoManager(exoPlayer, coroutineScope)
        }
    }.onFailure {
        BlazeSDK.globalThrowableCatcher(it, null)
    }.getOrNull()

    companion object {
        /**
         * Creates a DefaultLoadControl optimized for the given video configuration.
         */
        private fun createLoadControl(config: PlayerConfig) = when (config.type) {
            // This when is an expression, so it must stay exhaustive over BlazeWidgetFormat, and a
            // new format needs its own branch. Carousel sets no back buffer.
            BlazeWidgetFormat.CAROUSEL -> DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs = */ 2 * 1000, // 2 seconds
                    /* maxBufferMs = */ 50 * 1000, // 50 seconds
                    /* bufferForPlaybackMs = */ 2 * 1000, // 2 seconds
                    /* bufferForPlaybackAfterRebufferMs = */ 2 * 1000, // 2 seconds
                )
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()
            BlazeWidgetFormat.FULL_SCREEN_SNACKBAR -> DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs = */ 2 * 1000, // 2 seconds
                    /* maxBufferMs = */ 60 * 1000, // 60 seconds
                    /* bufferForPlaybackMs = */ 1 * 1000, // 1 second
                    /* bufferForPlaybackAfterRebufferMs = */ 2 * 1000, // 2 seconds
                )
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBackBuffer(
                    /* backBufferDurationMs = */ 1000, // 1 second
                    /* retainBackBufferFromKeyframe = */ true,
                )
                .build()
            // Pop-up keeps 120 s behind the playhead, against 1 s for snackbar, so seeking back up
            // to two minutes can reuse buffered data from the nearest keyframe.
            BlazeWidgetFormat.POP_UP -> DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs = */ 3 * 1000, // 3 seconds
                    /* maxBufferMs = */ 60 * 1000, // 60 seconds
                    /* bufferForPlaybackMs = */ 1_500, // 1.5 second
                    /* bufferForPlaybackAfterRebufferMs = */ 2_500, // 2.5 seconds
                )
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBackBuffer(
                    /* backBufferDurationMs = */ 120 * 1000, // 120 seconds
                    /* retainBackBufferFromKeyframe = */ true,
                )
                .build()
        }
    }
}
