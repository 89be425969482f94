/*
 * Trims the text and turns underscores into hyphens, so "pt_BR" and " pt-BR " give the same
 * Locale.
 */
package strings;

import java.util.Locale;

/**
 * Turns a typed locale such as "pt_BR", "pt-BR" or "fr" into a Locale.
 */
public final class LocaleParser {

    private LocaleParser() {
    }

    public static Locale parse(String text) {
        return Locale.forLanguageTag(text.trim().replace('_', '-'));
    }
}
