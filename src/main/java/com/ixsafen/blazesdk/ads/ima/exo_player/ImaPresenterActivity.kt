/*
 * Full-screen host for IMA ads: start puts the extra info and the close callback in static fields
 * and opens the activity. The activity loads the ads through BlazeSDK.imaHandler into its player
 * view. It keeps the player and the event flow in ImaPresenterViewModel, so a recreated activity
 * reuses them. The callback runs once, when the activity finishes for good.
 */
package com.ixsafen.blazesdk.ads.ima.exo_player

import ads.loadAndPrepareAds
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ima.ImaPresenterBindingInflater
import app.ima.repeatOnStartedCollect
import app.ima.startPresenterBlock
import com.ixsafen.blazesdk.ads.ima.models.BlazeIMAAdRequestData
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.databinding.BlazeLayoutActivityImaPresenterBinding
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.imaHandler
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.merge

/**
 * Shows the IMA ads of one ad tag full screen, through the SDK's ImaHandler, and closes when they
 * end, are skipped or fail (with no ad server, at once), so the player that opened it goes on.
 */
class ImaPresenterActivity : AppCompatActivity() {
    val viewModel: Lazy<ImaPresenterViewModel> = viewModels()
    lateinit var binding: BlazeLayoutActivityImaPresenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImaPresenterBindingInflater(layoutInflater)
        setContentView(binding.root)
        // lifecycleScope cancels this work when the activity is destroyed.
        lifecycleScope.launch(block = startPresenterBlock(this))
    }

    /** Loads the ads once (a recreated activity reuses the player), then collects while started. */
    suspend fun startPresenter() {
        val handler = BlazeSDK.imaHandler
        if (handler == null) {
            // Without a handler there is nothing to show, and finishing at once still runs
            // onClosed in onDestroy.
            finish()
            return
        }
        val model = viewModel.value
        if (model.state == null) {
            // Ad errors map to null so that one flow carries both kinds of event; it is set only
            // once per view model, so a recreated activity keeps the same flow.
            model.state = merge(handler.adEvent.map { it.type }, handler.adErrorEvent.map { null })
        }
        if (model.player.value == null) {
            val player = handler.loadAndPrepareAds(
                pendingExtraInfo,
                this,
                binding.playerView,
                BlazeIMAAdRequestData(intent.getStringExtra(EXTRA_AD_TAG_URL)),
                true,
            )
            // Once a Loaded value is stored, the null check above skips loading after recreation.
            model.player.value = ImaPresenterViewModel.Loaded(player)
        }
        repeatOnStartedCollect()
    }

    override fun onDestroy() {
        // Detaches the player from the destroyed view; the view model releases it, not the
        // activity.
        binding.playerView.player = null
        super.onDestroy()
        // Gone for good (not recreated): the player that opened it goes on.
        if (isFinishing) pendingOnClosed?.also { pendingOnClosed = null }?.invoke()
    }

    companion object {
        const val EXTRA_AD_TAG_URL = "ima_ad_tag_url"
        /**
         * These act as a static handoff: the info and the callback can't travel in the intent, so
         * start sets them before launching the activity.
         */
        private var pendingExtraInfo: BlazeContentExtraInfo? = null
        private var pendingOnClosed: (() -> Unit)? = null

        /**
         * Opens the presenter for the ad tag, with the extra information of the content around it;
         * [onClosed] runs once it has closed.
         */
        fun start(context: Context, adTagUrl: String?, extraInfo: BlazeContentExtraInfo?, onClosed: () -> Unit) {
            pendingExtraInfo = extraInfo
            pendingOnClosed = onClosed
            val intent = Intent(context, ImaPresenterActivity::class.java)
                .putExtra(EXTRA_AD_TAG_URL, adTagUrl)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
