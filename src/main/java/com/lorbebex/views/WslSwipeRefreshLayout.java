/*
 * Adds nothing to SwipeRefreshLayout; its two constructors let it be created in code or inflated
 * from XML.
 */
package com.lorbebex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh container of the home and schedule lists.
 */
public class WslSwipeRefreshLayout extends SwipeRefreshLayout {

    public WslSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WslSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
