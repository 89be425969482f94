package com.lorbebex.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that always returns 'true' to isFocused() method, and thus has it's
 * marquee effect always started.
 *
 * The basic functionality of the TextView works as it did before (i.e. no marquee,
 * just a regular textview.
 */

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureMarquee();
    }

    /**
     * Configure marquee properties so that the text scrolls as a single line, repeating forever.
     */
    private void configureMarquee() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        canScrollHorizontally(1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Check if the TextView is enabled from drawing the string in it's full's
     * @return true if it text shall be truncated
     */
    public boolean isTextTruncated() {
        int viewWidth = getWidth();
        Paint paint = new Paint();
        paint.set(getPaint());
        String string = getText().toString();
        float textWidth = paint.measureText(string);
        // This is the width left for text after padding. The int cast truncates toward zero, so
        // 0.6 counts as truncated. For example, a 300px view with 20px padding and 285px of text
        // gives -5.
        float diff = viewWidth - getPaddingLeft() - getPaddingRight() - textWidth;
        return (int) diff <= 0;
    }

    /**
     * The marquee runs only on focused views, so always reporting focus keeps it scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Only allow focus changed to forward if it's true.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus loss is never forwarded, so super only ever sees focus being gained.
        if(focused)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    /**
     * Only allow window focused changed to forward if it's true.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus loss is likewise dropped, so the marquee keeps running when the window
        // loses focus.
        if(focused)
            super.onWindowFocusChanged(true);
    }
}
