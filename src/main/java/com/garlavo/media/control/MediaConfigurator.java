package com.garlavo.media.control;

/**
 * Settings a player starts with; the default bandwidth (bits per second) picks the first
 * rendition, and 0 leaves the choice to the player.
 */
public class MediaConfigurator {

    private int mDefaultBandwidth;

    public int getDefaultBandwidth() {
        return mDefaultBandwidth;
    }

    public void setDefaultBandwidth(int defaultBandwidth) {
        mDefaultBandwidth = defaultBandwidth;
    }
}
