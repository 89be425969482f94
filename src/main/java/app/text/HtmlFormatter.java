/*
 * Wraps Html.fromHtml in legacy mode; a null fragment is parsed as the empty string, so callers
 * may pass null.
 */
package app.text;

import android.text.Html;
import android.text.Spanned;

/**
 * Article text blocks, which come as HTML fragments, as styled text for a text view.
 */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    public static Spanned formatHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
