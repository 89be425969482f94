/*
 * Turns a click on an event link into the listener call for its link type: rankings, placing
 * points, or rules and regulations. Nothing happens while the listener is unset or linkType is
 * null.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.databinding.ObservableField;

import com.lorbebex.base.BaseViewModel;

public class WatchEventLinkViewModel extends BaseViewModel {
    public static enum LinkType {
        RANKINGS,
        PLACING_POINTS,
        RULES_REGULATIONS,
    }

    public LinkView listener = null;

    public ObservableField<String> url = new ObservableField<>("");

    public WatchEventLinkViewModel.LinkType linkType;

    public void onLinkClicked() {
        if (listener == null) {
            return;
        }
        if (linkType == WatchEventLinkViewModel.LinkType.RANKINGS) {
            listener.showRankings();
        } else if (linkType == WatchEventLinkViewModel.LinkType.PLACING_POINTS) {
            listener.showPlacingPoints();
        } else if (linkType == WatchEventLinkViewModel.LinkType.RULES_REGULATIONS) {
            listener.showRulesRegulations();
        }
    }
}
