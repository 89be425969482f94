/*
 * A plain mutable holder that stores any int without checks. A new instance has both values at 0,
 * so the player chooses the rendition and closed captions start off; CommonVideoController reads
 * the caption default when it finds a stream's captions.
 */
package com.garlavo.media.control;

/**
 * Settings a player starts with; the default bandwidth (bits per second) picks the first
 * rendition, and 0 leaves the choice to the player. The default closed caption is 1 to show
 * closed captions once a stream has them, 0 to keep them off.
 */
public class MediaConfigurator {

    private int mDefaultBandwidth;

    private int mDefaultClosedCaption;

    public int getDefaultBandwidth() {
        return mDefaultBandwidth;
    }

    public void setDefaultBandwidth(int defaultBandwidth) {
        mDefaultBandwidth = defaultBandwidth;
    }

    public int getDefaultClosedCaption() {
        return mDefaultClosedCaption;
    }

    public void setDefaultClosedCaption(int defaultClosedCaption) {
        mDefaultClosedCaption = defaultClosedCaption;
    }
}
