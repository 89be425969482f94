/*
 * Info row actions: showing rankings, placing points or rules.
 */
package app.broadcast;

import app.databinding.ViewCallback;

interface WatchInfoCallback extends ViewCallback {
    public void onShowRankings();

    public void onShowPlacingPoints();

    public void onShowRules();
}
