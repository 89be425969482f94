/*
 * Sets a drawer view's width from the screen size: full width on phones, and on tablets a width
 * capped by the action bar height.
 */
package com.lorbebex.sly;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.common.Logger;
import app.common.UiUtils;

/**
 * Drawer related utilities
 */
public class SlyDrawerUtil {

    public static void setDrawerWidth(AppCompatActivity activity, View drawer) {
        if(activity == null || drawer == null) {
            return;
        }
        final ActionBar actionBar = activity.getSupportActionBar();
        // With no support action bar the method returns before any width is set, on phones as
        // well.
        if(actionBar == null) {
            return;
        }
        final ViewGroup.LayoutParams params = drawer.getLayoutParams();

        Point displaySize = UiUtils.getScreenSize(activity);

        if(UiUtils.isTablet(activity)) {
            int actionBarHeight = actionBar.getHeight();
            // Before layout the action bar height can read 0, so 64dp is used to keep the tablet
            // width above zero.
            if (actionBarHeight == 0) {
                actionBarHeight = UiUtils.dpToPx(activity, 64);
            }
            // For example, with a 64px action bar and a 1200px-wide screen this is min(384, 1136),
            // which gives 384px.
            params.width = Math.min(actionBarHeight * 6, displaySize.x - actionBarHeight);
        }
        else {
            params.width = displaySize.x;
        }

        Logger.log("SlyUiUtil", "Setting width to: " + params.width + ":" + displaySize.x + ":" + actionBar.getHeight());

        drawer.setLayoutParams(params);
    }
}
