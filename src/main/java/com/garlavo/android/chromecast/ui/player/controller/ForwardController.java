/*
 * Controls a forward-skip view and an optional to-live view for the cast remote media client. One
 * click listener is attached to both while a session is connected and removed when it ends.
 * Clicking forward seeks skipStepMs past the approximate stream position, and clicking to-live
 * seeks to a fixed large position. update() runs on connect and on every media status change to
 * choose the visible view and whether it is enabled, while onSendingRemoteMediaRequest disables
 * both until the next update re-enables one.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Wires a forward-skip view and an optional to-live view. update() shows only one of them,
 * depending on whether the client streams live.
 */
public class ForwardController extends UIController {
    /**
     * mForwardView is dereferenced without a null check in every callback, so it must be non-null;
     * mToLiveView may be null.
     */
    private final View mForwardView;
    private final View mToLiveView;
    private final View.OnClickListener mListener;

    public ForwardController(View forwardView, View toLiveView, final long skipStepMs) {
        super();
        mForwardView = forwardView;
        mToLiveView = toLiveView;
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
                    return;
                }
                // One listener serves both views, so the clicked view decides the action; for
                // example, a position of 60000 ms with a 30000 ms step seeks to 90000 ms.
                if (v == mForwardView) {
                    long approximateStreamPosition = remoteMediaClient.getApproximateStreamPosition();
                    remoteMediaClient.seek(approximateStreamPosition + skipStepMs);
                }
                if (v == mToLiveView) {
                    // seek to max duration value
                    remoteMediaClient.seek(9223372036854775L);
                }
            }
        };
    }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        mForwardView.setOnClickListener(mListener);
        if (mToLiveView != null) {
            mToLiveView.setOnClickListener(mListener);
        }
        update();
    }

    @Override
    public void onSessionEnded() {
        mForwardView.setOnClickListener(null);
        if (mToLiveView != null) {
            mToLiveView.setOnClickListener(null);
        }
        super.onSessionEnded();
    }

    @Override
    public void onMediaStatusUpdated() {
        // Each status update re-evaluates visibility and re-enables the shown view after
        // onSendingRemoteMediaRequest disabled it.
        update();
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        // Both views are disabled while a request is in flight; the next update() turns the
        // visible one back on.
        mForwardView.setEnabled(false);
        if (mToLiveView != null) {
            mToLiveView.setEnabled(false);
        }
    }

    private void update() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            // Only the forward view is disabled here; visibility and the to-live view are left as
            // they were.
            mForwardView.setEnabled(false);
            return;
        }
        View showView = mForwardView;
        // For a live stream and a to-live view exists, it replaces the forward view. Without one,
        // the forward view stays visible in that case.
        if (remoteMediaClient.isLiveStream()) {
            if (mToLiveView != null) {
                showView = mToLiveView;
                mForwardView.setVisibility(View.GONE);
                mToLiveView.setVisibility(View.VISIBLE);
            } else {
                mForwardView.setVisibility(View.VISIBLE);
            }
        } else {
            mForwardView.setVisibility(View.VISIBLE);
            if (mToLiveView != null) {
                mToLiveView.setVisibility(View.GONE);
            }
        }
        // Only the visible view's enabled state is set; a hidden view keeps whatever state it last
        // had.
        showView.setEnabled(!remoteMediaClient.isPlayingAd() && !remoteMediaClient.isLoadingNextItem());
    }

}
