/*
 * Keeps the app bar from collapsing or intercepting touches while the heat sheet include scrolls.
 * The nested-scroll start sets a flag that touch interception then reads, and a cancel event
 * clears it.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lorbebex.android.R;

/**
 * Custom behavior that stops the appbar from handling nested scrolls and touch events
 * while the heat sheet is being scrolled.
 */
public class LiveBroadcastEventAppBarBehavior extends AppBarLayout.Behavior {

    private boolean isHeatSheetScrolling = false;

    public LiveBroadcastEventAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View directTargetChild, View target, int nestedScrollAxes, int type) {

        // This is recomputed at every nested scroll start, so a scroll from any other child sets
        // it back to false.
        isHeatSheetScrolling = directTargetChild.getId() == R.id.include_watch_heat_sheet;

        return !isHeatSheetScrolling && super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Only ACTION_CANCEL clears the flag here; ACTION_UP leaves it set until the next nested
        // scroll starts.
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isHeatSheetScrolling = false;
        }

        return !isHeatSheetScrolling && super.onInterceptTouchEvent(parent, child, ev);
    }
}
