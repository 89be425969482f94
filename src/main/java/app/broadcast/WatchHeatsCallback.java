/*
 * Events from the heat list: picking a heat, asking for its replay, or refreshing.
 */
package app.broadcast;

import app.content.Round;
import app.databinding.ViewCallback;

interface WatchHeatsCallback extends ViewCallback {
    public void onHeatSelected(Round heat);

    public void onHeatReplay(Round heat);

    public void onRefreshRequested();
}
