/*
 * Keeps twelve month tiles plus the selected and current month, and binds each tile through a list
 * adapter. setup must run before any binding, selectMonth or setEventCount, since it creates
 * selectedMonth and the tiles, with English month names. Months are 1-based while list positions
 * are 0-based, so the tile at position p is month p+1. A tap on a tile sets both selected and
 * current month, then tells the change listener.
 */
package schedule;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import app.itembinding.AthleteList;

import app.databinding.ObservableViewModel;
import app.databinding2.MediaBaseBinding;

import com.lorbebex.android.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class ScheduleMonthsViewModel extends ObservableViewModel {

    public interface MonthChangeListener {
        void onMonthChanged(Integer month);
    }

    public interface MonthClickListener {
        void onMonthClicked(Integer month);
    }

    public ObservableList months = new ObservableArrayList();

    public AthleteList adapter = new AthleteList()
        .register(ScheduleMonthViewModel.class, new AthleteList() {
            @Override
            public void bind(MediaBaseBinding binding, int position, Object item) {
                bindItem(binding, position, (ScheduleMonthViewModel)item);
            }

            public void bindItem(MediaBaseBinding binding, final int position, final ScheduleMonthViewModel month) {
                // Compares the 0-based position with the 1-based selected month, so with May (5)
                // selected the tile at position 4 gets the selected layout.
                final int layoutId = position == ((Integer) selectedMonth.get()) - 1 ? R.layout.rv_item_schedule_month_selected : R.layout.rv_item_schedule_month;
                binding
                    .setLayout(15, layoutId)
                    .setListener(10, new MonthClickListener() {
                        public void onMonthClicked(Integer month) {
                            onMonthSelected(month);
                        }
                    });
            }

            // Updates selected and current month together, then notifies monthListener only if one
            // was set.
            private void onMonthSelected(Integer month) {
                selectedMonth.set(month);
                currentMonth.set(month);
                if (monthListener != null) {
                    monthListener.onMonthChanged(month);
                }
            }
        });

    public ObservableBoolean visible = new ObservableBoolean(true);
    public ObservableField currentMonth = new ObservableField(0);
    public ObservableField selectedMonth;
    public MonthChangeListener monthListener;

    public void setup(MonthChangeListener listener, Integer currentMonth) {
        this.monthListener = listener;
        this.selectedMonth = new ObservableField(currentMonth);
        // Only the first twelve entries of getMonths are used, January at index 0, whatever the
        // device locale.
        DateFormatSymbols months = new DateFormatSymbols(Locale.ENGLISH);
        String[] monthNames = months.getMonths();
        // Tiles are appended without clearing the list, so each call to setup adds twelve more.
        for (int i = 0; i < 12; i++) {
            // Build models
            ScheduleMonthViewModel month = new ScheduleMonthViewModel(i + 1);
            month.title.set(monthNames[i]);
            this.months.add(month);
        }
        this.currentMonth.set(currentMonth);
    }

    /**
     * Sets selected and current month and stores the count on that tile, without calling
     * monthListener.
     */
    public void selectMonth(int month, int eventCount) {
        selectedMonth.set(month);
        currentMonth.set(month);
        setEventCount(month, eventCount);
    }

    /**
     * month is 1-based, so month 1 writes the tile at index 0; values outside the list's range
     * make the lookup throw.
     */
    public void setEventCount(int month, int eventCount) {
        ((ScheduleMonthViewModel)months.get(month - 1)).selectedEvent.set(eventCount);
    }
}
