/*
 * Backs the home page's upcoming-events section through data binding. bind stores the content's
 * events and callbacks, fills the header fields and opens the "qs" tab. selectTab then rebuilds
 * items with one card per event whose tour type matches the tab. athleteList lays out each card
 * and wires it to the callbacks.
 */
package app.home;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import analytics.RestoringObservableList;

import app.content.Content;
import app.content.Event;
import app.content.Tour;
import app.databinding.ObservableViewModel;
import app.fragments.ScheduleFragment;
import app.itembinding.AthleteList;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.util.List;

/**
 * The home page's upcoming events: the section's title and caption, two tour tabs ("qs" and
 * "jun") and the cards of the selected tour's events. A card tap goes to the callbacks; the
 * overflow opens the full schedule.
 */
public class ListViewModel extends ObservableViewModel {

    /**
     * Card taps arrive through the inherited event-click listener methods; onError reports
     * failures.
     */
    public interface Callbacks extends EventCardViewModel.EventClickListener {
        void onError(Throwable error);
    }

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableField<String> header = new ObservableField<>();
    public ObservableField<String> selectedTab = new ObservableField<>();
    /**
     * Both tab buttons start unselected; selectTab sets the chosen button to the selected colour.
     */
    public ObservableInt topColor = new ObservableInt(R.color.schedule_yearly_monthly_button_text_color);
    public ObservableInt bottomColor = new ObservableInt(R.color.schedule_yearly_monthly_button_text_color);
    /**
     * Cleared and rebuilt on every selectTab.
     */
    public RestoringObservableList items = new RestoringObservableList();
    /**
     * The lambda reads this.listener each time a card is bound, not when it is registered, so
     * cards bound after bind get the current callbacks.
     */
    public AthleteList athleteList = new AthleteList()
            .register(EventCardViewModel.class, (binding, position, item) -> binding
                    .setLayout(15, R.layout.rv_item_home_upcoming_event)
                    .setListener(10, this.listener));

    private Callbacks listener;
    /**
     * Raw list; every element must be an Event, because selectTab casts each one.
     */
    private List events;

    /**
     * Call this before selectTab: until then events is null and every tab shows no cards. Each
     * call resets the section to the "qs" tab.
     */
    public void bind(Content content, Callbacks listener) {
        this.listener = listener;
        this.events = content.getEvents();
        title.set(content.getTitle());
        subtitle.set(content.getLinkUrl());
        header.set(content.getLabel());
        selectTab("qs");
    }

    /** Shows the events of the tour whose type is tab, and marks that tab's button. */
    public void selectTab(String tab) {
        // topColor marks the "jun" button and bottomColor the "qs" one; any other tab leaves both
        // buttons unselected.
        selectedTab.set(tab);
        topColor.set("jun".equals(tab) ? R.color.schedule_yearly_monthly_button_selected_text_color
                : R.color.schedule_yearly_monthly_button_text_color);
        bottomColor.set("qs".equals(tab) ? R.color.schedule_yearly_monthly_button_selected_text_color
                : R.color.schedule_yearly_monthly_button_text_color);
        // Cleared before the null check, so with no events the section shows empty rather than
        // stale cards.
        items.clear();
        if (events == null) {
            return;
        }
        for (Object item : events) {
            Tour tour = ((Event) item).getTourEvent();
            // Case-insensitive match: tab "qs" keeps tours of type "QS" or "qs" but not "jun".
            // Events without a tour are skipped.
            if (tour != null && tab.equalsIgnoreCase(tour.getType())) {
                items.add(new EventCardViewModel((Event) item));
            }
        }
    }

    /**
     * The view must belong to a SingleActivity, because its context is cast to one.
     */
    public void onOverflowClick(View view) {
        ((SingleActivity) view.getContext()).showFragment(new ScheduleFragment());
    }
}
