/*
 * Describes a media category by id, code name and display label. fromId resolves an id through a
 * static cache, then the reader's category code and name. Two ids with no code in the reader, 52
 * and 24, get built-in names and labels, and any other id without a code gives null. Every
 * resolved category is cached for the life of the process.
 */
package app.content;

import android.text.TextUtils;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.HashMap;
import java.util.Map;

public class MediaCategory {
    public static final Integer FEATURED_ID = Integer.valueOf(76);
    public static final Integer LIVE_ID = Integer.valueOf(78);
    public static final Integer ARCHIVE_ID = Integer.valueOf(79);
    /**
     * The same Integer object as FEATURED_ID, so the default category is 76.
     */
    public static final Integer DEFAULT_ID = FEATURED_ID;
    public static final Integer FULL_REPLAY_ID = Integer.valueOf(52);
    public static final Integer CONDENSED_REPLAY_ID = Integer.valueOf(24);
    /**
     * Static and unsynchronized with no eviction; entries last for the life of the process.
     */
    private static Map cache = new HashMap();
    public String label;
    public String name;
    public Integer categoryId;

    public MediaCategory(Integer categoryId, String name, String label) {
        this.categoryId = categoryId;
        this.name = name;
        this.label = label;
    }

    public static MediaCategory fromId(Integer categoryId) {
        MediaCategory category = (MediaCategory) cache.get(categoryId);
        if (category == null) {
            SurfDataReader repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getReader();

            // Ids are sent to the reader as decimal strings, so id 76 is looked up as "76".
            String code = repository.getCategoryCode(Integer.toString(categoryId.intValue()));
            String label = repository.getCategoryName(Integer.toString(categoryId.intValue()));
            if (TextUtils.isEmpty(code)) {
                // Example: id 52 with no code gives name "fullheatreplay" and label "Full heat
                // replay"; id 24 gives the condensed replay pair.
                if (categoryId.equals(FULL_REPLAY_ID)) {
                    category = new MediaCategory(FULL_REPLAY_ID, "fullheatreplay", "Full heat replay");
                    cache.put(categoryId, category);
                    return category;
                } else if (!categoryId.equals(CONDENSED_REPLAY_ID)) {
                    // Unknown ids are not cached, so every later call for them asks the reader
                    // again.
                    return null;
                } else {
                    category = new MediaCategory(CONDENSED_REPLAY_ID, "condensedheatreplay", "Condensed heat replay");
                    cache.put(categoryId, category);
                    return category;
                }
            }
            // The reader's code becomes the name and its category name becomes the label, which
            // may be null.
            category = new MediaCategory(categoryId, code, label);
            cache.put(categoryId, category);
        }
        return category;
    }
}
