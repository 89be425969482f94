package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.activity.OnBackPressedCallback

/**
 * Created enabled, so it takes every back press while registered: the player closes, and with no
 * player the activity finishes.
 */
internal class VideosBackPressedCallback(private val activity: VideosPlayerActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.playerView?.dismiss() ?: activity.finish()
    }
}
