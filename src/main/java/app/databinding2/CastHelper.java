/*
 * Guards adapter list changes so they happen on the main thread, throwing IllegalStateException
 * from any other thread.
 */
package app.databinding2;

import android.os.Looper;

/**
 * Thread check for the adapters: a bound list may only change on the main thread.
 */
final class CastHelper {

    private CastHelper() {
    }

    static void checkThread() {
        // Compares against the main Looper's thread, so the check holds even on a background
        // thread that has its own Looper.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("You must only modify the ObservableList on the main thread.");
        }
    }
}
