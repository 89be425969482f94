/*
 * Holds the observable list of video rows and the item binding that renders each
 * SelectedItemViewModel with the include_watch_event_video layout, and callback holds the listener
 * for a picked video.
 */
package app.broadcast;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.lorbebex.android.R;

import app.itembinding.AthleteList;
import app.databinding.ObservableViewModel;

public class WatchVideoListViewModel extends ObservableViewModel {

    public WatchVideoListCallback callback = null;

    public final ObservableList<SelectedItemViewModel> videos = new ObservableArrayList<>();

    public final AthleteList videoBinding = new AthleteList()
            .register(SelectedItemViewModel.class, 14, R.layout.include_watch_event_video);
}
