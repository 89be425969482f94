/*
 * Presents one heat as a status line, a header and an athlete list; once the user reveals that
 * heat's spoiler, the rows are rank-sorted and flagged as placeholders. loadHeat is the entry
 * point and must succeed first, because most other methods read the stored heat. For a new heat it
 * rebuilds the list, and for the same heat it refreshes the rows in place. The spoiler choice
 * lives in shared preferences keyed by heat id: revealSpoiler writes it and every load reads it.
 * onEventChanged resets the display flags and reloads the stored heat.
 */
package app.broadcast;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import analytics.AnalyticsTracker;

import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import app.databinding.ObservableViewModel;
import app.databinding2.ItemBinder;
import app.databinding2.MediaBaseBinding;
import app.itembinding.AthleteList;
import app.text.DateTextFormatter;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.sly.SlyDateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeatViewModel extends ObservableViewModel {

    public static final String TAG = "h";

    public Heat2 round;
    public Round heat;
    /**
     * Built anew from round.getName() on each load and passed to every result row.
     */
    public Event currentHeat;
    public WatchHeatsCallback listener = null;
    public ObservableBoolean spoilerShown = new ObservableBoolean(false);
    public ObservableBoolean showAthletes = new ObservableBoolean(true);
    public ObservableBoolean showStatus = new ObservableBoolean(true);
    public ObservableField statusText = new ObservableField();
    public ObservableField headerText = new ObservableField();
    public ObservableBoolean showRibbon = new ObservableBoolean(true);
    public ObservableField unavailableText = new ObservableField();
    public ObservableBoolean showUnavailable = new ObservableBoolean(false);
    public ObservableBoolean selected = new ObservableBoolean(false);
    public ObservableBoolean isComplete = new ObservableBoolean(false);
    public ObservableBoolean isRoundLocked = new ObservableBoolean(false);

    private boolean isFinals;
    private boolean inverseLayout = false;
    private boolean spoilerEnabled = false;
    /**
     * Mixed list: HeatResultViewModel rows for known athletes first, then UnknownAthleteRow
     * padding.
     */
    public final ObservableList athletes = new ObservableArrayList<>();

    /**
     * Athlete rows pick the normal or inverse layout when they are bound, so setInverseLayout
     * should be called before rows bind.
     */
    public final AthleteList itemAdapter = new AthleteList()
            .register(UnknownAthleteRow.class, 2, R.layout.include_heat_athlete_unknown)
            .register(HeatResultViewModel.class, new ItemBinder() {
                @Override
                public void bind(MediaBaseBinding binding, int i, Object item) {
                    bindAthlete(binding, i, (HeatResultViewModel) item);
                }

                private void bindAthlete(MediaBaseBinding binding, int i, HeatResultViewModel result) {
                    binding.setLayout(6, inverseLayout ? R.layout.include_heat_athlete_inverse : R.layout.include_heat_athlete);
                }
            });

    /**
     * Orders athletes by heat.getFloatValue of their id, highest first, so values 7.5 and 3.2 put
     * the 7.5 athlete ahead. Collections.sort is stable, so equal values keep their relative
     * order.
     */
    private Comparator rankComparator = new Comparator<Athlete>() {

        @Override
        public int compare(Athlete existing, Athlete contestant) {
            if (heat.getFloatValue(existing.getId()) > heat.getFloatValue(contestant.getId())) {
                return -1;
            } else if (heat.getFloatValue(existing.getId()) < heat.getFloatValue(contestant.getId())) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Appends rather than replaces, so callers clear athletes first. Sorting happens only for
     * placeholder rows, and it sorts the list returned by getPriorities in place. When the round
     * isn't locked, unknown rows pad the list to heat.getNumber(): 2 athletes in a heat numbered 4
     * add 2 padding rows, while a locked round or a full list adds none.
     */
    private void addAthletes(boolean placeHolder) {
        List priorityList = heat.getPriorities();
        if (placeHolder) {
            Collections.sort(priorityList, rankComparator);
        }
        int i;
        for (i = 0; i < priorityList.size(); i++) {
            Athlete priority = (Athlete) priorityList.get(i);
            HeatResultViewModel result = new HeatResultViewModel();
            result.bind(priority, currentHeat, round, heat);
            result.isPlaceholder.set(placeHolder);
            athletes.add(result);
        }

        if (priorityList.size() < heat.getNumber() && !isRoundLocked.get()) {
            for (i = 0; i < heat.getNumber() - priorityList.size(); i++) {
                athletes.add(new UnknownAthleteRow());
            }
        }
    }

    /**
     * Reports a change when the rank-sorted priorities differ from the current rows in count, in
     * id at any position, or when a row at one of those positions is padding. Padding raises the
     * row count, so any padded list counts as changed: 2 athletes plus 2 unknown rows compare 2
     * against 4.
     */
    private boolean hasChanges() {
        boolean changed = false;
        List priorityList = heat.getPriorities();
        Collections.sort(priorityList, rankComparator);
        if (priorityList.size() != athletes.size()) {
            changed = true;
        } else {
            int i;
            for (i = 0; i < priorityList.size(); i++) {
                Athlete priority = (Athlete) priorityList.get(i);
                Object viewModel = athletes.get(i);
                if (!(viewModel instanceof HeatResultViewModel)) {
                    changed = true;
                    break;
                }
                HeatResultViewModel result = (HeatResultViewModel) viewModel;
                if (!result.heat.getId().equals(priority.getId())) {
                    changed = true;
                    break;
                }
            }

        }
        return changed;
    }

    /**
     * Starts from the round's name. For finals, a heat suffix is added only when the round holds
     * more than one heat. For other rounds that are not ON, a name that differs from the generic
     * round-number label gets the heat suffix, while a missing name, or one equal to that label
     * ignoring case, is replaced by the combined round-and-heat label so the number isn't shown
     * twice. A non-final round that is ON keeps its bare name.
     */
    private void updateStatus() {
        Context context = AspApplication.getInstance().getApplicationContext();
        String round_num = String.format(context.getString(R.string.event_ribbon_status_on_round), new Object[]{round.getNumber()}).toLowerCase();
        String status = round.getRoundName();
        if (isFinals) {
            if (round.getRounds().size() > 1) {
                status = status + " - " + String.format(context.getString(R.string.event_ribbon_status_on_heat), new Object[]{heat.getRank()});
            }
        } else if (!Heat2.HeatState.ON.equals(round.getState())) {
            status = status != null && !status.toLowerCase().equals(round_num) ? status + " - " + String.format(context.getString(R.string.event_ribbon_status_on_heat), new Object[]{heat.getRank()}) : String.format(context.getString(R.string.event_ribbon_status_on_round_heat), new Object[]{round.getNumber(), heat.getRank()});
        }

        // After formatting, only the whole word Of is lowercased.
        statusText.set(DateTextFormatter.format(status).replaceAll("\\bOf\\b", "of"));
    }

    /**
     * Rebuilds on any change. Otherwise it rebinds the existing result rows to the new round and
     * heat, keeping the same row objects and their current placeholder flags.
     */
    private void refreshAthletes(boolean placeHolder) {
        boolean areChanges = hasChanges();
        if (areChanges) {
            athletes.clear();
            addAthletes(placeHolder);
        } else {
            int i;
            for (i = 0; i < athletes.size(); i++) {
                Object item = athletes.get(i);
                if (item instanceof HeatResultViewModel) {
                    HeatResultViewModel res = (HeatResultViewModel) item;
                    res.bind(res.heat, currentHeat, round, heat);
                }
            }
        }

    }

    /**
     * Without a listener there is no context to read from, so the spoiler counts as off. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    private boolean loadSpoilerPreference() {
        boolean spoilerOn = false;
        if (listener != null) {
            Context context = listener.getContext();
            SharedPreferences prefs = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", 0);
            String id = String.format(context.getString(R.string.watch_heat_spoiler), new Object[]{heat.getId()});
            spoilerOn = prefs.getBoolean(id, false);
        }
        return spoilerOn;
    }

    /**
     * A missing round or heat is only logged and nothing changes.
     */
    public void loadHeat(Heat2 round, Round heat) {
        boolean newHeat = true;
        Context context = AspApplication.getInstance().getApplicationContext();
        if (round == null) {
            AspApplication.logInfo(TAG, "loadHeat error: " + context.getResources().getString(R.string.event_round_missing));
        } else if (heat == null) {
            AspApplication.logInfo(TAG, "loadHeat error: " + context.getResources().getString(R.string.event_heat_missing));
        } else {

            // The same heat id as before means a refresh, so rows are updated in place instead of
            // rebuilt.
            if (this.heat != null && this.heat.getId().equals(heat.getId())) {
                newHeat = false;
            }

            this.round = round;
            this.heat = heat;
            currentHeat = new Event(round.getName());

            // round, heat and isFinals must all be set before updateStatus, which reads all three.
            isFinals = Event.EventFormat.FINALS.equals(currentHeat.getFormat());

            updateStatus();

            spoilerEnabled = loadSpoilerPreference();
            // Set before the rows are built, because addAthletes skips padding for a locked round.
            isRoundLocked.set(round.isLocked());

            if (newHeat) {
                athletes.clear();
                addAthletes(spoilerEnabled);
            } else {
                refreshAthletes(spoilerEnabled);
            }

            // Only a finished heat without content touches the unavailable notice; other heats
            // keep its previous state, which onEventChanged resets to hidden.
            if (heat.isFinished() && heat.getContent() == null) {
                Event event = new Event(round.getName());
                if (!event.isEventOver()) {
                    showUnavailable.set(true);
                    unavailableText.set(context.getString(R.string.watch_available_soon));
                } else {
                    showUnavailable.set(false);
                }
            }

            // Complete takes priority over finished; an active heat that isn't finished leaves the
            // header and status as they were.
            if (heat.isComplete()) {
                isComplete.set(true);
                selected.set(true);
                showRibbon.set(false);
                showStatus.set(true);
            } else if (heat.isFinished()) {
                String time_elapsed = SlyDateUtil.timeAgo(context, heat.getTimestamp());
                String status = String.format(context.getString(R.string.watch_ended), new Object[]{time_elapsed});
                headerText.set(status);
                showStatus.set(true);
            } else if (!heat.isActive()) {
                headerText.set(DateTextFormatter.format(context.getString(R.string.event_round_heat_header_upcoming)));
                showStatus.set(false);
            }

            // Applied last, so a revealed spoiler hides the status whatever the branches above
            // chose.
            if (spoilerEnabled) {
                showStatus.set(false);
            }
        }
    }

    /**
     * A null heat deselects. Otherwise selection follows id equality with the loaded heat, which
     * must exist.
     */
    public void setSelectedHeat(Round heat) {
        if (heat == null || !heat.getId().equals(this.heat.getId())) {
            selected.set(false);
        } else {
            selected.set(true);
        }
    }

    /**
     * Does nothing for a complete heat or when there is no listener. The analytics call sends an
     * empty title when the heat has no content.
     */
    public void openHeatResults() {
        if (listener != null && !isComplete.get()) {
            listener.onHeatReplay(heat);
            Content content = heat.getContent();

            AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click",
                    "heats results detail", currentHeat.getFormat().toString().toLowerCase(),
                    null, currentHeat.getTourEvent().getType(), "heat", heat.getRoundLabel(),
                    currentHeat.getId(), content!=null?content.getTitle():"", currentHeat.getSeriesName(),currentHeat.getTitle(),
                    "results", null);
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before onHeatSelected is called; later
     * loads read it back through loadSpoilerPreference.
     */
    public void revealSpoiler() {
        showStatus.set(false);
        spoilerShown.set(true);
        Context context = listener != null ? listener.getContext() : AspApplication.getInstance().getApplicationContext();
        String id = String.format(context.getString(R.string.watch_heat_spoiler), new Object[]{heat.getId()});
        SharedPreferences prefs = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(id, true);
        edit.commit();

        if (listener != null) {
            listener.onHeatSelected(heat);
        }

    }

    /**
     * Ignores rounds for other heats. Rebuilds the rows from the stored heat using a freshly read
     * spoiler flag, then hides the status.
     */
    public void refreshHeat(Round round) {
        if (!round.getId().equals(heat.getId())) {
            return;
        }

        spoilerEnabled = loadSpoilerPreference();

        athletes.clear();
        addAthletes(spoilerEnabled);
        spoilerShown.set(spoilerEnabled);
        for (int i = 0; i < athletes.size(); i++) {
            Object item = athletes.get(i);
            if (item instanceof HeatResultViewModel) {
                HeatResultViewModel res = (HeatResultViewModel) item;
                res.isPlaceholder.set(spoilerEnabled);
            }
        }
        showStatus.set(false);
    }

    public void setInverseLayout(boolean inverse) {
        inverseLayout = inverse;
    }

    /**
     * Resets the completion, selection, ribbon and unavailable flags, then reloads the stored
     * round and heat. Before any successful loadHeat both are null, so the reload only logs.
     */
    public void onEventChanged(Event event) {
        boolean status_loaded = false;
        isComplete.set(status_loaded);
        selected.set(false);
        showRibbon.set(true);
        showUnavailable.set(status_loaded);
        loadHeat(round, heat);
    }
}
