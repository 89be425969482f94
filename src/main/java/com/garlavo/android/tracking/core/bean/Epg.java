/*
 * The constructor parses the start time once and copies the parameters, and toMap returns a new
 * copy on each call. Neither the caller's map nor a returned map can change what an Epg holds.
 */
package com.garlavo.android.tracking.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One programme of a channel's guide: when it begins and the tracking parameters that describe
 * it, which media events carry while it is on air.
 */
public class Epg implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private final long mTime;

    private final HashMap<String, Object> mParams;

    /**
     * @param beginDateTime the start, in EpgHelper's date format; unreadable text gives -1
     * @param params        the programme's parameters, copied
     */
    public Epg(String beginDateTime, Map<String, Object> params) {
        mTime = EpgHelper.parse(beginDateTime);
        // A null map becomes an empty one, so toMap never returns null.
        mParams = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    public long getTime() {
        return mTime;
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(mParams);
    }

    @Override
    public String toString() {
        return EpgHelper.format(mTime) + " " + mParams;
    }
}
