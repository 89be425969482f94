/*
 * Every method is a query, and nothing here changes playback. CommonVideoController answers from
 * its remote control while one is active and from its own engine otherwise, and it gives 0, null
 * or an empty map for figures its engine does not measure.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.Map;

/**
 * A local media player that a MediaConnection can hand its playback over to. The cast library only
 * passes it along to MediaConnection.getRemoteControl; the tracking library reads its state into
 * media events. Times are in milliseconds.
 */
public interface MediaControl {

    /**
     * In CommonVideoController, this is the last request passed to openMedia, even one it could
     * not open.
     */
    MediaRequest getMediaRequest();

    MediaConfigurator getConfigurator();

    boolean isLive();

    boolean isPlaying();

    boolean isFullScreen();

    /**
     * True while playback runs on another device through a MediaConnection.
     */
    boolean isMediaConnectionEnabled();

    long getCurrentPosition();

    long getDuration();

    /**
     * Null while the player has not picked a rendition.
     */
    DataType.IdBitrate getCurrentBitrate();

    /**
     * Measured download bandwidth, in bits per second.
     */
    long getBandwidth();

    /**
     * Frames dropped since the media was opened.
     */
    int getDropFrameCount();

    MediaError getLastError();

    /**
     * Bytes loaded per CDN, in the form MediaUtil.parseMultiCDNBytes reads.
     */
    String getMultiCDNBytesString();

    Map<String, String> getCodecInformation();
}
