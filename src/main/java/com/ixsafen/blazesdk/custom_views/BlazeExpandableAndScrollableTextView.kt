/*
 * parseHtml turns the HTML into spanned text once, and that text is kept in parsedText;
 * refreshText sets the line limit and shows parsedText again. A tap on the view toggles isExpanded
 * and calls refreshText. Setting expandable to a different item collapses the view, but the text
 * is redrawn only at the next refreshText.
 */
package com.ixsafen.blazesdk.custom_views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import androidx.core.text.HtmlCompat
import app.text.ClickableLinkSpan

/**
 * The moments player's body text: HTML whose links go to [linkCallback]; it shows
 * [COLLAPSED_LINES] lines until tapped, then all of it. [expandable] is the item whose text it
 * shows: a new item starts collapsed.
 */
class BlazeExpandableAndScrollableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BlazeTextView(context, attrs) {

    var expandable: Any? = null
        set(value) {
            // Compared with equals, so setting the same item again keeps it expanded.
            if (field != value) isExpanded = false
            field = value
        }
    var parsedText: CharSequence? = null
    var linkCallback: ((String) -> Unit)? = null
    var isExpanded = false
        private set

    init {
        // The link spans need this movement method to receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        setOnClickListener {
            isExpanded = !isExpanded
            refreshText()
        }
    }

    /** The HTML's text, each link a span that hands its address to [linkCallback]. */
    fun parseHtml(html: String): CharSequence {
        val spanned: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val text = SpannableStringBuilder(spanned)
        // Each URLSpan is replaced by a ClickableLinkSpan over the same range, which keeps the
        // link text and passes its address on.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(ClickableLinkSpan(this, span.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    fun refreshText() {
        // Collapsed shows COLLAPSED_LINES, which is 2 lines; expanded lifts the limit with
        // Int.MAX_VALUE.
        maxLines = if (isExpanded) Int.MAX_VALUE else COLLAPSED_LINES
        text = parsedText
    }

    companion object {
        const val COLLAPSED_LINES = 2
    }
}
