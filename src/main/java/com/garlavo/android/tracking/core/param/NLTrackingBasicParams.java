package com.garlavo.android.tracking.core.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The basic tracking parameters
 */

public class NLTrackingBasicParams implements NLTrackingParams, Serializable {

    private static final long serialVersionUID = 3070943957754331332L;

    /**
     * A later put with the same key replaces the value, order is not kept, and null keys and
     * values are allowed. For serialization to succeed every value must itself be serializable.
     */
    private final Map<String, Object> mParams = new HashMap<>();

    /**
     * Empty constructor.
     */
    public NLTrackingBasicParams() {
    }

    /**
     * The copy constructor.
     *
     * @param other The other instance.
     */
    public NLTrackingBasicParams(final NLTrackingBasicParams other) {
        // Shallow copy: the maps are separate but the value objects are shared.
        putAll(other);
    }

    /**
     * The map constructor.
     *
     * @param map The map.
     */
    public NLTrackingBasicParams(final Map<String, Object> map) {
        putAll(map);
    }

    /**
     * Put the parameter with the boolean value.
     *
     * @param key   The key name.
     * @param value The value in boolean type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final boolean value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the char value.
     *
     * @param key   The key name.
     * @param value The value in char type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final char value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the int value.
     *
     * @param key   The key name.
     * @param value The value in int type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final int value) {
        // Values are boxed by their type, so an int stored here is an Integer. matches(key, 5L) is
        // then false because an Integer never equals a Long.
        return putObject(key, value);
    }

    /**
     * Put the parameter with the long value.
     *
     * @param key   The key name.
     * @param value The value in long type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final long value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the float value.
     *
     * @param key   The key name.
     * @param value The value in float type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final float value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the double value.
     *
     * @param key   The key name.
     * @param value The value in double type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final double value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the string value.
     *
     * @param key   The key name.
     * @param value The value in string type.
     * @return The current instance.
     */
    public NLTrackingBasicParams put(final String key, final String value) {
        return putObject(key, value);
    }

    /**
     * Put the parameter with the object value.
     *
     * @param key   The key name.
     * @param value The value in object type.
     * @return The current instance.
     */
    protected NLTrackingBasicParams putObject(final String key, final Object value) {
        // Every put overload routes here, so a subclass override sees all writes.
        mParams.put(key, value);
        return this;
    }

    /**
     * Put all values of the given map to the current instance.
     *
     * @param map The map.
     * @return The current instance.
     */
    public NLTrackingBasicParams putAll(final Map<String, Object> map) {
        // A null map is ignored; entries in map overwrite existing keys.
        if (map != null) {
            mParams.putAll(map);
        }

        return this;
    }

    /**
     * Put all values of the other instance to the current instance.
     *
     * @param others The other instance.
     * @return The current instance.
     */
    public NLTrackingBasicParams putAll(final NLTrackingBasicParams others) {
        if (others != null) {
            mParams.putAll(others.mParams);
        }

        return this;
    }

    /**
     * Retrieve the corresponding value by key.
     *
     * @param key The key name.
     * @return The value, {@link null} if the key name is invalid.
     */
    public Object get(final String key) {
        return mParams.get(key);
    }

    /**
     * Retrieve the corresponding string value by the key.
     *
     * @param key The key name.
     * @return The value in string type, {@link null} if the key name is invalid.
     */
    public String getString(final String key) {
        return getString(key, null);
    }

    /**
     * Retrieve the corresponding string value by the key, and use the default value
     * if the given key or value is invalid.
     *
     * @param key          The key name.
     * @param defaultValue The default value.
     * @return The value in string type, the default value if the key name is invalid.
     */
    public String getString(final String key, final String defaultValue) {
        // A stored null behaves like a missing key and yields defaultValue. Other non-strings go
        // through toString(), so an int 5 gives "5".
        final Object value = get(key);
        if (value != null) {
            return value instanceof String ? (String) value : value.toString();
        }

        return defaultValue;
    }

    /**
     * Check whether the given value match to the stored value with the given key name.
     *
     * @param key   The key name.
     * @param value The given value.
     * @return {@link true} if the stored value is the same with the given one, {@link false} otherwise.
     */
    public boolean matches(final String key, final Object value) {
        // A single value binds to this overload, not the varargs one. A missing key matches only
        // null.
        return isSame(get(key), value);
    }

    /**
     * Check whether the given values match to the stored value with the given key name.
     *
     * @param key    The key name.
     * @param values The given values.
     * @return {@link true} if at least one of the values is the same with the stored one,
     * {@link false} otherwise.
     */
    public boolean matches(final String key, final Object... values) {
        // With no values given this returns false.
        final Object value = get(key);
        for (final Object v : values) {
            if (isSame(value, v)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Retrieve the value map.
     *
     * @return The value map.
     */
    public Map<String, Object> toMap() {
        // Returns a new map on each call. Changing it does not affect these params, but the values
        // are shared.
        return new HashMap<>(mParams);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }

    /**
     * Check whether the two given objects are identical.
     *
     * @param x The first object.
     * @param y The second object.
     * @return {@link true} if both objects are identical, {@link false} otherwise.
     */
    public static boolean isSame(final Object x, final Object y) {
        // The result follows x's equals(); two nulls count as the same.
        return x == null ? y == null : x.equals(y);
    }

    /**
     * Merge the data to another map.
     *
     * @param map The map.
     */
    @Deprecated
    public void merge(final Map<String, Object> map) {
        // Keys already in map are overwritten by these params.
        if (map != null) {
            map.putAll(mParams);
        }
    }
}
