/*
 * Tells the screen that a refresh or retry was requested.
 */
package app.broadcast;

import app.databinding.ViewCallback;

interface WatchRefreshCallback extends ViewCallback {
    public void onRefreshed();
}
