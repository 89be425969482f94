/*
 * Holds the chosen content item and, when a navigator is attached, hands it to onVideoSelected.
 */
package app.broadcast;

import androidx.databinding.ObservableField;

import app.content.Content;
import app.databinding.ObservableViewModel;

public class SelectedItemViewModel extends ObservableViewModel {
    public WatchVideoListCallback navigator = null;
    public ObservableField selectedItem = new ObservableField();

    public void openSelected() {
        if (navigator != null) {
            navigator.onVideoSelected((Content) selectedItem.get());
        }
    }
}
