/*
 * Drives a closed-caption toggle view from the cast session, keeping the view's selected state in
 * line with the manager's CC608 flag and asking the manager to flip that flag on click. The
 * constructor shows or hides the view from the captions preference in the cast configuration, then
 * syncs its state. Session and media-status callbacks resync through resetClosedCaptionStats,
 * which routes into setClosedCaptionSelected. That method also sets the enabled state from the
 * remote media client and writes the choice to shared preferences, so every resync stores it as
 * well as every click.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCastManager;

public class ClosedCaptionController extends UIController {
    private final View mClosedCaptionView;
    private final NLCastManager mCastManager;
    private final View.OnClickListener mListener;

    public ClosedCaptionController(View closedCaptionView, final NLCastManager castManager) {
        // With a missing view, manager or configuration every field stays null, and each method
        // then returns early, so the controller does nothing.
        if (closedCaptionView == null || castManager == null || castManager.getCastConfiguration() == null) {
            mClosedCaptionView = null;
            mCastManager = null;
            mListener = null;
            return;
        }
        closedCaptionView.setVisibility(castManager.getCastConfiguration()
                .isEnableCaptionsPreference() ? View.VISIBLE : View.GONE);

        mClosedCaptionView = closedCaptionView;
        mCastManager = castManager;
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current selection is captured before flipping so the callback can restore
                // it; the view changes at once and is reverted only if the manager reports a
                // failure.
                final boolean currentEnable = v.isSelected();
                setClosedCaptionSelected(!currentEnable);

                castManager.setEnableCC608(!currentEnable, new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        // A null or unsuccessful status puts back the pre-click value; for
                        // example, selected true, the click shows false, and a failure returns it
                        // to true.
                        if (status == null || !status.isSuccess()) {
                            setClosedCaptionSelected(currentEnable);
                        } else {
                            setClosedCaptionSelected(!currentEnable);
                        }
                    }
                });
            }
        };
        resetClosedCaptionStats();
    }

    public void setClosedCaptionSelected(boolean enable) {
        if (mClosedCaptionView == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Without a media session the view is disabled, and its selected state and the stored
        // preference are left untouched.
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            mClosedCaptionView.setEnabled(false);

            return;
        }
        // Enabled only while the client is neither playing an ad nor loading the next item.
        mClosedCaptionView.setEnabled(!remoteMediaClient.isPlayingAd() && !remoteMediaClient.isLoadingNextItem());

        mClosedCaptionView.setSelected(enable);

        // Stored as 1 or 0 under "_closed_caption", and apply writes asynchronously; because
        // resyncs also pass through here, the stored value follows the manager's flag and not only
        // user clicks.
        SharedPreferences prefs = mClosedCaptionView.getContext().getSharedPreferences("_garlavo_default_media_configurator_audio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("_closed_caption", enable ? 1 : 0);
        editor.apply();
    }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        if (mClosedCaptionView != null) {
            // The listener is attached before the resync, so the toggle responds as soon as a
            // session starts.
            mClosedCaptionView.setOnClickListener(mListener);
        }
        resetClosedCaptionStats();
    }

    @Override
    public void onSessionEnded() {
        if (mClosedCaptionView != null) {
            // Clicks stop once the session ends; the state is resynced before the base callback
            // runs.
            mClosedCaptionView.setOnClickListener(null);
        }
        resetClosedCaptionStats();
        super.onSessionEnded();
    }

    @Override
    public void onMediaStatusUpdated() {
        super.onMediaStatusUpdated();
        resetClosedCaptionStats();
    }

    /**
     * Pulls the manager's current CC608 flag and pushes it into the view; this is a no-op when
     * construction bailed out.
     */
    public void resetClosedCaptionStats() {
        if (mCastManager == null) {
            return;
        }
        setClosedCaptionSelected(mCastManager.isEnableCC608());
    }
}
