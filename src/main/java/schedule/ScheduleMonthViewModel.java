/*
 * Holds one month tile's observable state: its month number, title, background and selected
 * background drawables, and a count shown through a fixed string resource. selectedEvent starts at
 * -1 until setEventCount writes a count.
 */
package schedule;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.databinding.ObservableViewModel;

import com.lorbebex.android.R;

public class ScheduleMonthViewModel extends ObservableViewModel {
    public ObservableInt month;
    public int eventsCountRes = R.string.schedule_month_events_count;
    public ObservableField title = new ObservableField("");
    public ObservableInt selectedEvent = new ObservableInt(-1);
    public ObservableInt backgroundRes = new ObservableInt(R.drawable.schedule_month_bg);
    public ObservableInt selectedBackgroundRes = new ObservableInt(R.drawable.schedule_month_selected_bg);

    public ScheduleMonthViewModel(int month) {
        this.month = new ObservableInt(month);
    }
}
