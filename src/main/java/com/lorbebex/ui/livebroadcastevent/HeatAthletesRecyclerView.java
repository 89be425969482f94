/*
 * RecyclerView whose own onTouchEvent always returns false, so touches reaching it are reported
 * unhandled and offered back up the view hierarchy.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HeatAthletesRecyclerView extends RecyclerView {
    public HeatAthletesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
