/*
 * Bottom cast bar holding a position label, a duration label and a seek bar, all found by id after
 * inflation. When a UIMediaController is bound, each child that exists is handed to it, and the
 * media controller keeps them in step with the stream. The bar's own visibility is decided in
 * onStatusUpdated, which also runs whenever a new video is played through onPlayVideo.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public class CastControllerBottomView extends CastControllerBaseView {

    private TextView mPositionView;
    private TextView mDurationView;
    private SeekBar mSeekBarView;

    public CastControllerBottomView(Context context) {
        super(context);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any of these may be null when the layout lacks the id; binding skips the missing ones.
        mPositionView = (TextView) findViewById(R.id.cast_position);
        mDurationView = (TextView) findViewById(R.id.cast_duration);
        mSeekBarView = (SeekBar) findViewById(R.id.cast_seek_bar);

    }

    @Override
    public void onPlayVideo(NLCastProvider provider) {
        super.onPlayVideo(provider);
        // Re-evaluates visibility right after the provider is recorded, so the bar reflects the
        // new video without waiting for a status callback.
        onStatusUpdated();
    }

    @Override
    public void onBindCastController(UIMediaController castController) {
        super.onBindCastController(castController);
        if (castController == null) {
            return;
        }
        if (mPositionView != null) {
            castController.bindTextViewToStreamPosition(mPositionView, true);
        }
        if (mDurationView != null) {
            castController.bindTextViewToStreamDuration(mDurationView);
        }
        if (mSeekBarView != null) {
            castController.bindSeekBar(mSeekBarView);
        }
    }

    /**
     * The bar is visible only while the current video is cast, playback status is not 1, and the
     * approximate stream position is above zero. Any failed check hides it.
     */
    @Override
    public void onStatusUpdated() {
        // The checks short-circuit in order, so the manager and its client are queried only while
        // the current video is being cast.
        super.onStatusUpdated();
        // hide while there is no stream position yet
        if (!isCastingCurrentVideo() || 1 == getCastManager().getPlaybackStatus() || getCastManager().getRemoteMediaClient().getApproximateStreamPosition() <= 0) {
            hideView(this);
        } else {
            showView(this);
        }

    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        // Only forwards to the base no-op; the bound seek bar and labels get progress through the
        // UIMediaController.
        super.onProgressUpdated(progressMs, durationMs);
    }
}
