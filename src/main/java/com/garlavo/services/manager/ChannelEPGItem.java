/*
 * One timed programme entry, with a test of whether a given moment falls inside it.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import java.util.Date;

/**
 * One programme of a channel's EPG, from start (included) to end (excluded).
 */
class ChannelEPGItem {
    private String progId;
    private Date start;
    private Date end;

    public String getProgId() {
        return progId;
    }

    public boolean hasProgId() {
        return !TextUtils.isEmpty(progId);
    }

    boolean isLive(Date now) {
        // An item missing its start or its end is never live, and at exactly its end it is no
        // longer live.
        return start != null && end != null && !now.before(start) && now.before(end);
    }
}
