/*
 * Controls a rewind view and an optional live rewind view for the cast remote media client. Both
 * views share one click listener, attached on session connect and removed on session end, and
 * either view seeks skipStepMs before the approximate stream position. update() runs on connect
 * and on every media status change to pick the visible view and its enabled state.
 * onSendingRemoteMediaRequest disables both views until the next update.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Same pattern as ForwardController: a rewind view, plus an optional live variant that update()
 * swaps in for a live stream.
 */
public class RewindController extends UIController {
    private final View mRewindView;
    private final View mRewindLiveView;
    private final View.OnClickListener mListener;

    public RewindController(View rewindView, View rewindLiveView, final long skipStepMs) {
        super();
        mRewindView = rewindView;
        mRewindLiveView = rewindLiveView;
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
                    return;
                }
                // Both views rewind the same way; for example, a position of 45000 ms with a 30000
                // ms step seeks to 15000 ms. The target is not clamped, so a position below the
                // step gives a negative value.
                long approximateStreamPosition = remoteMediaClient.getApproximateStreamPosition();

                remoteMediaClient.seek(approximateStreamPosition - skipStepMs);
            }
        };
    }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        mRewindView.setOnClickListener(mListener);
        if (mRewindLiveView != null) {
            mRewindLiveView.setOnClickListener(mListener);
        }
        update();
    }

    @Override
    public void onSessionEnded() {
        mRewindView.setOnClickListener(null);
        if (mRewindLiveView != null) {
            mRewindLiveView.setOnClickListener(null);
        }
        super.onSessionEnded();
    }

    @Override
    public void onMediaStatusUpdated() {
        update();
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        mRewindView.setEnabled(false);
        if (mRewindLiveView != null) {
            mRewindLiveView.setEnabled(false);
        }
    }

    private void update() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            // Without a media session only the plain rewind view is disabled; visibility is left
            // unchanged.
            mRewindView.setEnabled(false);
            return;
        }
        View showView = mRewindView;
        // For a live stream the live view replaces the plain one when it exists; otherwise the
        // plain view stays shown.
        if (remoteMediaClient.isLiveStream()) {
            if (mRewindLiveView != null) {
                showView = mRewindLiveView;
                mRewindView.setVisibility(View.GONE);
                mRewindLiveView.setVisibility(View.VISIBLE);
            } else {
                mRewindView.setVisibility(View.VISIBLE);
            }
        } else {
            mRewindView.setVisibility(View.VISIBLE);
            if (mRewindLiveView != null) {
                mRewindLiveView.setVisibility(View.GONE);
            }
        }
        // Enabled only while the client is neither playing an ad nor loading the next item, and
        // only for the view that is shown.
        showView.setEnabled(!remoteMediaClient.isPlayingAd() && !remoteMediaClient.isLoadingNextItem());
    }

}
