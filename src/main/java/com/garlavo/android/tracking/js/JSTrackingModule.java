package com.garlavo.android.tracking.js;

import java.util.Map;
import java.util.TreeMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;

/**
 * Wrapper of JavaScript modules. Don't instantiate this class yourself, instead use one of
 * {@link JSTrackingEngine#require(String)}
 */
@SuppressWarnings("unused")
public class JSTrackingModule {

    private final JSTrackingEngine mEngine;

    private final Scriptable mRaw;

    private final Scriptable mSettings;

    private final Function mTrack;

    private final Function mTrackMedia;

    /**
     * Checks the module exports: a Scriptable object with track and trackMedia functions, plus an
     * optional settings object.
     */
    JSTrackingModule(final JSTrackingEngine engine, final Object raw) {
        mEngine = engine;

        if (!(raw instanceof Scriptable)) {
            throw new JSTrackingException("Raw object should be an instance of Scriptable.");
        }
        mRaw = (Scriptable) raw;

        final Object settings = mRaw.get("settings", mRaw);

        if (settings != null && !(settings instanceof Undefined) && !(settings instanceof UniqueTag)) {
            if (!(settings instanceof Scriptable)) {
                throw new JSTrackingException("settings should be an instance of Scriptable.");
            }
            mSettings = (Scriptable) settings;
        } else {
            mSettings = null;
        }

        final Object track = mRaw.get("track", mRaw);
        if (track == null) {
            throw new JSTrackingException("No track function.");
        }
        if (!(track instanceof Function)) {
            throw new JSTrackingException("track should be a native function.");
        }
        mTrack = (Function) track;

        final Object trackMedia = mRaw.get("trackMedia", mRaw);
        if (trackMedia == null) {
            throw new JSTrackingException("No trackMedia function.");
        }
        if (!(trackMedia instanceof Function)) {
            throw new JSTrackingException("trackMedia should be a native function.");
        }
        mTrackMedia = (Function) trackMedia;
    }

    /**
     * Get the raw JavaScript module object.
     *
     * @return the raw JavaScript module object
     */
    public Scriptable raw() {
        return mRaw;
    }

    /**
     * Get some preconfigured settings.
     *
     * @param key the key should be wanted
     * @return the value of the key or null if the key not exists
     */
    public String getSettings(final String key) {
        if (mSettings != null) {
            final Object value = mSettings.get(key, mSettings);
            // A missing key comes back as a UniqueTag and JS undefined as Undefined. Both map to
            // null.
            if (value != null && !(value instanceof Undefined) && !(value instanceof UniqueTag)) {
                return toString(value);
            }
        }
        return null;
    }

    /**
     * Track a page module or action module.
     *
     * @param module the module should be tracked
     * @return a map with the tracked values or null if tracking failed
     */
    public Map<String, String> track(final Map<String, ?> module) {
        return track(mTrack, module);
    }

    /**
     * Track a media module.
     *
     * @param module the module should be tracked
     * @return a map with the tracked values or null if tracking failed
     */
    public Map<String, String> trackMedia(final Map<String, ?> module) {
        return track(mTrackMedia, module);
    }

    private Map<String, String> track(final Function function, final Map<String, ?> module) {
        try {
            // The module object is both the scope and `this`. The map is passed as a single JS
            // object.
            final Object object = function.call(mEngine.getRhino(), mRaw, mRaw, new Object[]{generateData(module)});
            return generateResult(object);
        } catch (final Exception e) {
            e.printStackTrace();
            if (mEngine.isStrict()) {
            }
            return null;
        }
    }

    /**
     * A null or empty map gives an empty object. Values are stored as given, without conversion.
     */
    private static NativeObject generateData(final Map<String, ?> data) {
        final NativeObject result = new NativeObject();
        if (data != null && !data.isEmpty()) {
            for (final Map.Entry<String, ?> entry : data.entrySet()) {
                result.put(entry.getKey(), result, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns null unless the script returned a non-empty plain object. Null-valued properties are
     * dropped, and the TreeMap sorts the keys alphabetically.
     */
    private static Map<String, String> generateResult(final Object object) {
        if (!(object instanceof NativeObject)) {
            return null;
        }
        final NativeObject data = (NativeObject) object;
        if (data.size() == 0) {
            return null;
        }
        final Map<String, String> result = new TreeMap<>();
        for (final Map.Entry<Object, Object> entry : data.entrySet()) {
            final Object value = entry.getValue();
            if (value != null) {
                result.put(entry.getKey().toString(), toString(value));
            }
        }
        return result;
    }

    /**
     * JS numbers arrive as Double. Whole values lose the fraction: 42.0 gives "42", 1.5 stays
     * "1.5". NaN and Infinity fail the comparison and print as "NaN" and "Infinity".
     */
    private static String toString(final Object value) {
        if (value instanceof Double) {
            final Double d = (Double) value;
            final long l = d.longValue();
            if (l == d) {
                return String.valueOf(l);
            }
        }
        return value.toString();
    }

}
