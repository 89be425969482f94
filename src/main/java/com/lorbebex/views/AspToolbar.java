/*
 * Toolbar whose titles go to a TextView looked up by id from the root view instead of the built-in
 * title.
 */
package com.lorbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorbebex.android.R;

public class AspToolbar extends Toolbar {


    public AspToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The lookup runs on every call; if no such view exists, the title is dropped.
        TextView titleText = getRootView().findViewById(R.id.asp_toolbar_title);
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
