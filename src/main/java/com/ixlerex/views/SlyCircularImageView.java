/*
 * Circular variant of SlyImageView: onDraw clips the parent's drawing to the largest centred
 * circle, then strokes a ring just inside its edge unless the border colour is 0.
 */
package com.ixlerex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Network image clipped to a circle, with an optional border ring drawn in borderColor.
 */
public class SlyCircularImageView extends SlyImageView {

    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlyCircularImageView(Context context) {
        this(context, null);
    }

    public SlyCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // Colour 0 means no ring; onDraw checks for it before stroking.
        borderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Rebuilt on every draw so the circle follows changes in the view's size.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderPaint.getColor() != 0) {
            // The stroke is centred on its path, so half its width is taken off: radius 40 with a
            // 4 px stroke is drawn at 38, and its outer edge meets the clip.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
