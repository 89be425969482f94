/*
 * Draws a drawable behind each line of its text, sized to that line's width and centered, before
 * the TextView paints the text itself. The drawable is read once from a styled attribute in the
 * constructor. If the text is not a Spanned or no drawable was found, onDraw logs an error and
 * draws only the text.
 */
package com.lorbebex.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import analytics.ResourceIds;

/**
 * TextView with background
 */
public class HomeCarouselCardTitleTextView extends AppCompatTextView {
    public static final String TAG = "HomeCarouselCardTitleTextView";

    /**
     * Null when the styled attribute is absent; onDraw checks for that before drawing.
     */
    protected Drawable background;

    public HomeCarouselCardTitleTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of ResourceIds.bannerAttributeIds holds the drawable, and recycle must come
        // after that read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.bannerAttributeIds);
        background = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getText() instanceof Spanned && background != null) {
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            int totalWidth = layout.getWidth();

            for (int lineNumber = 0; lineNumber < lineCount; ++lineNumber) {
                boolean isLast = (lineNumber == lineCount - 1);
                int top = layout.getLineTop(lineNumber);
                int bottom = layout.getLineBottom(lineNumber);

                // Only the last line's box moves: its top and bottom both grow by the bottom
                // padding.
                if (isLast) {
                    int padding = getPaddingBottom();
                    top += padding;
                    bottom += padding;
                }

                int width = Math.round(layout.getLineWidth(lineNumber));
                int left = Math.round((totalWidth - width) / 2);
                int right = left + width;

                background.setBounds(left, top, right, bottom);
                background.draw(canvas);
            }
            // Text is drawn after every background so it sits on top of them.
            super.onDraw(canvas);
        } else {
            AspApplication.logError(TAG, "Text is not spanned or background resource is missing. Will not apply background.");
            super.onDraw(canvas);
        }
    }

}
