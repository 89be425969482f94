/*
 * A LinearLayout whose constructors only pass through; the two-argument one lets layouts inflate
 * it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a CommonVideoController's buttons, shown only while its feature is supported.
 */
public class CommonControlBar extends LinearLayout {

    public CommonControlBar(Context context) {
        super(context);
    }

    public CommonControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupported(boolean supported) {
        // GONE rather than INVISIBLE, so an unsupported bar also gives up its space in the layout.
        setVisibility(supported ? VISIBLE : GONE);
    }
}
