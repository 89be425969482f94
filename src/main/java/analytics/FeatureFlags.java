/*
 * Stores on/off switches for a fixed set of features as booleans in one private SharedPreferences
 * file, keyed by each enum constant's name. A flag never written reads as false, so every feature
 * starts disabled; enable and disable write synchronously through commit().
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class FeatureFlags {
    public enum FeatureFlag {
        SHOW_COMSCORE_VIDEO_METADATA,
        SHOW_EVENT_AUTOPOLL_EVENTS,
        DISABLE_VIDEO_ADS
    }

    public static boolean isFeatureEnabled(Context context, FeatureFlag feature) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.lorbebex.FEATURE_FLAG_PREFERENCES", Context.MODE_PRIVATE);
        // Renaming an enum constant changes its key, so a flag stored under the old name then
        // reads as false.
        return prefs.getBoolean(feature.toString(), false);
    }

    public static void disableFeature(Context context, FeatureFlag feature) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.lorbebex.FEATURE_FLAG_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(feature.toString(), false);
        editor.commit();
    }

    public static void enableFeature(Context context, FeatureFlag feature) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.lorbebex.FEATURE_FLAG_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(feature.toString(), true);
        editor.commit();
    }
}
