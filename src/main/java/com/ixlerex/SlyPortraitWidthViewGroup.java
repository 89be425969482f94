/*
 * Pads this frame's left and right sides equally so its content is only as wide as the shorter
 * screen dimension, which is the width the screen has in portrait. The padding is worked out once,
 * during construction, from the screen size that UiUtils.getScreenSize reports. Top and bottom
 * padding are left as they are.
 */
package com.ixlerex;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.common.UiUtils;

public class SlyPortraitWidthViewGroup extends FrameLayout {

    private int padding = 0;

    public SlyPortraitWidthViewGroup(Context context) {
        this(context, null);
    }

    public SlyPortraitWidthViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlyPortraitWidthViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding(context, attrs, defStyleAttr);
    }

    /**
     * Horizontal padding on each side that narrows the content to the width it would have in portrait.
     */
    public static int computeSidePadding(Context context){
        Point size = UiUtils.getScreenSize(context);
        int screenWidth = size.x;
        int screenHeight = size.y;

        int useWidth = 0;
        // In landscape the height is the shorter side, so it becomes the content width; in
        // portrait or on a square screen the full width is used.
        if(screenHeight < screenWidth){
            useWidth = screenHeight;
        }
        else{
            useWidth = screenWidth;
        }

        // A zero result means the content already fits the portrait width, so no padding is added.
        if(useWidth != screenWidth){
            // The leftover width is split between both sides, and integer division drops any odd
            // pixel: for 1921 x 1080, (1921 - 1080) / 2 = 420.
            return (int)Math.floor((screenWidth - useWidth) / 2);
        }
        else{
            return 0;
        }
    }

    private void initPadding(Context context, AttributeSet attrs, int defStyleAttr){
        int newPadding = computeSidePadding(context);
        // Only the horizontal padding is replaced; any top and bottom padding from XML or style is
        // kept.
        setPadding(newPadding, getPaddingTop(), newPadding, getPaddingBottom());
    }
}
