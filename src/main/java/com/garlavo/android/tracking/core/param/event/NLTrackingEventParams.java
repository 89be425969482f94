/*
 * Builds the key/value payload for a tracking event by writing a track type, category and action
 * into the inherited parameter map under underscore-prefixed keys. Every constructor funnels into
 * the three-argument one, and the factory methods and two-argument constructor fix the type to
 * "EVENT". The setters return this so calls can be chained.
 */
package com.garlavo.android.tracking.core.param.event;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

@SuppressWarnings({ "unused", "SameParameterValue" })
public class NLTrackingEventParams extends NLTrackingBasicParams {

    private static final long serialVersionUID = -9001716999060594575L;

    /* EVENT */
    private static final String KEY_TRACK_TYPE = "_trackType";
    private static final String KEY_TRACK_CATEGORY = "_trackCategory";
    private static final String KEY_TRACK_ACTION = "_trackAction";

    // Leaves the action null, giving the same result as new NLTrackingEventParams(trackCategory,
    // null).
    public static NLTrackingEventParams newInstance(String trackCategory) {
        return newInstance(trackCategory, null);
    }

    public static NLTrackingEventParams newInstance(String trackCategory,
                                                    String trackAction) {
        return new NLTrackingEventParams(trackCategory, trackAction);
    }

    public NLTrackingEventParams() {
        this(null, null);
    }

    public NLTrackingEventParams(String trackCategory, String trackAction) {
        this("EVENT", trackCategory, trackAction);
    }

    // Subclasses use this to replace the "EVENT" type, as the page params do with "PAGE".
    public NLTrackingEventParams(String trackType, String trackCategory,
                                 String trackAction) {
        setTrackType(trackType);
        setTrackCategory(trackCategory);
        setTrackAction(trackAction);
    }

    public NLTrackingEventParams setTrackType(String trackType) {
        put(KEY_TRACK_TYPE, trackType);
        return this;
    }

    public NLTrackingEventParams setTrackCategory(String trackCategory) {
        put(KEY_TRACK_CATEGORY, trackCategory);
        return this;
    }

    public NLTrackingEventParams setTrackAction(String trackAction) {
        put(KEY_TRACK_ACTION, trackAction);
        return this;
    }
}
