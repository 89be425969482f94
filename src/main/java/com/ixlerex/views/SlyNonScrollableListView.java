/*
 * List view that asks for room for every one of its rows, so the scroll view around it does all
 * the scrolling.
 */
package com.ixlerex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view placed inside a scroll view: it measures itself as tall as all its rows, so it never
 * scrolls on its own.
 */
public class SlyNonScrollableListView extends ListView {

    public SlyNonScrollableListView(Context context) {
        super(context);
    }

    public SlyNonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlyNonScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the largest size a measure spec can carry, because the top two bits hold the
        // mode; AT_MOST lets ListView add up the heights of all its rows.
        int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, allRows);
    }
}
