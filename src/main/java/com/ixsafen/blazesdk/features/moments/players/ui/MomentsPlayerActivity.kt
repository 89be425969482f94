/*
 * Hosts a moments player inside a player activity. Launcher.start packs MomentsPlayerActivityArgs
 * into the intent and logs analytics on the main thread. On creation, and again on each new
 * intent, setupPlayer reads those args back, copies them into MomentsPlayerViewArgs and attaches a
 * fresh MomentsPlayerFragment to the binding's container. The player field is the shared state:
 * setupPlayer replaces it, and the volume listener dismisses whatever player it holds.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.action.PlayerAction
import com.ixsafen.blazesdk.databinding.BlazeLayoutPlayerActivityBinding
import app.errors.MomentsAnalytics
import app.errors.MomentsAnalyticsEvent
import app.moments.MomentsPlayerActivityArgs
import app.moments.MomentsPlayerViewArgs
import app.moments2.BackPressCallback
import app.moments2.MomentsPlayerFragment
import app.blaze.stories.PlayerActivityBindingInflater
import app.player.BasePlayerActivity
import app.view.ActivityUtils
import app.view.dispatchOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Activity that plays one or more moments.
 */
internal class MomentsPlayerActivity :
    BasePlayerActivity(PlayerActivityBindingInflater) {

    @JvmField
    var player: MomentsPlayerFragment? = null

    /**
     * Only the moments dismissal action counts as belonging to this activity, and every other
     * action returns false.
     */
    override fun isOwnDismissAction(action: PlayerAction): Boolean {
        return action == PlayerAction.DISMISS_MOMENTS_PLAYER
    }

    private fun setupPlayer(savedInstanceState: Bundle?) {
        // Tears down any earlier player before a new one is built, which matters when onNewIntent
        // calls this again.
        player?.onDestroy()
        val extras = intent.extras ?: return
        // The typed getParcelable overload is only used above API 33.
        val args = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable("momentsPlayerActivityArgs", MomentsPlayerActivityArgs::class.java)
        } else {
            // The safe cast gives null if the stored value is some other Parcelable, and then no
            // player is built.
            extras.getParcelable<Parcelable>("momentsPlayerActivityArgs") as? MomentsPlayerActivityArgs
        }
        args?.let {
            val playerViewArgs = MomentsPlayerViewArgs(
                playerStyle = it.playerStyle,
                entryId = it.entryId,
                broadcasterId = it.broadcasterId,
                analyticsLabelExpressionRepresentation = it.analyticsLabel,
                widgetType = it.widgetType,
                playerSessionTracker = it.playerSessionTracker,
                momentsAdsConfigType = it.momentsAdsConfigType,
                momentId = it.momentId,
                isSingleMoment = it.isSingleMoment,
                cachingLevel = it.cachingLevel,
                isEmbeddedInContainer = it.isEmbeddedInContainer,
                shouldClearRepoAfterSessionEnd = it.shouldClearRepoAfterSessionEnd,
                clientSourceId = it.clientSourceId
            )
            // savedInstanceState is null when this is called from onNewIntent, so a re-launched
            // player starts without restored state.
            val playerView = MomentsPlayerFragment(this, playerViewArgs, savedInstanceState, this, this)
            player = playerView
            // The player fragment is added as a view to the activity's container.
            (binding as BlazeLayoutPlayerActivityBinding).container.addView(playerView)
        }
    }

    private fun setupCallback() {
        // Invoking volumeListener dismisses the current player, and does nothing while player is
        // null.
        volumeListener = { player?.dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets follow the user's rotation preference, and phones are locked to portrait.
        requestedOrientation = if (ActivityUtils.isTablet(this))
            ActivityInfo.SCREEN_ORIENTATION_USER
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The callback is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(this)
        )

        setupCallback()
        setupPlayer(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets setupPlayer read the new extras instead of those from
        // the first launch.
        setIntent(intent)
        setupPlayer(null)

    }

    companion object Launcher {
        /**
         * Launches the moments player activity.
         * @param context the context used to start the activity.
         * @param args the activity arguments.
         */
        fun start(
            context: Context,
            args: MomentsPlayerActivityArgs,
        ) {
            val intent = Intent(context, MomentsPlayerActivity::class.java)
            intent.putExtra("momentsPlayerActivityArgs", args)
            // REORDER_TO_FRONT brings an existing instance to the front, and that instance
            // receives these args in onNewIntent instead of a second copy starting.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))

            // Analytics run as two separate posts to the main thread after the start request: the
            // opened log first, then the dismiss-videos event.
            BlazeSDK.dispatchOnMain { MomentsAnalytics.logPlayerOpened() }
            BlazeSDK.dispatchOnMain { MomentsAnalyticsEvent.emitDismissVideos() }
        }
    }
}
