package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.d_2;
import com.google.android.gms.cast.framework.media.a.a_2;
import com.google.android.gms.cast.framework.media.g_2;

/**
 * Same pattern as ForwardController: a rewind view, plus an optional live variant that update()
 * swaps in when l() is true.
 */
public class RewindController extends a_2 {
    private final View mRewindView;
    private final View mRewindLiveView;
    private final View.OnClickListener mListener;

    /**
     * rewindView is dereferenced without checks, so it must be non-null. rewindLiveView may be
     * null.
     */
    public RewindController(View rewindView, View rewindLiveView, final long skipStepMs) {
        super();
        mRewindView = rewindView;
        mRewindLiveView = rewindLiveView;
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g_2 remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient == null || !remoteMediaClient.t()) {
                    return;
                }
                // Both views perform the same seek. Example: position 45000 ms and a step of 30000
                // give 15000 ms.
                long approximateStreamPosition = remoteMediaClient.f();

                remoteMediaClient.a(approximateStreamPosition - skipStepMs);
            }
        };
    }

    @Override
    public void onSessionConnected(d_2 session) {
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
        g_2 remoteMediaClient = getRemoteMediaClient();
        // Only the rewind view is disabled here. The live variant keeps its earlier state.
        if (remoteMediaClient == null || !remoteMediaClient.t()) {
            mRewindView.setEnabled(false);
            return;
        }
        View showView = mRewindView;
        if (remoteMediaClient.l()) {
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
        // Only the visible view gets a fresh enabled state.
        showView.setEnabled(!remoteMediaClient.u() && !remoteMediaClient.p());
    }

}
