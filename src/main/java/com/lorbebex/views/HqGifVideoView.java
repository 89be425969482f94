package com.lorbebex.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorbebex.android.AspApplication;
import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Implementation of {@link ScalableVideoView} to play gif-video on loop, center-cropped
 */

public class HqGifVideoView extends ScalableVideoView {

    public static final String TAG = "HqGifVideoView";

    private String videoUrl;

    public HqGifVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Function to load gif video
     *
     * @param videoUrl url path to mp4 hosted on server (also accepts full path to file)
     */
    public void loadVideo(String videoUrl) {

        // A null or empty URL hides the view and leaves the stored URL unchanged.
        if (TextUtils.isEmpty(videoUrl)) {
            setVisibility(View.GONE);
            return;
        }

        try {
            // Stored before playback so onAttachedToWindow can set the source again when the view
            // is reattached.
            this.videoUrl = videoUrl;

            setScaleType(ScalableVideoView.ScaleType.CENTER_CROP);
            // Set datasource
            setDataSource(videoUrl);
            // Set looping true
            setLooping(true);
            // Start
            start();

            // post runnable added
            post(new Runnable() {
                @Override
                public void run() {
                    // Looping and start run again on the next message-queue pass, after this call
                    // has returned.
                    setLooping(true);
                    start();
                }
            });

        } catch (Exception e) {
            // Any failure while loading hides the view.
            AspApplication.logError(TAG, "loadVideo: " + e.getMessage());
            this.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AspApplication.log(TAG, "onAttached" + getId());

        // Nothing to restore when no video has been loaded.
        if(videoUrl == null) {
            return;
        }

        setScaleType(ScalableVideoView.ScaleType.CENTER_CROP);
        // Set datasource
        setDataSource(videoUrl);
        // Start
        start();
    }
}
