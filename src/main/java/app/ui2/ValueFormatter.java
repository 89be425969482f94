/*
 * Turns an athlete's score into display text with two decimals, or into a placeholder string
 * resource when the profile or score is missing.
 */
package app.ui2;

import android.content.Context;

import com.lorbebex.android.R;

import app.content.AthleteProfile;

public abstract class ValueFormatter {
    /**
     * The context is not used. String.format takes the default locale, so 72.5 prints as "72.50"
     * or, in some locales, "72,50".
     */
    public static String formatFloat(Context context, float number) {
        return String.format("%.02f", number);
    }

    public static String formatHalfValue(Context context, AthleteProfile athleteProfile) {
        // Half of 72.5 gives "36.25". A missing wave or score gives the placeholder string.
        if (athleteProfile != null && athleteProfile.getScore() != null)
            return formatFloat(context, athleteProfile.getScore() / 2.0f);

        return context.getString(R.string.value_placeholder_double);
    }

    public static String formatValue(Context context, AthleteProfile athleteProfile) {
        if (athleteProfile != null && athleteProfile.getScore() != null)
            return formatFloat(context, athleteProfile.getScore());

        return context.getString(R.string.value_placeholder_double);
    }
}
