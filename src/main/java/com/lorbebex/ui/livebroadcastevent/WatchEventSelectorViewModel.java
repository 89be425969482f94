/*
 * Forwards select and close clicks to the listener, which shows or hides the event selector;
 * nothing happens while no listener is set.
 */
package com.lorbebex.ui.livebroadcastevent;

import com.lorbebex.base.BaseViewModel;

public class WatchEventSelectorViewModel extends BaseViewModel {
    public SelectorView listener = null;

    public void onSelectClicked() {
        if (listener != null) {
            listener.showEventSelector();
        }
    }

    public void onCloseClicked() {
        if (listener != null) {
            listener.hideEventSelector();
        }
    }
}
