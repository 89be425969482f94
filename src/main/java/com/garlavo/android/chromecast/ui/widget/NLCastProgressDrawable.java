/*
 * The paint is set up once as a round-capped stroke. onBoundsChange sizes the stroke and the
 * ring's rectangle, each level change triggers a redraw, and draw turns the level into a start
 * angle. Colour, alpha and colour filter all go to the same paint.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Indeterminate spinner of NLCastProgressBar: a three-quarter ring in one color that turns with the
 * level the progress bar animates from 0 to 10000.
 */
public class NLCastProgressDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public NLCastProgressDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The stroke is a tenth of the shorter side, but at least 1px: a 48×40 box gets 4px, and a
        // 5×5 box gets 1px.
        float stroke = Math.max(1f, Math.min(bounds.width(), bounds.height()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mBounds.set(bounds);
        // Inset so that the stroke, which is centred on the arc's path, stays inside the bounds.
        mBounds.inset(stroke, stroke);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable the look changed. Without the invalidate, the turning
        // would not be redrawn.
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Level 10000 maps to 360°, so level 2500 starts the arc at 90° clockwise from three
        // o'clock. It sweeps 270°, which leaves a quarter gap.
        canvas.drawArc(mBounds, getLevel() * 360f / 10000f, 270f, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the anti-aliased edges and the gap leave partly or wholly clear
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
