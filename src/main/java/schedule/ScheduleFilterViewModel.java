/*
 * Backs the year and tour pickers in the schedule filter row. start must run first. It stores the
 * FilterListener and the initial filter, fills years from the data reader's event range, and fills
 * tourNames from JointTour.loadAll while keeping the tour objects in a parallel list. Each
 * selection callback writes the choice into the observable fields, reports it to the listener and
 * logs an analytics event. A year change also adds or drops one fixed extra tour name around a
 * cutoff year.
 */
package schedule;

import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import analytics.AnalyticsTracker;
import analytics.SurfDataReader;

import app.content.ContentItem2;
import app.content.JointTour;
import app.content.Series;
import app.databinding.ObservableViewModel;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFilterViewModel extends ObservableViewModel {

    public interface FilterListener {
        void onFilterSelected(ContentItem2 filter);
        void onYearChanged(Integer year);
    }

    public FilterListener listener;
    public String tag = ScheduleFilterViewModel.class.getSimpleName();
    public ObservableField selectedYear = new ObservableField<String>();
    public ObservableArrayList years = new ObservableArrayList();
    public ObservableField selectedTour = new ObservableField<String>();
    /**
     * Position 0 is "All Tours", then one title per entry in tours, and possibly the fixed extra
     * name appended last, so picker positions run one ahead of tours.
     */
    public ObservableArrayList tourNames = new ObservableArrayList();
    public ObservableField selectedPosition = new ObservableField<Integer>(0);

    private List tours = new ArrayList();
    private ContentItem2 selectedFilter;

    private final String tripleCrownName = "Vans Triple Crown";
    private final int tripleCrownYear = 2019;

    /**
     * Runs after each year change and parses selectedYear, so that field must hold a number
     * string. Past the cutoff, the fixed name is removed and the picker falls back to "All Tours"
     * with a null filter sent on. At or before the cutoff, the name is appended at the end.
     */
    private void updateTripleCrownOption() {

        if (tourNames.contains(tripleCrownName) && Integer.parseInt(selectedYear.get().toString()) > tripleCrownYear) {
            tourNames.remove(tripleCrownName);
            selectedTour.set(tourNames.get(0));
            selectedFilter = null;
            listener.onFilterSelected(null);
        } else if (!tourNames.contains(tripleCrownName) && Integer.parseInt(selectedYear.get().toString()) <= tripleCrownYear) {
            tourNames.add(tripleCrownName);
        }
    }

    private void loadTours() {

        tourNames.add("All Tours");

        if (selectedFilter == null) {
            selectedTour.set(tourNames.get(0));
        }

        List tourEntries = JointTour.loadAll();

        for (JointTour tourEntry : (List<JointTour>)tourEntries) {

            tourNames.add(tourEntry.getTitle());
            this.tours.add(tourEntry);
        }

        if (selectedFilter != null && !(selectedFilter instanceof Series)) {
            this.selectedTour.set(selectedFilter.getTitle());
        }
    }

    /**
     * Counts down from the end year to the start year inclusive: an end of E and a start of E-2
     * give "E", "E-1", "E-2", and an end below the start gives no years. The passed year is shown
     * even if it lies outside that range, and it must not be null.
     */
    private void loadYears(Integer selectedYear) {
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
        Integer startYear = reader.getEventsStartYear();
        Integer endYear = reader.getEventsEndYear();

        List yearItems = new ArrayList();

        while (endYear >= startYear) {
            yearItems.add(Integer.toString(endYear--));
       }

        this.years.addAll(yearItems);
        this.selectedYear.set(selectedYear.toString());

    }

    public void start(FilterListener listener, Integer selectedYear, ContentItem2 filter) {
        this.listener = listener;
        this.selectedFilter = filter;

        this.loadYears(selectedYear);
        this.loadTours();
    }

    /**
     * Position 0 means no filter. Otherwise the tours index is position - 1, or position - 2 when
     * position is above tours.size(): with three tours, positions 1 to 3 map to 0 to 2 and
     * position 4 maps to 2.
     */
    public void onTourSelected(AdapterView<?> parent, View v, int position, long id) {

        this.selectedTour.set(this.tourNames.get(position));

        if (position == 0) {
            selectedFilter = null;
            this.listener.onFilterSelected(null);
        } else {
            selectedFilter = (ContentItem2) this.tours.get(this.tours.size() < position ? position - 2 : position - 1);
            this.listener.onFilterSelected(selectedFilter);
        }

        AnalyticsTracker.getInstance().trackEvent("filter_click", "tour or series", null, (selectedFilter != null ? selectedFilter.getTitle() : "All Tours"));
    }

    /**
     * The listener hears the new year before the tour names are adjusted, so right after it may
     * also receive onFilterSelected(null).
     */
    public void onYearSelected(AdapterView<?> parent, View v, int position, long id) {
        String year = (String)this.years.get(position);
        this.selectedYear.set(year);
        this.listener.onYearChanged(Integer.parseInt(year));

        updateTripleCrownOption();

        AnalyticsTracker.getInstance().trackEvent("filter_click", "year", null, year);
    }

}
