/*
 * An immutable value; the CDN name and its byte count are both fixed at construction.
 */
package com.garlavo.media.control;

/**
 * Bytes a player has loaded from one CDN so far.
 */
public class MultiCDNBytes {

    public final String cdnName;

    public final long bytesLoaded;

    public MultiCDNBytes(String cdnName, long bytesLoaded) {
        this.cdnName = cdnName;
        this.bytesLoaded = bytesLoaded;
    }
}
