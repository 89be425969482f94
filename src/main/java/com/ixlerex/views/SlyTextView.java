/*
 * Text view with four setters that all forward to setText, a loader for fonts in the assets, and
 * an overflow check that reads the current layout.
 */
package com.ixlerex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the app's cards: takes bound text values and asset fonts, and tells whether its
 * text is cut off.
 */
public class SlyTextView extends AppCompatTextView {

    public SlyTextView(Context context) {
        super(context);
    }

    public SlyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextValue(CharSequence text) {
        setText(text);
    }

    public void setDisplayText(CharSequence text) {
        setText(text);
    }

    public void setBoundText(CharSequence text) {
        setText(text);
    }

    public void updateText(CharSequence text) {
        setText(text);
    }

    /** Sets the typeface from the font file of that name in the app's assets. */
    public void setFontAsset(Context context, String fontAsset) {
        // A new Typeface is created on every call; nothing caches it.
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
    }

    /** True when the laid-out text runs past the lines the view shows. */
    public boolean isTextOverflowing() {
        Layout layout = getLayout();
        // Before the first layout pass there is no layout, and that counts as not overflowing.
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        // Overflow means either more lines than allowed, such as 3 lines with maxLines 2, or an
        // ellipsis on the last line where ellipsizing cut the text short.
        return lines > getMaxLines() || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
    }
}
