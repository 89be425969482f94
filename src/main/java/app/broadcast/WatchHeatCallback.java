/*
 * Events a heat header view reports: closing it and a new replay type.
 */
package app.broadcast;

import app.content.MediaCategory;
import app.databinding.ViewCallback;

interface WatchHeatCallback extends ViewCallback {
    public void onClose();

    public void onReplayTypeChanged(MediaCategory replayType);
}
