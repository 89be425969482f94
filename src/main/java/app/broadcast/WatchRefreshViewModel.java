/*
 * Sends both retry and refresh clicks to the same onRefreshed callback and ignores them while no
 * callback is set.
 */
package app.broadcast;

import app.databinding.ObservableViewModel;

public class WatchRefreshViewModel extends ObservableViewModel {

    public WatchRefreshCallback callback = null;

    public void onRetryClicked() {
        if (callback != null) {
            callback.onRefreshed();
        }
    }

    public void onRefreshClicked() {
        if (callback != null) {
            callback.onRefreshed();
        }
    }
}
