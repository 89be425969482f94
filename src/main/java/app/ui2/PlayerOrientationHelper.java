/*
 * Two checks the player consults before reacting to a rotation or to leaving fullscreen; both read
 * the activity's current picture-in-picture mode on every call.
 */
package app.ui2;

import android.app.Activity;

import player.VideoPlayer;

/**
 * When a rotation must not drive the player's fullscreen state: in picture-in-picture the window
 * is not the screen's, and while casting the video plays on the TV.
 */
public final class PlayerOrientationHelper {

    private PlayerOrientationHelper() {
    }

    public static boolean shouldSuppressOrientationSwitch(Activity activity, VideoPlayer player) {
        // Either condition alone suppresses the switch.
        return activity.isInPictureInPictureMode() || CastHelper.isConnected();
    }

    /** Leaving fullscreen locks portrait, except in picture-in-picture. */
    public static boolean shouldSuppressPortraitLock(Activity activity, VideoPlayer player) {
        return activity.isInPictureInPictureMode();
    }
}
