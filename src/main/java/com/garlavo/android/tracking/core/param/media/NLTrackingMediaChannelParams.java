/*
 * Describes a channel being played as media params: construction sets the media type "CHANNEL" and
 * the status "LIVE", and setting either DVR field switches the status to "VOD". The order of calls
 * therefore matters, since a later setMediaStatus overrides what the DVR setters wrote. Each
 * setter writes one key and returns this for chaining.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.bean.EpgInfo;

public class NLTrackingMediaChannelParams extends NLTrackingMediaParams {

    private static final long serialVersionUID = 2950114985920955829L;

    /* MEDIACHANNEL */
    private static final String KEY_EPG_NAME = "epgName";
    private static final String KEY_DVR_START_TIME = "dvrStartTime";
    private static final String KEY_DVR_DURATION = "dvrDuration";
    private static final String KEY_EPG_SHOW_TIME = "epgShowTime";
    private static final String KEY_EPG_INFO = "epgList";

    public NLTrackingMediaChannelParams() {
        super("CHANNEL");
        setMediaStatus("LIVE");
    }

    /**
     * Calls this() first so the type and LIVE status are in place before the id and name are
     * added.
     */
    public NLTrackingMediaChannelParams(String id, String name) {
        this();
        setId(id);
        setName(name);
    }

    public NLTrackingMediaChannelParams setId(String id) {
        put(KEY_ID, id);
        return this;
    }

    public NLTrackingMediaChannelParams setName(String name) {
        put(KEY_NAME, name);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgName(String name) {
        put(KEY_EPG_NAME, name);
        return this;
    }

    public NLTrackingMediaChannelParams setDvrStartTime(String dvrStartTime) {
        put(KEY_DVR_START_TIME, dvrStartTime);
        setMediaStatus("VOD");
        return this;
    }

    public NLTrackingMediaChannelParams setDvrDuration(String duration) {
        put(KEY_DVR_DURATION, duration);
        setMediaStatus("VOD");
        return this;
    }

    /**
     * Stored through the inherited putObject rather than put, as is the EpgInfo below.
     */
    public NLTrackingMediaChannelParams setEpgShowTime(String showTime) {
        putObject(KEY_EPG_SHOW_TIME, showTime);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgInfo(EpgInfo info) {
        putObject(KEY_EPG_INFO, info);
        return this;
    }

}
