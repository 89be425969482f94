/*
 * Central cast control panel with a normal and a collapsed container, play/pause buttons, and
 * rewind, forward, to-live and closed-caption views, all looked up by id after inflation. Binding
 * a UIMediaController wires the play/pause buttons through the library toggle. It also wraps the
 * rewind, forward and caption views in this package's controllers, using a 30-second skip step.
 * setCollapsed picks which container is shown. onStatusUpdated, also run from onPlayVideo, decides
 * from the manager's playback status and stream position whether the panel and the collapsed
 * play/pause button are shown.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.controller.ClosedCaptionController;
import com.garlavo.android.chromecast.ui.player.controller.ForwardController;
import com.garlavo.android.chromecast.ui.player.controller.RewindController;

public class CastControllerCenterView extends CastControllerBaseView {

    private ImageView mPlayPauseBtn;
    private ImageView mPlayPauseCollapsedBtn;
    private View mRewindView;
    private View mRewindLiveView;
    private View mForwardView;
    private View mToLiveView;
    private View mClosedCaptionView;
    private UIMediaController mMediaController;
    private ViewGroup mContainerNormal;
    private ViewGroup mContainerCollapsed;
    /**
     * Defaults to collapsed, but the containers keep their layout visibility until setCollapsed
     * runs, since only setCollapsed calls bindPlayPauseButton.
     */
    private boolean isCollapsed = true;

    public CastControllerCenterView(Context context) {
        super(context);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContainerNormal = (ViewGroup) findViewById(R.id.cast_controller_center_container);
        mContainerCollapsed = (ViewGroup) findViewById(R.id.cast_controller_center_collapsed_container);
        mPlayPauseBtn = (ImageView) findViewById(R.id.cast_play);
        mPlayPauseCollapsedBtn = (ImageView) findViewById(R.id.cast_play_collapsed);
        mRewindView = findViewById(R.id.cast_rewind);
        mRewindLiveView = findViewById(R.id.cast_rewind_live);
        mForwardView = findViewById(R.id.cast_forward);
        mToLiveView = findViewById(R.id.cast_to_live);
        mClosedCaptionView = findViewById(R.id.cast_closed_caption);
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
        bindPlayPauseButton();
    }

    /**
     * Shows exactly one container by hiding the other first; a null container is skipped by the
     * helpers.
     */
    protected void bindPlayPauseButton() {
        if (isCollapsed) {
            hideView(mContainerNormal);
            showView(mContainerCollapsed);
        } else {
            hideView(mContainerCollapsed);
            showView(mContainerNormal);
        }
    }

    @Override
    public void onPlayVideo(NLCastProvider provider) {
        super.onPlayVideo(provider);
        onStatusUpdated();
    }

    @Override
    public void onBindCastController(UIMediaController castController) {
        super.onBindCastController(castController);
        if (castController == null) {
            return;
        }
        mMediaController = castController;
        if (mPlayPauseCollapsedBtn != null) {
            // Both buttons get the same drawable pair, so the collapsed and normal layouts toggle
            // alike.
            mMediaController.bindImageViewToPlayPauseToggle(mPlayPauseCollapsedBtn, getResources().getDrawable(R.drawable.cast_play_resume_state), getResources().getDrawable(R.drawable.cast_play_pause_state), null, null, false);
        }
        if (mPlayPauseBtn != null) {
            mMediaController.bindImageViewToPlayPauseToggle(mPlayPauseBtn, getResources().getDrawable(R.drawable.cast_play_resume_state), getResources().getDrawable(R.drawable.cast_play_pause_state), null, null, false);
        }

        if (mRewindView != null) {
            // The live variants are passed even when null, because the controllers check for them;
            // 30 * 1000L gives a 30000 ms skip step.
            castController.bindViewToUIController(mRewindView, new RewindController(mRewindView, mRewindLiveView, 30 * 1000L));
        }
        if (mForwardView != null) {
            castController.bindViewToUIController(mForwardView, new ForwardController(mForwardView, mToLiveView, 30 * 1000L));
        }
        if (mClosedCaptionView != null) {
            // Built with the current manager; if the manager or its configuration is null, the
            // caption controller stays inert.
            castController.bindViewToUIController(mClosedCaptionView, new ClosedCaptionController(mClosedCaptionView, getCastManager()));
        }
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        NLCastManager castManager = getCastManager();
        // Without a manager the status is treated as 0, which fails the check below and hides the
        // panel.
        int playbackStatus = castManager == null ? 0 : castManager.getPlaybackStatus();
        // Shown only while the current video is cast, status is neither 0 nor 1, a remote media
        // client exists and its stream position is positive.
        if (isCastingCurrentVideo()
                && 1 != playbackStatus
                && 0 != playbackStatus
                && castManager.getRemoteMediaClient() != null
                && castManager.getRemoteMediaClient().getApproximateStreamPosition() > 0) {
            showView(this);
            // update play/pause button
            if (4 == playbackStatus) {
                hideView(mPlayPauseCollapsedBtn);
            } else {
                if (isCollapsed) {
                    showView(mPlayPauseCollapsedBtn);
                }
            }
        } else {
            // Only the panel itself is hidden; child visibility is kept for the next time it is
            // shown.
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        super.onProgressUpdated(progressMs, durationMs);
    }
}
