/*
 * Volley image view with two additions: setAspectRatio makes onMeasure derive the height from the
 * width, and setImageBitmap tells an ImageChangedListener whenever a non-null bitmap arrives.
 */
package com.ixlerex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image that can keep a width / height ratio (0 measures normally) and tells a listener
 * when a loaded image is shown.
 */
public class SlyImageView extends NetworkImageView {

    private float aspectRatio = 0;
    private ImageChangedListener imageChangedListener;

    public SlyImageView(Context context) {
        super(context);
    }

    public SlyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, ImageLoader imageLoader) {
        // NetworkImageView loads the URL through the loader and hands the result to
        // setImageBitmap, which reaches the override below.
        setImageUrl(url, imageLoader);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout makes the new ratio take effect at the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width divided by the ratio, rounded: width 300 with ratio 1.5 gives 200.
            // The width comes from the spec's size, not from the measurement above.
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap, as when the view is cleared, does not notify the listener.
        if (bitmap != null && imageChangedListener != null) {
            imageChangedListener.onImageChanged(this);
        }
    }

    public void setImageChangedListener(ImageChangedListener imageChangedListener) {
        this.imageChangedListener = imageChangedListener;
    }

    public interface ImageChangedListener {
        void onImageChanged(View imageView);
    }
}
