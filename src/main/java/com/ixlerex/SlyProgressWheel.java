/*
 * Progress bar inflated from layout XML and forced indeterminate, so it animates without any
 * progress value.
 */
package com.ixlerex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning wheel shown while a load runs (the splash screen's retry).
 */
public class SlyProgressWheel extends ProgressBar {

    public SlyProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
