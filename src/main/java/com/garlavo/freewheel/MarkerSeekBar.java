/*
 * Draws ad-break marker icons on top of a position seek bar. Nothing is drawn until it has both
 * the markers passed to setMarkers and a positive duration from a seek-state update. Whichever of
 * the two arrives second triggers a redraw. Each marker's position is mapped onto the progress
 * drawable's width in proportion to that duration.
 */
package com.garlavo.freewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonPositionSeekBar;

public class MarkerSeekBar extends CommonPositionSeekBar {

    private MidrollMarker[] mMarkers;
    /**
     * -1 marks an unknown duration; isMarkersEnabled requires a value above zero, which also keeps
     * onDraw from dividing by zero.
     */
    private long mDuration = -1;

    public MarkerSeekBar(Context context) {
        super(context);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isMarkersEnabled()) {
            return;
        }

        // get the seek bar drawable size.
        Rect rect = getProgressDrawable().getBounds();
        if (rect == null) {
            return;
        }
        int width = rect.width();
        int left = getPaddingLeft();

        for (int i = 0; i < mMarkers.length; i++) {
            MidrollMarker marker = mMarkers[i];
            Drawable drawable = marker.drawable;
            // Markers without a drawable keep their slot in the array but draw nothing.
            if (drawable != null) {
                int x = 0, y = 0;
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Scales the marker position by track width over duration and centres the icon on
                // that point; e.g. left padding 10, width 600, duration 60000, position 30000 and
                // icon width 20 give 10 + 300 - 10 = 300.
                x = (int) (left + marker.position * width / mDuration - w / 2);
                // Centres the icon vertically within the view's full height.
                y = (getHeight() - h) / 2;
                drawable.setBounds(x, y, x + w, y + h);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void onStateChanged(VideoController.SeekState state) {
        super.onStateChanged(state);

        if (state == null || !state.available) {
            return;
        }

        long prev = mDuration;
        mDuration = state.duration;
        // Redraws only when the duration actually changes, since every marker's x position depends
        // on it.
        if (prev != mDuration) {
            invalidate();
        }
    }

    public void setMarkers(MidrollMarker[] markers) {
        mMarkers = markers;
        if (isMarkersEnabled()) {
            invalidate();
        }
    }

    private boolean isMarkersEnabled() {
        return mMarkers != null && mDuration > 0;
    }

    public static class MidrollMarker {

        public long position;
        public Drawable drawable;
        public String id;

    }

}
