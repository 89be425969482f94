package com.lorbebex.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorbebex.android.R;

/**
 * View with content that can be expanded or collapsed
 * showing elipsification with 'See More' & 'See Less' at
 * right corner of string
 */
public class ExpandableTextView extends AppCompatTextView {

    private String fullText;
    private int maxLines;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set description text about watch feeds / highlights
     * display see more description elipsis in right corner
     *
     * @param content
     */
    public void setCollapsibleText(final String content, final int lines) {

        fullText = content;

        maxLines = lines;

        setText(content);

        // The line count is known only after layout, so the check is posted. Text within maxLines
        // stays as set, with no link.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > maxLines) {
                    // Needed for taps on the ClickableSpan to reach onClick.
                    setMovementMethod(LinkMovementMethod.getInstance());
                    collapseView(ExpandableTextView.this);
                }
            }
        });
    }

    /**
     * Collapse view & show see more elipsis
     *
     * @param tv
     */
    private static void collapseView(final ExpandableTextView tv) {
        tv.showCollapsedText();
    }

    /**
     * Expand view & show see less elipsis
     *
     * @param tv
     */
    private static void expandView(final ExpandableTextView tv) {
        tv.showExpandedText();
    }



    private void showCollapsedText() {
        // The first maxLines lines of text are trimmed to "lengthTrim" & rest of the lines are ignored.
       final String seeMoreText = getResources().getString(R.string.watch_see_more_description);

        // Needs a layout and maxLines of at least 1. Room is kept for the link text plus 5
        // characters for "... ". For example, a line end of 120 with a 9-character link keeps 106
        // characters.
        int endIndex = getLayout().getLineEnd(maxLines-1);
        int lengthTrim = Math.max(0, endIndex-(seeMoreText.length() + 5));

        final SpannableStringBuilder ssb = new SpannableStringBuilder(fullText.substring(0, lengthTrim) + "... "+ seeMoreText);

        // Setting ClickableSpan to the trailing "See More" text
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                expandView(ExpandableTextView.this);
            }
        };

        // The span covers only the trailing link text.
        ssb.setSpan(clickableSpan, ssb.length()-seeMoreText.length(), ssb.length(), 0);
        setText(ssb, TextView.BufferType.SPANNABLE);
    }

    private void showExpandedText() {
        final String seeLessText = getResources().getString(R.string.watch_see_less_description);

        // Ends the whole text with " See Less" & setting Clickspan to the string.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(fullText + " "+seeLessText);
        // The expanded text ends with a link that collapses it again, so the two states toggle any
        // number of times.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                collapseView(ExpandableTextView.this);
            }
        }, ssb.length()-seeLessText.length(), ssb.length(), 0);
        setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
