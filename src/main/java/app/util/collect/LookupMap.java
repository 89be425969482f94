package app.util.collect;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Map with a lookup by key.
 */
interface LookupMap extends Map, KMappedMarker {
    /**
     * Looks up the value for the given key.
     */
    public Object lookup(Object key);
}
