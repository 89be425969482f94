/*
 * Three static string helpers that share no state.
 */
package app.util;

import java.util.Iterator;

/**
 * Small text helpers: joining items with a separator, checking for digits-only text and
 * collapsing whitespace.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    /** Joins the items' string forms with the separator; a null item joins as "". */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items, so [a, null, b] with "," gives "a,,b" and an
        // empty iterable gives "".
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            sb.append(item == null ? "" : item);
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /** True when the text is not empty and holds digits only. */
    public static boolean isNumeric(CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, not only 0-9; a sign or decimal
            // point makes the text non-numeric.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Trims the text and turns each run of whitespace inside it into one space. */
    public static String normalize(String text) {
        // Null passes through unchanged; "  a \t\n b " becomes "a b".
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }
}
