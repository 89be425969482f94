/*
 * Drives a heat-sheet pager for one event and, when the event belongs to a joint group with an
 * opposite-gender counterpart, a men/women tab toggle. bindEvent builds one HeatSheetViewModel
 * page per heat and then pairs the event with its counterpart. selectTab later swaps the pages,
 * rebuilding them from the bound event or fetching results for the counterpart. selectHeat,
 * updateHeatItems and filterByTab push live updates into every page, and filterByTab drops updates
 * for the gender whose tab is not selected. The heats list is kept in reverse of the page order in
 * items, and selectHeat converts between the two orders.
 */
package app.broadcast;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import app.auth.EventDataLoader;
import app.content.Event;
import app.content.Heat2;
import app.content.JointEvent;
import app.content.Round;
import app.content.Tour;
import app.databinding.ObservableViewModel;
import app.databinding2.BindingPagerAdapter;
import app.databinding2.MediaBaseBinding;
import io.reactivex.observers.DisposableObserver;
import app.ui.binding.HomeTabsBinding;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventHeatsViewModel extends ObservableViewModel {
    public HeatNavigator view = null;
    public WatchHeatsCallback itemListener = null;
    public final MediaBaseBinding headerBinding = MediaBaseBinding.of(13, R.layout.watch_heat_sheet_round);
    public final ObservableList items = new ObservableArrayList();
    public ObservableInt selectedIndex = new ObservableInt(0);
    public ObservableBoolean toggleVisible = new ObservableBoolean(false);
    /**
     * Page titles come straight from each sheet's getTitle; the index is not used.
     */
    public final BindingPagerAdapter.PageIds formatter = (index, item) -> formatTitle(index, (HeatSheetViewModel) item);
    /**
     * Heats in reverse of the page order in items; every populateHeats call rebuilds it.
     */
    List heats;
    private JointEvent eventGroup;
    /**
     * After resolveHeatPair finds a pair, menHeat and womenHeat hold the bound event and otherHeat
     * in some order, and otherHeat is the same object as one of them; selectTab uses this to tell
     * the counterpart built from a code apart from the already loaded event.
     */
    private Event menHeat;
    private Event womenHeat;
    private Event otherHeat;
    /**
     * 0 for the men's tab and 1 for the women's; selectTab compares against it to skip
     * reselecting.
     */
    private int selectedTab = 0;

    public EventTabViewModel menTab = new EventTabViewModel();
    public EventTabViewModel womenTab = new EventTabViewModel();

    private static CharSequence formatTitle(int i, HeatSheetViewModel item) {
        return item.getTitle();
    }

    /**
     * Replaces all pages. Each heat gets a sheet wired to itemListener, in the event's own heat
     * order, and then the parallel heats list is reversed: with heats A, B, C the pages read A, B,
     * C while heats reads C, B, A.
     */
    private void populateHeats(Event event) {
        items.clear();
        heats = new ArrayList();
        List eventHeats = event.getHeats();
        for (int i = 0; i < eventHeats.size(); i++) {
            Heat2 heat = (Heat2) eventHeats.get(i);
            heats.add(heat);
            HeatSheetViewModel heatSheet = new HeatSheetViewModel();
            heatSheet.heatAdapter = itemListener;
            heatSheet.setRound(heat);
            items.add(heatSheet);
        }
        Collections.reverse(heats);
    }

    /**
     * Clears the pages at once and refills them only when the EVENT_RESULTS load emits, so a
     * failed load leaves the pager empty. view must be set, because its context feeds the loader.
     */
    private void loadResults(final Event event) {
        items.clear();

        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
        Bundle resultsArgs = new Bundle();
        resultsArgs.putString("eventId", event.getId());
        resultsArgs.putSerializable("type", EventDataLoader.DataType.EVENT_RESULTS);

        resolveDelegate(view, EventDataLoader.load(view.getContext(), dataLoader, resultsArgs)
        ).subscribe(new DisposableObserver() {
            @Override
            public void onNext(Object item) {
                // Each emitted event fully replaces the pages, so repeated emissions don't stack.
                populateHeats((Event) item);
            }

            @Override
            public void onComplete() {
                // nothing required
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Refreshes only the live flags; the selected tab stays as it is.
     */
    private void updateTabStates() {
        if (eventGroup != null) {
            if (menHeat != null) {
                menTab.isOn.set(menHeat.getStatus().equals(Event.EventStatus.ON));
            }
            if (womenHeat != null) {
                womenTab.isOn.set(womenHeat.getStatus().equals(Event.EventStatus.ON));
            }
        }
    }

    public void bindEvent(Event event) {
        populateHeats(event);
        resolveHeatPair(event);
    }

    /**
     * Resets the pair, then scans the group's event codes for the first one whose gender is
     * opposite to this event's (M with F, or F with M); codes with the same gender or any other
     * gender are skipped. Without a group or a match, the tab events stay null and toggleVisible
     * is left unchanged.
     */
    public void resolveHeatPair(Event event) {
        menHeat = null;
        womenHeat = null;
        otherHeat = null;

        eventGroup = event.getVenue();

        if (eventGroup != null) {
            Tour.Gender gender = event.getTourEvent().getGender();

            List eventCodes = eventGroup.getEventCodes();

            for (int i = 0; i < eventCodes.size(); i++) {
                String code = (String) eventCodes.get(i);
                Event altEvent = new Event(code);
                Tour.Gender altGender = altEvent.getTourEvent().getGender();
                if ((Tour.Gender.M.equals(gender) && Tour.Gender.F.equals(altGender))
                        || (Tour.Gender.F.equals(gender) && Tour.Gender.M.equals(altGender))) {
                    otherHeat = new Event(code);
                    break;
                }
            }

            if (otherHeat != null) {
                toggleVisible.set(true);

                // A match implies the bound event is M or F, so this split covers both cases: an M
                // event selects the men's tab and an F event selects the women's tab.
                if (gender.equals(Tour.Gender.M)) {
                    menHeat = event;
                    womenHeat = otherHeat;
                    selectedTab = 0;

                    menTab.setSelected(true);
                    womenTab.setSelected(false);
                    // Only this branch seeds the counterpart's live flag here; updateTabStates
                    // refreshes both flags later.
                    womenTab.isOn.set(otherHeat.getStatus().equals(Event.EventStatus.ON));
                } else {
                    menHeat = otherHeat;
                    womenHeat = event;
                    selectedTab = 1;

                    menTab.setSelected(false);
                    womenTab.setSelected(true);
                }
            }
        }
    }

    /**
     * Marks the now-playing heat on every page, then finds the current heat in the reversed heats
     * list and maps that position back to a page index. With heats C, B, A and current heat C
     * found at i = 0, the index is 3 - 1 - 0 = 2, which is C's page. heats must already exist, so
     * populateHeats has to run first.
     */
    public void selectHeat(Round heat) {
        for (int i = 0; i < items.size(); i++) {
            HeatSheetViewModel sheet = (HeatSheetViewModel) items.get(i);
            sheet.updateNowPlaying(heat);
        }
        Heat2 currentHeat = heat.getCurrentHeat();
        for (int i = 0; i < heats.size(); i++) {
            Heat2 r = (Heat2) heats.get(i);
            if (r.getKey().equals(currentHeat.getKey())) {
                int index = heats.size() - 1 - i;
                selectedIndex.set(index);
            }
        }
    }

    /**
     * Binds the men's tab as the binding's presenter and the women's tab as its adapter model,
     * then sets their localized labels.
     */
    public void setupTabs(Context context, HomeTabsBinding binding) {
        binding.setPresenter(this.menTab);
        binding.setAdapterModel(this.womenTab);
        menTab.label.set(context.getString(R.string.men));
        womenTab.label.set(context.getString(R.string.women));
    }

    public void dismissView() {
        if (view != null) {
            view.dismiss();
        }
    }

    /**
     * Choosing the tab that is already selected does nothing. The tab holding the counterpart
     * built from an event code (its id equals otherHeat's) is fetched through loadResults, while
     * the tab holding the bound event is rebuilt directly from its heats. The tab's event is read
     * again for analytics, so this method should only run after resolveHeatPair has found a pair.
     */
    public void selectTab(int index) {
        if (index == this.selectedTab) {
            return;
        }

        selectedTab = index;

        if (index == 0) {
            menTab.setSelected(true);
            womenTab.setSelected(false);

            if (menHeat != null && otherHeat != null && menHeat.getId().equals(otherHeat.getId())) {
                loadResults(menHeat);
            } else {
                populateHeats(menHeat);
            }

            AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click",
                    "men's heats", menHeat.getTitle(), null,
                    menHeat.getTourEvent().getCode(), "heat", null,
                    null, null, null, null, "results", null);

        } else {
            menTab.setSelected(false);
            womenTab.setSelected(true);

            if (womenHeat != null && otherHeat != null && womenHeat.getId().equals(otherHeat.getId())) {
                loadResults(womenHeat);
            } else {
                populateHeats(womenHeat);
            }

            AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click",
                    "women's heats", womenHeat.getTitle(), null,
                    womenHeat.getTourEvent().getCode(), "heat", null,
                    null, null, null, null, "results", null);

        }
    }

    /**
     * Forwards a round update to every page's updateAthlete.
     */
    public void updateHeatItems(Round round) {
        for (int i = 0; i < items.size(); i++) {
            HeatSheetViewModel sheet = (HeatSheetViewModel) items.get(i);
            sheet.updateAthlete(round);
        }
    }

    /**
     * With a joint group, an update for a men's or women's event is ignored unless that gender's
     * tab is selected. Updates for other genders, or when there is no group, reach every page.
     */
    public void filterByTab(Event event) {
        updateTabStates();
        if (eventGroup != null) {
            final Tour.Gender gender = event.getTourEvent().getGender();
            if ((Tour.Gender.M.equals(gender) && !menTab.selected.get())
                    || (Tour.Gender.F.equals(gender) && !womenTab.selected.get())) {
                return;
            }
        }

        for (int i = 0; i < items.size(); i++) {
            HeatSheetViewModel sheet = (HeatSheetViewModel) items.get(i);
            sheet.updateEvent(event);
        }
    }
}
