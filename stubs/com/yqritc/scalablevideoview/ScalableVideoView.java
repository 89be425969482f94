/*
 * Stand-in for the video view of the scalable-video-view library, which no registry serves. Not
 * the library: a TextureView that plays one video source through android.media.MediaPlayer,
 * scaled as ScaleType says, with only the members the app calls (com/lorbebex/views/HqGifVideoView, app/display/ScreenKeeper).
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Only two scale types exist in this stub, while the library's ScaleType offers many more,
     * such as NONE and the FIT and corner variants.
     */
    public enum ScaleType {
        /** Fills the view, keeping the video's proportions and cutting off what overflows. */
        CENTER_CROP,
        /** Stretches the video to the view. */
        FIT_XY
    }

    private final MediaPlayer player = new MediaPlayer();
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean prepared;
    private boolean startWhenPrepared;

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyScale();
            if (startWhenPrepared) {
                mp.start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> applyScale());
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    /** Replaces the source and prepares it in the background; start() plays once prepared. */
    public void setDataSource(String path) {
        prepared = false;
        player.reset();
        // An unreadable path surfaces here as an unchecked IllegalArgumentException, unlike the
        // library, whose setDataSource declares IOException; this stub also begins preparing on
        // its own, where the library leaves preparing to the caller.
        try {
            player.setDataSource(path);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("can't open " + path, e);
        }
        player.prepareAsync();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    private void applyScale() {
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        Matrix matrix = new Matrix();
        if (scaleType == ScaleType.CENTER_CROP && videoWidth > 0 && videoHeight > 0
                && getWidth() > 0 && getHeight() > 0) {
            float sx = getWidth() / (float) videoWidth;
            float sy = getHeight() / (float) videoHeight;
            float scale = Math.max(sx, sy);
            matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
                    getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        player.setSurface(new Surface(surface));
        applyScale();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
