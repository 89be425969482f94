/*
 * Fits a bidi-wrapped text plus a styled suffix into a TextView's content width, cutting the text
 * with an ellipsis when both don't fit. Spans then resize and recolor only the suffix.
 */
package app.view

import android.text.BidiFormatter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

internal class EllipsizedTextSetter(
    view: View,
    private val textView: TextView,
    private val text: String,
    private val suffix: String,
    @param:ColorRes private val colorRes: Int,
    @param:DimenRes private val sizeRes: Int,
) : Runnable {
    override fun run() {
        val paint = textView.paint
        val unicodeWrappedText = BidiFormatter.getInstance().unicodeWrap(text)
        val totalWidth = paint.measureText("$unicodeWrappedText  $suffix")
        // The width is read when the runnable runs, so it must run after layout; with zero width
        // almost any text gets cut.
        val maxWidth = textView.width - textView.paddingStart - textView.paddingEnd

        val truncatedText = if (totalWidth > maxWidth) {
            // The text gets whatever width is left after the two-space separator, the suffix and
            // the ellipsis. Characters are added until the next one would overflow: with 100px
            // available and 12px glyphs, 8 are kept.
            val availableWidth = maxWidth - paint.measureText("  $suffix") - paint.measureText("...")
            var result = ""
            var width = 0f
            for (char in unicodeWrappedText.toCharArray()) {
                width += paint.measureText(char.toString())
                if (width > availableWidth) break
                result += char
            }
            "$result..."
        } else unicodeWrappedText

        val spannableText = SpannableStringBuilder("$truncatedText  $suffix")
        val color = ContextCompat.getColor(textView.context, colorRes)
        val sizePx = textView.resources.getDimensionPixelSize(sizeRes)
        // The offset of 2 skips the two spaces, matching the string built above.
        val start = truncatedText.length + 2
        val end = start + suffix.length

        spannableText.setSpan(AbsoluteSizeSpan(sizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spannableText
    }
}
