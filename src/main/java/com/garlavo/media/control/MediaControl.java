package com.garlavo.media.control;

/**
 * A local media player that a MediaConnection can hand its playback over to. The cast library only
 * passes it along to MediaConnection.getRemoteControl.
 */
public interface MediaControl {
}
