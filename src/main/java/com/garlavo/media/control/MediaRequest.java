package com.garlavo.media.control;

import java.util.HashMap;
import java.util.Map;

/**
 * What a player is asked to open, with named parameters that libraries attach to it (the cast
 * library reads its NLCastProvider under NLCastProvider.KEY).
 */
public class MediaRequest {

    private final Map<String, Object> mParams = new HashMap<>();

    public void putParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }
}
