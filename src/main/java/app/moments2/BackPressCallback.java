/*
 * Back-press handler for the moments player screen. It is enabled from construction, so it takes
 * every back press dispatched to it. It closes the activity's player fragment with the BackButton
 * exit trigger, and does nothing when no fragment is set.
 */
package app.moments2;

import androidx.activity.OnBackPressedCallback;

import app.content.mapping.ExitTrigger;

import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final MomentsPlayerActivity activity;

    public BackPressCallback(MomentsPlayerActivity momentsPlayerActivity) {
        super(true);
        this.activity = momentsPlayerActivity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        MomentsPlayerFragment momentsPlayerFragment = this.activity.player;
        if (momentsPlayerFragment != null) {
            momentsPlayerFragment.close(ExitTrigger.BackButton);
        }
    }
}
