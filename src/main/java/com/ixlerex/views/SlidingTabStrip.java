/*
 * Tab row that paints its own indicator: the pager reports its position and scroll offset through
 * onViewPagerPageChanged, and onDraw places a bar along the bottom edge between that tab and the
 * next, in a colour from the custom colorizer or the cycled colour list. setCustomTabColorizer and
 * setSelectedIndicatorColors switch between those two colour sources, and each change invalidates
 * the view so the bar is redrawn.
 */
package com.ixlerex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a SlidingTabLayout. It draws the selection indicator under the selected
 * tab and slides it toward the next tab as the pager scrolls.
 */
class SlidingTabStrip extends LinearLayout {
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this call the indicator would never be
        // painted.
        setWillNotDraw(false);
        // Thickness in pixels: 3 dp at density 2 gives 6 px.
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int indicatorColor(int position) {
        if (customTabColorizer != null) {
            return customTabColorizer.getIndicatorColor(position);
        }
        // Colours repeat across tabs: with two colours, position 3 takes the second one.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        // The strip can hold fewer children than the pager has pages; in that case nothing is
        // drawn.
        if (childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = indicatorColor(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Linear interpolation toward the next tab: offset 0.25 with left edges 0 and 100
            // gives 25.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            color = blend(indicatorColor(selectedPosition + 1), color, selectionOffset);
        }
        indicatorPaint.setColor(color);
        int height = getHeight();
        // The bar covers the bottom indicatorThickness pixels of the strip.
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }

    /** Mixes two colours: ratio 1 gives the first, 0 the second. */
    private static int blend(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        // The unsigned shift keeps the alpha byte from sign-extending; each channel mixes on its
        // own, so 255 and 0 at ratio 0.5 give 127 after truncation.
        int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
        int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
        int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
        int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
