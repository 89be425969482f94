/*
 * Keeps the last live stream id, event id and save time in a private SharedPreferences file, and
 * reports whether a given stream was saved within the past ten minutes.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences for live stream session tracking.
 */
public abstract class LiveStreamSession {
    private static final String PREFS_NAME = "com.lorbebex.LIVE_STREAM_SESSION";
    private static final String KEY_LAST_LIVE_STREAM_ID = "lastLiveStreamId";
    private static final String KEY_LAST_LIVE_EVENT_ID = "lastLiveEventId";
    /**
     * This holds the time saveLastStream ran, and wasRecentlyEnded measures from it.
     */
    private static final String KEY_LAST_LIVE_END_TIMESTAMP = "lastLiveStreamEndTimestamp";

    public static String getLastLiveStreamId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_LIVE_STREAM_ID, null);
    }

    public static String getLastLiveEventId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_LIVE_EVENT_ID, null);
    }

    /**
     * apply writes to disk later but updates the in-memory values at once, so a wasRecentlyEnded
     * call right after sees them; a null id removes its key.
     */
    public static void saveLastStream(Context context, String streamId, String eventId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LAST_LIVE_STREAM_ID, streamId)
                .putString(KEY_LAST_LIVE_EVENT_ID, eventId)
                .putLong(KEY_LAST_LIVE_END_TIMESTAMP, System.currentTimeMillis())
                .apply();
    }

    /**
     * @return true if the provided streamId matches the lastLiveStreamId saved
     * previously and it ended within the last 10 minutes.
     */
    public static boolean wasRecentlyEnded(Context context, String streamId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String lastStreamId = prefs.getString(KEY_LAST_LIVE_STREAM_ID, null);
        long lastEndTimestamp = prefs.getLong(KEY_LAST_LIVE_END_TIMESTAMP, 0);

        // Nothing saved, or a cleared file, returns false; 0 is the missing-timestamp default.
        if (lastStreamId == null || lastEndTimestamp == 0) {
            return false;
        }

        long timeSinceEnd = System.currentTimeMillis() - lastEndTimestamp;
        // The window is 600,000 ms inclusive: the same id saved 9 minutes ago gives true and 11
        // minutes ago gives false; a null streamId never matches.
        return lastStreamId.equals(streamId) && timeSinceEnd <= (10 * 60 * 1000L);
    }

    public static void clear(Context context) {
        // Empties the whole file, so both getters return null and wasRecentlyEnded returns false
        // until the next save.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
