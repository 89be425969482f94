/*
 * Sends every back press on the videos player screen to its player, or finishes the activity when
 * there is none.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.activity.OnBackPressedCallback
import app.content.mapping.ExitTrigger

/**
 * Created enabled, so it takes every back press while registered: the player closes with BackButton
 * as the exit trigger, and with no player the activity finishes.
 */
internal class VideosBackPressedCallback(private val activity: VideosPlayerActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // When playerView is null, the safe call yields null, so the activity finishes instead.
        activity.playerView?.close(ExitTrigger.BackButton) ?: activity.finish()
    }
}
