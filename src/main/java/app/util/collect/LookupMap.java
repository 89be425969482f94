package app.util.collect;

import java.util.Map;

import markers.ReadOnlyMarker;

/**
 * Map with a lookup by key.
 */
interface LookupMap extends Map, ReadOnlyMarker {
    /**
     * Looks up the value for the given key.
     */
    public Object lookup(Object key);
}
