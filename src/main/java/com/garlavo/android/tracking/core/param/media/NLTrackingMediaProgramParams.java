/*
 * Describes a program item as media params with the fixed media type "PROGRAM", plus id, name,
 * live status, begin date, release date and a trailer flag. Each setter writes one key and returns
 * this for chaining.
 */
package com.garlavo.android.tracking.core.param.media;

@SuppressWarnings({"unused", "SameParameterValue"})
public class NLTrackingMediaProgramParams extends NLTrackingMediaParams {

    private static final long serialVersionUID = 3581861770921137153L;

    /* PROGRAM */
    static final String KEY_LIVE_STATUS = "liveStatus";
    static final String KEY_BEGIN_DATE = "beginDateTime";
    static final String KEY_RELEASE_DATE = "releaseDate";
    static final String KEY_IS_TRAILER = "isTrailer";

    public NLTrackingMediaProgramParams() {
        super("PROGRAM");
    }

    public NLTrackingMediaProgramParams(String id, String name) {
        super("PROGRAM");
        setId(id);
        setName(name);
    }

    public NLTrackingMediaProgramParams setId(String id) {
        put(KEY_ID, id);
        return this;
    }

    public NLTrackingMediaProgramParams setName(String name) {
        put(KEY_NAME, name);
        return this;
    }

    // Stores the enum's int code, e.g. LIVE becomes 1; a null argument throws
    // NullPointerException.
    public NLTrackingMediaProgramParams setLiveStatus(STATUS liveStatus) {
        put(KEY_LIVE_STATUS, liveStatus.status);
        return this;
    }

    public NLTrackingMediaProgramParams setBeginDate(String beginDate) {
        put(KEY_BEGIN_DATE, beginDate);
        return this;
    }

    public NLTrackingMediaProgramParams setReleaseDate(String releaseDate) {
        put(KEY_RELEASE_DATE, releaseDate);
        return this;
    }

    // The flag is kept as a String, so callers pass its text form.
    public NLTrackingMediaProgramParams setIsTrailer(String isTrailer) {
        put(KEY_IS_TRAILER, isTrailer);
        return this;
    }

}
