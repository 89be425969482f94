/*
 * One callback that names which of two ErrorType cases stopped the controller.
 */
package com.garlavo.android.chromecast.ui.player;

/**
 * Told by CastVideoController when it cannot show or play the requested video.
 */
public interface CastControllerListener {

    void onError(ErrorType type);

    enum ErrorType {
        NO_CONNECTION,
        DIFFERENT_VIDEO
    }
}
