/*
 * Upper-cases the first char and every char that follows whitespace, and leaves all others as
 * given, so "a,b c" becomes "A,b C"; null comes back null and "" comes back "".
 */
package app.text;

/**
 * Dates and statuses as the screens show them: each word starts with a capital letter, so
 * "lundi, mars 04, 2024" reads "Lundi, Mars 04, 2024".
 */
public final class DateTextFormatter {

    private DateTextFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }
}
