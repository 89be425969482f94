package app.display;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while a player plays, and lets it sleep again when playback stops.
 */
public final class ScreenKeeper {

    private ScreenKeeper() {
    }

    public static void setKeepScreenOn(boolean keepOn, Activity activity) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
