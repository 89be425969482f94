/*
 * Drives the schedule list. items starts with four header rows (banner, filter row, view mode
 * tabs, month strip), then event rows, and headerCount marks where event rows begin. start builds
 * the headers from saved state. reload and the header callbacks then pick one of three loads: one
 * month, a whole year fetched month by month, or a Series fetched in one request. Each load first
 * clears the shared CompositeDisposable, so an older request stops delivering. updateItems swaps
 * in new rows after the headers. Year, month, view mode and filter are mirrored into
 * SavedStateHandle so start can restore them.
 */
package schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;

import analytics.AnalyticsTracker;
import analytics.RestoringObservableList;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.auth.ContentRequests;
import app.auth.EventDataLoader;
import app.auth.FilterRequests;
import app.auth.ItemObservables;
import app.common.CachedDataLoader;
import app.content.ContentItem2;
import app.content.Event;
import app.content.JointEvent;
import app.content.JointTour;
import app.content.Series;
import app.content.Tour;
import app.databinding.ObservableViewModel;
import app.databinding2.MediaBaseBinding;
import app.ui2.EventViews;
import app.ui2.JointEventHelper;

import app.itembinding.AthleteList;
import com.google.android.gms.ads.AdSize;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import ads.BannerAdViewModel;

import app.data.MonthDataResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ScheduleViewModel extends ObservableViewModel implements ScheduleFilterViewModel.FilterListener, ScheduleViewModeViewModel.ViewModeListener, ScheduleMonthsViewModel.MonthChangeListener {

    /**
     * Several handlers call view without a null check, so start must set it before any load runs.
     */
    public interface ScheduleView {
        void onError(final Throwable throwable);
        void onLoadFinished();
    }

    public static String TAG = "x";

    public ScheduleView view;
    /**
     * Index 2 holds the view mode tabs except while a Series filter is active, when that row is
     * taken out and the month strip moves to index 2.
     */
    public RestoringObservableList items = new RestoringObservableList();
    // binding variable ids and layouts for each item type
    public AthleteList adapter = new AthleteList()
            .register(BannerAdViewModel.class, 3, R.layout.rv_item_banner_ad)
            .register(ScheduleFilterViewModel.class, 17, R.layout.rv_item_schedule_years_tours_filters)
            .register(ScheduleViewModeViewModel.class, 15, R.layout.rv_item_schedule_yearly_monthly_tabs)
            .register(ScheduleMonthsViewModel.class, 15, R.layout.rv_item_schedule_months)
            .register(ScheduleEventViewModel.class, this::buildEventsLayout)
            .register(EmptyScheduleViewModel.class, 15, R.layout.rv_item_schedule_no_events)
            .register(EmptyScheduleItemViewModel.class, 15, R.layout.rv_item_schedule_padding);
    public Integer currentMonthNumber;
    public Integer currentYear;
    public ScheduleViewModeViewModel.ViewMode viewMode;
    public ContentItem2 filter = null;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 4 after start and 3 while the tabs row is removed; updateItems never touches rows below this
     * index.
     */
    private int headerCount = 0;
    private ScheduleMonthsViewModel monthsViewModel;
    private ScheduleViewModeViewModel viewModeViewModel;
    /**
     * Maps a month number (1 to 12) to the unfiltered models from the latest load; the current
     * filter is applied only when reading.
     */
    private Map eventsByMonth = new HashMap();
    private SavedStateHandle savedState;

    public ScheduleViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    /**
     * A null filter returns the same list. A JointTour filter keeps items whose tour alias equals
     * the tour id, taking the tour from a JointEvent's first event or straight from an Event;
     * items with no tour are dropped. Any other filter type, such as Series, yields an empty list.
     */
    private List filterByCurrentFilter(List items) {

        if (filter == null) return items;

        List filteredItems = new ArrayList();

        if (filter instanceof JointTour) {
            String tourId = ((JointTour) this.filter).getTourId();
            for (ContentItem2 item : (List<ContentItem2>) items) {
                Tour tourEvent = null;
                if (item instanceof JointEvent) {
                    Event event = ((JointEvent) item).getFirstEvent();
                    if (event != null) {
                        tourEvent = event.getTourEvent();
                    }
                } else if (item instanceof Event){
                    tourEvent = ((Event) item).getTourEvent();
                }
                if (tourEvent != null && tourEvent.getAlias().equals(tourId)) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    /**
     * Only featured events respond. The event status is loaded (at most one minute old) and the
     * event opens when a response arrives; the response itself is ignored and errors go to the
     * view.
     */
    private void onEventClicked(SingleActivity context, Event event) {
        if (!event.isFeatured()) return;

        String eventId = event.getId();

        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putSerializable("type", EventDataLoader.DataType.EVENT_STATUS);
        args.putLong("dataAge", CachedDataLoader.ONE_MINUTE);

        AnalyticsTracker.getInstance().trackEvent("event_click", "event click", event.getTourEvent().getCode(), event.getTitle());

        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        resolveDelegate(view, EventDataLoader.load(context, loader, args))
                .subscribe(
                        response -> EventViews.openEvent(context, event),
                        this::notifyViewError,
                        () -> {});
    }

    /**
     * Only published joint events respond; the fresh joint event is loaded and, if no destination
     * can open it, the view gets an error.
     */
    private void onJointEventClicked(SingleActivity context, JointEvent jointEvent) {

        if (!jointEvent.isPublished()) return;

        AnalyticsTracker.getInstance().trackEvent("event_click", "joint event click", jointEvent.getId(), jointEvent.getTitle());

        resolveDelegate(view, ContentRequests.loadJointEvent(CachedDataLoader.ONE_MINUTE, jointEvent))
                .subscribe(
                        response -> openJointEvent(context, (JointEvent) response),
                        error -> onJointEventError((Throwable) error),
                        () -> {});
    }

    private void notifyViewError(Throwable throwable) {
        if (view != null) {
            view.onError(throwable);
        }
    }

    private void openJointEvent(SingleActivity context, JointEvent jointEvent) {
        if (!JointEventHelper.openEventDestination(context, jointEvent) && view != null) {
            view.onError(new Throwable("Unable to handle click"));
        }
    }

    private void onJointEventError(Throwable throwable) {
        if (view != null) {
            view.onError(throwable);
        }
    }

    /**
     * The selected month's counts come from here, with the unfiltered models cached first.
     * updateItems then adds the empty-state row when the filtered list is empty.
     */
    private void onMonthLoaded(int month, MonthDataResult result) {

        List models = (List) result.getModels();

        eventsByMonth.put(month, models);

        List filteredModels = filterByCurrentFilter(models);

        monthsViewModel.selectMonth(month, filteredModels.size());
        updateItems(filteredModels, true);
    }

    private void onMonthLoadError(Throwable throwable) {
        view.onError(throwable);
    }

    /**
     * Once the selected month completes, a silent year load fetches the other eleven months just
     * to fill their counts. It does not request this month again, relying on the cache entry made
     * by onMonthLoaded, and the rows stay as they are.
     */
    private void onMonthLoadFinished() {
        loadYear(currentYear, true);
        view.onLoadFinished();
    }

    /**
     * Handles each month result during a year load: caches the models and sets that month's count
     * on the strip, whose months list is indexed month - 1. Rows are rebuilt only at the end, in
     * onYearLoadFinished.
     */
    private void logMonthLoaded(MonthDataResult result) {

        Integer month = (Integer) result.getMonth();
        Integer year = (Integer) result.getYear();
        List models = (List) result.getModels();

        eventsByMonth.put(month, models);

        List filteredModels = filterByCurrentFilter(models);

        ScheduleMonthViewModel vm = (ScheduleMonthViewModel) monthsViewModel.months.get(month - 1);
        vm.selectedEvent.set(filteredModels.size());

        AspApplication.logInfo(TAG, String.format("Month loaded: Month: %d, Year: %d, Models Size: %d", month, year, filteredModels.size()));
    }

    private void onYearLoadError(Throwable throwable) {
        view.onError(throwable);
    }

    /**
     * A silent load stops here because the month load has already filled the rows and called
     * onLoadFinished. Otherwise months are joined in order 1 to 12, and an item whose toString
     * matches an earlier one is dropped. An event listed in March and April therefore appears only
     * under March, and filtering runs after this step.
     */
    private void onYearLoadFinished(boolean silently) {
        if (silently) return;

        // out of the 12 months of data we got, add them to this list, de-duped
        Map added = new HashMap();
        List allEvents = new ArrayList();

        for (int month = 1; month <= 12; month++) {
            List events = (List) eventsByMonth.get(month);
            List dedupedEvents = new ArrayList();

            if (events != null) {
                for (ContentItem2 item : (List<ContentItem2>)events) {

                    // don't allow duped events through
                    String key = item.toString();

                    if (added.containsKey(key)) {
                        continue;
                    }

                    dedupedEvents.add(item);
                    added.put(key, true);
                }
            }

            List filteredEvents = filterByCurrentFilter(dedupedEvents);
            allEvents.addAll(filteredEvents);
        }

        updateItems(allEvents, true);
        view.onLoadFinished();
    }

    private void onFilteredLoadFinished() {
        view.onLoadFinished();
    }

    /**
     * Each Event is replaced by its venue JointEvent when it has one and kept as is otherwise;
     * equal JointEvents from several events are not merged.
     */
    private void mapToJointEvents(List models) {

        List jointEvents = new ArrayList();

        for (Event event : (List<Event>)models) {
            JointEvent jointEvent = event.getVenue();
            if (jointEvent != null) {
                jointEvents.add(jointEvent);
            } else {
                jointEvents.add(event);
            }
        }

        updateItems(jointEvents, true);
    }

    private void onFilterLoadError(Throwable throwable) {
        view.onError(throwable);
    }

    /**
     * The clicked view's context must be a SingleActivity, since the cast happens before the item
     * type is checked.
     */
    private void onItemClick(View v, ContentItem2 item) {
        SingleActivity context = (SingleActivity) v.getContext();
        if (item instanceof JointEvent) {
            onJointEventClicked(context, (JointEvent) item);
        } else if (item instanceof Event) {
            onEventClicked(context, (Event) item);
        } else {
            AspApplication.logError(TAG, "Unable to handle click for " + item);
        }
    }

    /**
     * Gives every event row the event layout and a click listener that routes to onItemClick.
     */
    private void buildEventsLayout(MediaBaseBinding builder, int index, ScheduleEventViewModel event) {
        builder
                .setLayout(15, R.layout.rv_item_schedule_event)
                .setListener(10, (ScheduleEventViewModel.ItemClickListener) (v, item) -> onItemClick(v, item));
    }

    /**
     * Clearing the cache here drops the counts of other months until the silent year load started
     * by onMonthLoadFinished fills them again.
     */
    private void loadMonth(int month, int year) {

        // dispose of all existing subscriptions
        disposables.clear();
        eventsByMonth.clear();

        Disposable d = resolveDelegate(view, ItemObservables.observeItems(CachedDataLoader.ONE_MINUTE, month, year))
                .subscribe(
                        result -> onMonthLoaded(month, (MonthDataResult) result),
                        error -> onMonthLoadError((Throwable) error),
                        this::onMonthLoadFinished);

        disposables.add(d);
    }

    /**
     * Months are fetched from the selected month outward, alternating right then left. Example:
     * month 4 gives 5,3,6,2,7,1,8,9,10,11,12. A silent load does not request the selected month
     * itself; its entry must already be in eventsByMonth.
     */
    private void loadYear(int year, boolean silently) {

        // dispose of all existing subscriptions
        disposables.clear();

        // work out the order items - we want to expand from the selected month out

        List rightMonths = new ArrayList();
        List leftMonths = new ArrayList();
        List<Observable<MonthDataResult>> observables = new ArrayList<>();

        // Only a full load requests the selected month, and it goes first in the list.
        if (!silently) {
            observables.add(ItemObservables.observeItems(CachedDataLoader.ONE_MINUTE, currentMonthNumber, year));
        }

        int leftMonth = currentMonthNumber - 1;
        while (leftMonth >= 1) {
            leftMonths.add(leftMonth--);
        }

        int rightMonth = currentMonthNumber + 1;
        while (rightMonth <= 12) {
            rightMonths.add(rightMonth++);
        }

        int leftMonthsSize = leftMonths.size();
        int rightMontsSize = rightMonths.size();

        int largestArray = leftMonthsSize >= rightMontsSize ? leftMonthsSize : rightMontsSize;

        for (int i = 0; i < largestArray; i++) {
            if (rightMontsSize > i) {
                int month = (Integer) rightMonths.get(i);
                observables.add(ItemObservables.observeItems(CachedDataLoader.ONE_MINUTE, month, year));
            }

            if (leftMonthsSize > i) {
                int month = (Integer) leftMonths.get(i);
                observables.add(ItemObservables.observeItems(CachedDataLoader.ONE_MINUTE, month, year));
            }
        }

        // A full load empties the rows at once, without the empty-state row, so only the headers
        // show while months arrive.
        if (!silently) {
            updateItems(new ArrayList(), false);
        }

        // merge subscribes to every month request together, so results may come back in any order;
        // onYearLoadFinished rebuilds the rows in month order anyway.
        Disposable d = resolveDelegate(view, Observable.merge(Observable.fromIterable(observables)))
                .subscribe(
                        result -> logMonthLoaded((MonthDataResult) result),
                        this::onYearLoadError,
                        () -> onYearLoadFinished(silently));

        disposables.add(d);
    }

    /**
     * Each model becomes a ScheduleEventViewModel. The empty-state row is added only when there
     * are no models and addEmptyState is true, and a padding row follows any non-empty list. Rows
     * from headerCount to the end are swapped for the new ones; for example, with headerCount 4
     * and nine items, indices 4 to 8 are replaced. If only headers exist, the rows are appended.
     */
    private void updateItems(List models, boolean addEmptyState) {

        List viewModels = new ArrayList();
        for (ContentItem2 item : (List<ContentItem2>)models) {
            viewModels.add(new ScheduleEventViewModel(item));
        }

        if (models.size() == 0 && addEmptyState) {
            viewModels.add(new EmptyScheduleViewModel());
        }

        if (models.size() > 0) {
            viewModels.add(new EmptyScheduleItemViewModel());
        }

        if (items.size() > headerCount) {

            items.replaceRange(headerCount, items.size(), viewModels);

        } else {
            items.addAll(viewModels);
        }

    }

    /**
     * Series results ignore months, so the month resets to 1, the month strip is hidden and the
     * tabs row is taken out. The indexOf check ensures headerCount is decremented only once,
     * however many times this runs.
     */
    private void loadFilteredEvents(Series series, int year) {

        // dispose of all existing subscriptions
        disposables.clear();

        setCurrentMonth(1);

        int viewModeIndex = items.indexOf(viewModeViewModel);
        if (viewModeIndex != -1) {
            items.remove(viewModeViewModel);
            headerCount--;
        }

        monthsViewModel.visible.set(false);

        Disposable d = resolveDelegate(view, FilterRequests.loadSeriesEvents(series, year, CachedDataLoader.ONE_MINUTE))
                .subscribe(
                        result -> mapToJointEvents((List) result),
                        this::onFilterLoadError,
                        this::onFilteredLoadFinished);

        disposables.add(d);
    }

    private void setCurrentMonth(Integer m) {
        currentMonthNumber = m;
        savedState.set("currentMonthNumber", m);
    }

    private void setViewMode(ScheduleViewModeViewModel.ViewMode m) {
        viewMode = m;
        savedState.set("viewMode", m);
    }

    /**
     * A null filter is saved as two empty strings, which start treats as no filter.
     */
    private void saveFilter(ContentItem2 filter) {
        this.filter = filter;
        if (filter == null) {
            savedState.set("filterModelType", "");
            savedState.set("filterModelId", "");
        } else {
            savedState.set("filterModelType", filter.getType().toString());
            savedState.set("filterModelId", filter.getId());
        }

    }

    private void setCurrentYear(Integer y) {
        currentYear = y;
        savedState.set("currentYear", y);
    }

    /**
     * Adds the four header rows in a fixed order that onFilterSelected relies on (tabs at index
     * 2). The year and month come from saved state or their defaults. The filter is recreated only
     * when both saved type and id are non-empty. Nothing is loaded here; reload or a callback
     * starts loading.
     */
    public void start(ScheduleView view, String bannerUuid) {
        this.view = view;
        items.clear();

        BannerAdViewModel bannerAd = new BannerAdViewModel(bannerUuid, AdSize.BANNER, "top", false);
        items.add(bannerAd);

        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();

        setCurrentYear((Integer) savedState.getLiveData("currentYear", reader.getEventsDefaultYear()).getValue());

        // restore the last selected filter
        String filterModelType = (String) savedState.getLiveData("filterModelType", "").getValue();
        String filterModelId = (String) savedState.getLiveData("filterModelId", "").getValue();

        if (!TextUtils.isEmpty(filterModelType) && !TextUtils.isEmpty(filterModelId)) {
            filter = ContentItem2.create(filterModelType, filterModelId);
        }

        // events list filters
        ScheduleFilterViewModel filterViewModel = new ScheduleFilterViewModel();
        filterViewModel.start(this, currentYear, filter);
        items.add(filterViewModel);

        // view mode tabs
        viewModeViewModel = new ScheduleViewModeViewModel();
        viewModeViewModel.init(this, viewMode);
        items.add(viewModeViewModel);

        // months selection
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-to-12 months used here.
        setCurrentMonth((Integer) savedState.getLiveData("currentMonthNumber", calendar.get(Calendar.MONTH) + 1).getValue());

        monthsViewModel = new ScheduleMonthsViewModel();
        monthsViewModel.setup(this, currentMonthNumber);
        items.add(monthsViewModel);

        // Restored only when unset, so an instance that already has a mode keeps it.
        if (viewMode == null) {
            setViewMode((ScheduleViewModeViewModel.ViewMode) savedState.getLiveData("viewMode", ScheduleViewModeViewModel.ViewMode.MONTHLY).getValue());
        }

        // Matches the four rows just added.
        headerCount = 4;
    }

    /**
     * A Series reloads its filtered events. Yearly mode resets the month to 1, which makes the
     * year fetch run 2 to 12 after month 1, and reaches loadYear through onViewModeChanged and
     * onFilterSelected. Monthly mode reloads the current month.
     */
    public void reload() {
        if (filter instanceof Series) {
            loadFilteredEvents((Series)filter, currentYear);
        } else {
            if (ScheduleViewModeViewModel.ViewMode.YEARLY.equals(viewMode)) {
                setCurrentMonth(1);
                onViewModeChanged(viewMode);
            } else {
                loadMonth(currentMonthNumber, currentYear);
            }
        }
    }

    @Override
    public void onMonthChanged(Integer month) {
        setCurrentMonth(month);
        loadMonth(currentMonthNumber, currentYear);
        AnalyticsTracker.getInstance().trackEvent("month_click", String.format("Month number: %s", month.toString()), null, null);

    }

    /**
     * Re-runs the current filter so the load matches the new mode.
     */
    @Override
    public void onViewModeChanged(ScheduleViewModeViewModel.ViewMode mode) {
        setViewMode(mode);
        onFilterSelected(filter);
    }

    /**
     * A non-Series filter needs the tabs back, so they are reinserted at index 2 if the Series
     * path removed them.
     */
    @Override
    public void onFilterSelected(ContentItem2 selectedFilter) {
        saveFilter(selectedFilter);

        if (filter instanceof Series) {
            loadFilteredEvents((Series)filter, currentYear);
        } else {

            // add the view mode tabs if they've been removed (by filtering series view mode)
            if (!(items.get(2) instanceof ScheduleViewModeViewModel)) {
                items.add(2 ,viewModeViewModel);
                headerCount++;
            }

            // Switching on a null viewMode throws, so start must have set it before any filter
            // change.
            switch (viewMode) {
                case MONTHLY:
                    monthsViewModel.visible.set(true);
                    viewModeViewModel.showMonthlyButton();
                    loadMonth(currentMonthNumber, currentYear);
                    break;
                case YEARLY:
                    monthsViewModel.visible.set(false);
                    viewModeViewModel.showYearlyButton();
                    loadYear(currentYear, false);
                    break;
            }
        }
    }

    /**
     * An unchanged year is ignored. Otherwise, without a Series filter, the month resets to 1 and
     * onMonthlyClicked(null) switches the tabs to monthly. Its listener call leads through
     * onViewModeChanged and onFilterSelected to loadMonth, so a new year always opens on month 1
     * in monthly view.
     */
    @Override
    public void onYearChanged(Integer year) {
        if (Objects.equals(currentYear, year)) return;

        setCurrentYear(year);

        if (filter instanceof Series) {
            loadFilteredEvents((Series)filter, year);
        } else {
            setCurrentMonth(1);
            viewModeViewModel.onMonthlyClicked(null);
        }
    }

}
