/*
 * Turns a click on an info row into the callback for its section: rankings, placing points or
 * rules.
 */
package app.broadcast;

import androidx.databinding.ObservableField;

import app.databinding.ObservableViewModel;

public class WatchInfoViewModel extends ObservableViewModel {

    public WatchInfoCallback callback = null;

    public ObservableField headerTitle = new ObservableField("");

    public InfoSection section;

    public enum InfoSection {RANKINGS, PLACING_POINTS, RULES_REGULATIONS}

    /**
     * Does nothing when callback or section is null.
     */
    public void onSectionClicked() {
        if (callback != null) {
            if (section == InfoSection.RANKINGS) {
                callback.onShowRankings();
            } else if (section == InfoSection.PLACING_POINTS) {
                callback.onShowPlacingPoints();
            } else if (section == InfoSection.RULES_REGULATIONS) {
                callback.onShowRules();
            }
        }
    }

}
