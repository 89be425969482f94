/*
 * Wraps a Section value, fixed at construction to NOWPLAYING or UPNEXT, in an observable field for
 * a list header row.
 */
package app.broadcast;

import androidx.databinding.ObservableField;

import app.databinding.ObservableViewModel;

public class SectionHeaderViewModel extends ObservableViewModel {
    public ObservableField section = new ObservableField();

    public SectionHeaderViewModel(SectionHeaderViewModel.Section type) {
        this.section.set(type);
    }

    public static enum Section {
        NOWPLAYING,
        UPNEXT
    }
}
