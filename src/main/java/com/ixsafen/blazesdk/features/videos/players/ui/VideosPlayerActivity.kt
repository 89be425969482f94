/*
 * Hosts a full-screen video player inside a Compose screen, built from a VideosPlayerActivityArgs
 * parcel passed in the launch intent. onCreate reads the args, may lock the screen to landscape,
 * then sets a composition whose AndroidView creates a VideoPlayerFragment once and places it in
 * the binding's FrameLayout. The fragment is held in playerView, which rotation callbacks, the
 * dismiss listener and onNewIntent all share. The companion starters put the args under one extra
 * key, reorder any existing instance to front, and then post events that dismiss and close every
 * other player.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import app.action.PlayerAction
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.databinding.BlazeLayoutPlayerActivityBinding
import errors.PlayerCloseEvents
import errors.PlayerDismissEvents
import app.content.mapping.VideosOrientation
import models.PlayerConfig
import models.VideosPlayerActivityArgs
import orientation.AutoActivityRotatingComponent
import app.videos.playback.isMaximized
import app.player.BasePlayerActivity
import app.view.ActivityUtils
import app.view.dispatchOnMain

/**
 * The base class is given an inflater lambda that builds the binding with the same FrameLayout as
 * both root and container.
 */
internal class VideosPlayerActivity : BasePlayerActivity({ inflater ->
    (inflater.inflate(R.layout.blaze_layout_player_activity, null, false) as FrameLayout)
        .let { BlazeLayoutPlayerActivityBinding(it, it) }
}) {
    // Stays null until the AndroidView factory first attaches a player; that null check is what
    // keeps a second fragment from being created.
    var playerView: VideoPlayerFragment? = null
    // Casts the inherited binding, so it is only valid for the binding produced by the constructor
    // lambda above.
    private val playerContainer get() = (binding as BlazeLayoutPlayerActivityBinding).container
    private var args: VideosPlayerActivityArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        args = intent.extras?.let {
            // The check is strictly greater, so API 33 itself still uses the deprecated untyped
            // lookup followed by a safe cast, which yields null on a type mismatch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(EXTRA_VIDEOS_PLAYER_ARGS, VideosPlayerActivityArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>(EXTRA_VIDEOS_PLAYER_ARGS) as? VideosPlayerActivityArgs
            }
        }
        // Despite its name, this holds the player state, not an orientation value.
        val orientation = args?.playerState
        // Auto-rotation handling applies only when the state is maximized and the system
        // auto-rotate setting is on; otherwise sensor-driven orientation updates are skipped.
        val shouldUseAutoRotationHelper =
            orientation != null && orientation.isMaximized() && ActivityUtils.isAutoRotationEnabled(this)
        if (shouldUseAutoRotationHelper) {
            val shouldOpenOnLandscape =
                args?.playbackConfiguration?.shouldOpenOnLandscape == true
            // With the helper active and shouldOpenOnLandscape true, the screen starts in user
            // landscape; this request is made before super.onCreate runs.
            if (shouldOpenOnLandscape) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }
        }
        super.onCreate(savedInstanceState)

        // Passing the activity as lifecycle owner ties the callback's registration to this
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, VideosBackPressedCallback(this))
        registerDismissAction()

        // savedInstanceState is passed down so a first-time fragment can restore its view model
        // state.
        setContent {
            VideosPlayerActivityContent(savedInstanceState, shouldUseAutoRotationHelper)
        }
    }

    // Reached when a starter's REORDER_TO_FRONT brings an existing instance forward with new args.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent is required because attachPlayerView reads its args from
        // intent, not from the parameter.
        this.setIntent(intent)
        // Null state is passed since any saved state belongs to the previous video.
        attachPlayerView(null)
    }

    // Create and attach player view with current intent data
    private fun attachPlayerView(savedInstanceState: Bundle?) {
        // The previous player is released before its replacement is built, even if the new intent
        // carries no args.
        playerView?.release()
        val args =
            intent.extras?.let {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(EXTRA_VIDEOS_PLAYER_ARGS, VideosPlayerActivityArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>(EXTRA_VIDEOS_PLAYER_ARGS) as? VideosPlayerActivityArgs
                }
            }
                ?: return
        // Arguments are positional, so their order must match the PlayerConfig constructor
        // exactly.
        val config = PlayerConfig(
            args.playerState, args.videoId, args.source, args.pageId, args.widgetType, args.orientation,
            args.adsConfig, args.analyticsId, args.autoPlay, args.cachingLevel, args.showControls,
            args.allowsFullscreen, args.hasNavigation, args.title, args.playbackConfiguration,
        )
        playerView = VideoPlayerFragment(
            context = this@VideosPlayerActivity,
            config = config,
            viewModelState = savedInstanceState,
            lifecycleOwner = this@VideosPlayerActivity,
            savedStateRegistryOwner = this@VideosPlayerActivity,
        ).apply {
            // Toggles orientation, e.g. a landscape configuration yields USER_PORTRAIT, while
            // portrait or undefined yields USER_LANDSCAPE; the request is ignored when system
            // auto-rotate is off.
            setOnForceRotationRequested {
                if (ActivityUtils.isAutoRotationEnabled(this@VideosPlayerActivity)) {
                    // Switch to the opposite of the current orientation
                    requestedOrientation =
                        when (this@VideosPlayerActivity.resources.configuration.orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                            else -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                        }
                }
            }
        }
        playerContainer.addView(playerView)
    }

    @Composable
    private fun CreatePlayerView(savedInstanceState: Bundle?) {
        // The factory runs when the AndroidView is first created and always returns the same
        // container, with or without a player in it.
        AndroidView(
            factory = {
                // Attach player view only if it hasn't been attached yet
                if (playerView == null) {
                    attachPlayerToLayout(playerContainer, savedInstanceState)
                }
                playerContainer
            },
            modifier = Modifier.fillMaxSize()
        )
    }

    @Composable
    private fun VideosPlayerActivityContent(savedInstanceState: Bundle?, shouldUseAutoRotationHelper: Boolean) {
        if (shouldUseAutoRotationHelper) {
            // Keeps the player's progression orientation in step with the device; when progression
            // is null, each update is dropped.
            AutoActivityRotatingComponent(
                landscapeCallback = {
                    playerView?.let {
                        it.viewModel.progression?.currentOrientation = VideosOrientation.LANDSCAPE
                    }
                },
                portraitCallback = {
                    playerView?.let {
                        it.viewModel.progression?.currentOrientation = VideosOrientation.PORTRAIT
                    }
                },
            )
        }
        CreatePlayerView(savedInstanceState)
    }

    // Only DISMISS_VIDEOS_PLAYER counts as this activity's own dismiss action; every other action
    // returns false.
    override fun isOwnDismissAction(action: PlayerAction): Boolean {
        return when (action) {
            PlayerAction.DISMISS_VIDEOS_PLAYER -> true
            else -> false
        }
    }

    /**
     * Attaches player view to the provided container layout. This method creates a VideoPlayerFragment
     * and adds it to the specified FrameLayout container.
     */
    private fun attachPlayerToLayout(containerLayout: FrameLayout, savedInstanceState: Bundle?) {
        // Same parsing and config building as attachPlayerView, but nothing is released first and
        // the player is added to the given container rather than the property.
        val args =
            intent.extras?.let {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(EXTRA_VIDEOS_PLAYER_ARGS, VideosPlayerActivityArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>(EXTRA_VIDEOS_PLAYER_ARGS) as? VideosPlayerActivityArgs
                }
            }
                ?: return

        val config = PlayerConfig(
            args.playerState, args.videoId, args.source, args.pageId, args.widgetType, args.orientation,
            args.adsConfig, args.analyticsId, args.autoPlay, args.cachingLevel, args.showControls,
            args.allowsFullscreen, args.hasNavigation, args.title, args.playbackConfiguration,
        )
        playerView = VideoPlayerFragment(
            context = this@VideosPlayerActivity,
            config = config,
            viewModelState = savedInstanceState,
            lifecycleOwner = this@VideosPlayerActivity,
            savedStateRegistryOwner = this@VideosPlayerActivity,
        ).apply {
            setOnForceRotationRequested {
                if (ActivityUtils.isAutoRotationEnabled(this@VideosPlayerActivity)) {
                    // Switch to the opposite of the current orientation
                    requestedOrientation =
                        when (this@VideosPlayerActivity.resources.configuration.orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                            else -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                        }
                }
            }
        }
        containerLayout.addView(playerView)
    }

    /**
     * Registers the action that dismisses the player
     */
    private fun registerDismissAction() {
        // Assigns the inherited volumeListener a lambda that dismisses the current player if one
        // exists, and does nothing otherwise.
        volumeListener = {
            playerView?.dismiss()
        }
    }

    companion object {
        /**
         * Both starters write args under this key, and each reader in this activity looks them up
         * with it.
         */
        private const val EXTRA_VIDEOS_PLAYER_ARGS = "videosPlayerActivityArgs"

        /**
         * Opens VideosPlayerActivity
         */
        fun startScaledUpActivityAndDismissOtherPlayers(
            context: Context,
            sourceView: View,
            args: VideosPlayerActivityArgs,
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            // REORDER_TO_FRONT reuses an existing instance in the task, which then gets the new
            // args via onNewIntent.
            val intent =
                Intent(context, VideosPlayerActivity::class.java)
                    .putExtra(EXTRA_VIDEOS_PLAYER_ARGS, args)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // The activity scales up from the source view's bounds, starting at its top-left
            // corner and spanning its current width and height.
            val options =
                ActivityOptionsCompat.makeScaleUpAnimation(
                    sourceView,
                    0,
                    0,
                    sourceView.width,
                    sourceView.height,
                )
            // With a launcher, the result goes to its registered callback; otherwise the activity
            // starts with the animation bundle and no result listener.
            if (launcher != null) {
                launcher.launch(intent, options)
            } else {
                // No callback registered; activity started without a result listener.
                ContextCompat.startActivity(context, intent, options.toBundle())
            }
            // Both events are posted to the main thread after the launch call, so other players
            // are dismissed and closed once this one has been requested.
            BlazeSDK.dispatchOnMain { PlayerDismissEvents.dismissOtherPlayers() }
            BlazeSDK.dispatchOnMain { PlayerCloseEvents.closeOtherPlayers() }
        }

        /**
         * Opens VideosPlayerActivity
         */
        fun start(
            context: Context,
            args: VideosPlayerActivityArgs,
        ) {
            // Starts the same activity with no animation and no result listener, then posts the
            // same dismiss and close events.
            val intent =
                Intent(context, VideosPlayerActivity::class.java)
                    .putExtra(EXTRA_VIDEOS_PLAYER_ARGS, args)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
            BlazeSDK.dispatchOnMain { PlayerDismissEvents.dismissOtherPlayers() }
            BlazeSDK.dispatchOnMain { PlayerCloseEvents.closeOtherPlayers() }
        }
    }
}
