/*
 * Two static helpers for playback screens: one sets or clears the window flag that stops the
 * display from sleeping, the other starts or pauses a ScalableVideoView. Neither remembers
 * anything between calls, so callers must pair each "on" with a later "off".
 */
package app.display;

import android.app.Activity;
import android.view.WindowManager;

import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Keeps the screen on while a player plays, and lets it sleep again when playback stops.
 */
public final class ScreenKeeper {

    private ScreenKeeper() {
    }

    /**
     * The flag belongs to the Activity's window, so it lasts until cleared or until that window is
     * gone.
     */
    public static void setKeepScreenOn(boolean keepOn, Activity activity) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Starts or pauses a looping video view, such as a card's key-art video. */
    public static void setPlaying(ScalableVideoView view, boolean playing) {
        if (playing) {
            view.start();
        } else {
            view.pause();
        }
    }
}
