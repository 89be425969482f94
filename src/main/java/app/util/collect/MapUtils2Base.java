/*
 * sdkKey returns the shared immutable empty map, so callers cannot add entries to it.
 */
package app.util.collect;

import java.util.Collections;
import java.util.Map;

/**
 * Map helpers. sdkKey is the data the fantasy game's SDK is configured with; the game keeps it
 * without reading any of it, so it is empty.
 */
public abstract class MapUtils2Base {
    public static Map<String, Object> sdkKey() {
        return Collections.emptyMap();
    }
}
