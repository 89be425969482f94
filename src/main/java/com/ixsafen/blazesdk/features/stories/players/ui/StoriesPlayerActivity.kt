/*
 * Hosts the stories player. The companion start() puts the parcelable args into an intent,
 * launches this activity and posts two analytics reports. On creation it fixes the orientation,
 * registers the back and volume-dismiss handlers, and then calls setupPlayer. setupPlayer reads
 * the args back from the intent extras, copies them into a StoriesPlayerConfig, and adds a
 * StoriesFragment to the binding's container. When an existing instance is reused, onNewIntent
 * swaps in the new intent and rebuilds the player without saved state.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import app.action.PlayerAction
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.databinding.BlazeLayoutPlayerActivityBinding
import events.StoriesPlayerEvents
import events.WidgetEvents
import playerargs.StoriesPlayerActivityArgs
import playerargs.StoriesPlayerConfig
import app.player.BasePlayerActivity
import app.blaze.stories.PlayerActivityBindingInflater
import storiesplayer.StoriesBackPressedCallback
import app.blaze.stories.StoriesFragment
import app.view.ActivityUtils
import app.view.dispatchOnMain

internal class StoriesPlayerActivity : BasePlayerActivity(
    PlayerActivityBindingInflater,
) {
    internal var player: StoriesFragment? = null

    /**
     * Only DISMISS_STORIES_PLAYER counts as this activity's own dismiss action; every other action
     * returns false.
     */
    override fun isOwnDismissAction(action: PlayerAction): Boolean {
        return action == PlayerAction.DISMISS_STORIES_PLAYER
    }

    private fun setupPlayer(savedInstanceState: Bundle?) {
        // Any player from an earlier setup is cleared before a new one is built; on the first call
        // player is still null, so nothing happens.
        player?.clearPlayer()
        intent.extras?.let {
            val launchParam =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("StoriesPlayerActivityArgs", StoriesPlayerActivityArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>("StoriesPlayerActivityArgs") as? StoriesPlayerActivityArgs
                }
            // If there are no extras or no args under the key, no player is built and the field
            // keeps the earlier, already cleared, player.
            launchParam?.apply {
                val config =
                    StoriesPlayerConfig(
                        style = style,
                        placementId = placementId,
                        widgetId = widgetId,
                        widgetTitle = widgetTitle,
                        widgetSourceType = widgetSourceType,
                        hostOrientation = orientation,
                        adsConfigType = adsConfigType,
                        cachingLevel = cachingLevel,
                        startWithStoryId = startWithStoryId,
                        startWithMomentId = startWithMomentId,
                        startWithMuted = startWithMuted,
                        shouldShowSimilar = shouldShowSimilar,
                        similarIdToExclude = similarIdToExclude,
                    )
                // The activity itself serves as both the dismiss callback and the similar-stories
                // callback.
                val storiesPlayer =
                    StoriesFragment(
                        context = this@StoriesPlayerActivity,
                        config = config,
                        savedInstanceState = savedInstanceState,
                        dismissCallback = this@StoriesPlayerActivity,
                        similarStoriesCallback = this@StoriesPlayerActivity,
                    )
                player = storiesPlayer
                (binding as BlazeLayoutPlayerActivityBinding).container.addView(storiesPlayer)
            }
        }
    }

    private fun registerDismissCallback() {
        // The listener is null-safe, so a volume event that arrives before setupPlayer assigns a
        // player does nothing.
        volumeListener = { player?.dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets follow the user's rotation, while phones are held in portrait.
        requestedOrientation =
            if (ActivityUtils.isTablet(this)) {
                ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        // Passing this as the lifecycle owner ties the back callback to the activity, so it is
        // removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            StoriesBackPressedCallback(this@StoriesPlayerActivity),
        )
        registerDismissCallback()
        setupPlayer(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setupPlayer reads intent.extras, so the intent must be replaced first or the old launch
        // args would be used again.
        setIntent(intent)
        setupPlayer(null)
    }

    companion object {
        fun start(
            context: android.content.Context,
            args: StoriesPlayerActivityArgs,
        ) {
            val intent =
                Intent(context, StoriesPlayerActivity::class.java)
                    .putExtra("StoriesPlayerActivityArgs", args)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
            // Both reports are sent on every start() call, whether a new activity is created or an
            // existing one is reordered.
            BlazeSDK.dispatchOnMain { StoriesPlayerEvents.reportOpenStoriesPlayer() }
            BlazeSDK.dispatchOnMain { WidgetEvents.reportWidgetResurfaced() }
        }
    }
}
