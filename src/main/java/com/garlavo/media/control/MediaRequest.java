/*
 * Parameters are a string-keyed map of any objects: a repeated key replaces the old value, and an
 * absent key reads as null. The type is fixed at construction, 0 with the no-argument constructor,
 * while the data source can be reset; CommonVideoController opens nothing when it is null.
 */
package com.garlavo.media.control;

import java.util.HashMap;
import java.util.Map;

/**
 * What a player is asked to open, with named parameters that libraries attach to it (the cast
 * library reads its NLCastProvider under NLCastProvider.KEY).
 */
public class MediaRequest {

    private final Map<String, Object> mParams = new HashMap<>();

    private String mDataSource;

    private int mDataSourceType;

    public MediaRequest() {
    }

    /**
     * @param dataSource     the stream URL
     * @param dataSourceType the kind of stream; 2 is a live stream
     */
    public MediaRequest(String dataSource, int dataSourceType) {
        mDataSource = dataSource;
        mDataSourceType = dataSourceType;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
    }

    public int getDataSourceType() {
        return mDataSourceType;
    }

    public void putParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }
}
