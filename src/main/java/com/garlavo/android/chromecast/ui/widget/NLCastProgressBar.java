/*
 * Shows an indeterminate progress spinner drawn by an NLCastProgressDrawable. Every constructor
 * routes through initialize, which installs the drawable and then tints it from the android:color
 * entry of the CastControllerLoadingView styleable. setColor can retint it later.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garlavo.android.chromecast.R;

public class NLCastProgressBar extends ProgressBar {

    /**
     * Tint used when the layout or style gives no android:color value.
     */
    private static final int DEFAULT_COLOR = 0x42000000;

    private NLCastProgressDrawable mProgressDrawable;

    public NLCastProgressBar(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only defStyleAttr is passed on to initialize, so styled attributes are resolved with a
        // default style resource of 0.
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // The drawable has to exist before initStyleable runs, because initStyleable ends in
        // setColor, which dereferences mProgressDrawable.
        mProgressDrawable = new NLCastProgressDrawable();
        setIndeterminateDrawable(mProgressDrawable);
        initStyleable(context, attrs, defStyleAttr);
    }

    private void initStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CastControllerLoadingView,
                defStyleAttr, 0);
        int color = a.getColor(R.styleable.CastControllerLoadingView_android_color, DEFAULT_COLOR);
        setColor(color);
        // The TypedArray is recycled only after the color has been read and applied.
        a.recycle();
    }

    public void setColor(int color) {
        mProgressDrawable.setColor(color);
    }
}
