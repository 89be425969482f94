/*
 * An immutable pair; CommonVideoController fills it from the engine's extra code, or from a remote
 * control's code and message.
 */
package com.garlavo.media.control;

/**
 * The last error of a player: its native code (extra) and its message, which may be a JSON object
 * with code, message, url and httpCode.
 */
public class MediaError {

    public final int extra;

    public final String message;

    public MediaError(int extra, String message) {
        this.extra = extra;
        this.message = message;
    }
}
