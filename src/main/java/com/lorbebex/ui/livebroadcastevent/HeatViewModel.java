package com.lorbebex.ui.livebroadcastevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.base.BaseViewModel;
import com.lorbebex.model.Competitor;
import app.content.Heat;
import app.content.Round;
import com.lorbebex.model.WatchEvent;
import com.lorbebex.sly.SlyDateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item view model for Heats within a Round
 */
public class HeatViewModel extends BaseViewModel {

    public Round round;
    public Heat heat;

    public HeatListener listener = null;

    /*
        Configuration
     */
    public ObservableBoolean spoilerRevealed = new ObservableBoolean(false);

    /**
     * Starts hidden; HeatSheetRoundViewModel clears this for its rows.
     */
    public ObservableBoolean isHidden = new ObservableBoolean(true);

    public ObservableBoolean showTitle = new ObservableBoolean(true);

    // ribbon text naming the round and heat
    public ObservableField<String> ribbonText = new ObservableField<>();

    // heat status text
    public ObservableField<String> statusText = new ObservableField<>();
    public ObservableBoolean showLive = new ObservableBoolean(true);

    // notice shown while the heat isn't available to watch
    public ObservableField<String> upcomingText = new ObservableField<>();
    public ObservableBoolean showNotice = new ObservableBoolean(false);

    public ObservableBoolean showEnded = new ObservableBoolean(false);

    public ObservableBoolean showAny = new ObservableBoolean(false);

    /**
     * Chooses between the two athlete layouts in athleteBinding; set it before athletes are bound.
     */
    private boolean inverse = false;
    private boolean spoilerHidden = false;

    /*
        Binders
     */
    public final ObservableList<Object> athletes = new ObservableArrayList<>();
    public final c.a.a.a.a_2<Object> athleteBinding = new c.a.a.a.a_2<Object>()
            .a(HeatUnknownAthleteViewModel.class, 1, R.layout.include_heat_athlete_unknown)
            .a(HeatAthleteViewModel.class, new c.a.a.g_2<HeatAthleteViewModel>() {
      @Override
      public void a(c.a.a.e_2 itemBinding, int position, HeatAthleteViewModel item) {
          itemBinding.b(4, inverse ? R.layout.include_heat_athlete_inverse : R.layout.include_heat_athlete);
      }
    });

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * Athletes are rebuilt only when the heat id changes; otherwise refreshAthletes decides.
     * spoilerHidden holds the stored reveal flag; when true, athletes are sorted by score and the
     * title is hidden.
     */
    public void bind(Round round, Heat heat) {

        // check to see if the heat is different from what we're attached to
        // if so, rebind all athletes
        boolean didChangeHeatId = this.heat == null || !this.heat.getId().equals(heat.getId());

        this.round = round;
        this.heat = heat;

        Context context = AspApplication.getInstance().getApplicationContext();

        updateRibbon();

        spoilerHidden = isSpoilerRevealed();

        // only clear and fill the list if the id changes
        if(didChangeHeatId) {

            athletes.clear();
            populateAthletes(spoilerHidden);
        }
        // heat viewModel stuck around, simply update the list
        else {

            refreshAthletes(spoilerHidden);
        }

        // notice if the heat is unavailable
        if(heat.isFinished() && heat.getReplay() == null) {

            // A new WatchEvent is built from the round's event id to check whether the event is
            // live.
            WatchEvent eventStatus = new WatchEvent(round.getEventId());
            if(!eventStatus.isLive()) {

                showNotice.set(true);
                upcomingText.set(context.getString(R.string.watch_available_soon));
            }
            else {
                showNotice.set(false);
            }
        }

        // heat is live
        if(heat.isLive()) {

            showAny.set(true);
            showEnded.set(true);
            showLive.set(false);
            showTitle.set(true);
        }
        // heat is over
        else if(heat.isFinished()) {

            statusText.set(String.format(context.getString(R.string.watch_ended), SlyDateUtil.timeAgo(context, heat.getEndDate())));
            showTitle.set(true);
        }
        // heat is upcoming
        else if(!heat.hasStarted()) {

            statusText.set(org.apache.a.b.b.a_2.b(context.getString(R.string.event_round_heat_header_upcoming)));
            showTitle.set(false);
        }

        // Must stay last so it overrides every showTitle set above.
        if(spoilerHidden) {
            showTitle.set(false);
        }
    }

    // new results arrived: reset the state flags and rebind the heat
    public void onResultsUpdated(WatchEvent results) {

        // showing heat, not notice
        showAny.set(false);
        // Flags are reset before bind so that only bind's live branch sets them again.
        showEnded.set(false);
        showLive.set(true);
        showNotice.set(false);

        bind(round, heat);
    }

    // show the indicator only if the given heat is this one
    public void onHeatUpdated(Heat current) {

        // A null heat also hides the indicator.
        if(current == null || !current.getId().equals(heat.getId())) {
            showEnded.set(false);
        }
        else {
            showEnded.set(true);
        }
    }

    /*
        Athletes Behavior
     */

    // fills the list with the heat's athletes, sorted by score when revealed
    private void populateAthletes(boolean spoilerHidden) {

        // Populate the array
        List<Competitor> competitors = heat.getCompetitors();

        // Sort by score
        if (spoilerHidden) {
            // Sorts the list returned by getCompetitors in place; unrevealed heats keep the given
            // order.
            Collections.sort(competitors, athleteComparator);
        }

        for(Competitor competitor : competitors) {

            HeatAthleteViewModel athleteViewModel = new HeatAthleteViewModel();
            athleteViewModel.bind(competitor, round, heat);
            athleteViewModel.spoilerHidden.set(spoilerHidden);

            athletes.add(athleteViewModel);
        }

        // for each uninitialized athlete, add a row
        int unknown = heat.getCompetitorCount();

        // Pads with placeholder rows up to the heat's competitor count, e.g. count 4 with 2 known
        // gives 2 unknown rows.
        if(competitors.size() < unknown) {
            for(int i = 0; i < unknown - competitors.size(); i++) {
                athletes.add(new HeatUnknownAthleteViewModel());
            }
        }
    }

    private void refreshAthletes(boolean spoilerHidden) {

        // if the list has changed, repopulate
        if(athletesChanged()) {

            athletes.clear();
            populateAthletes(spoilerHidden);
        }
        else {
            // rebind data to trigger staying elements to update
            for(int i = 0; i < athletes.size(); i++) {

                Object object = athletes.get(i);

                if(object instanceof HeatAthleteViewModel) {

                    HeatAthleteViewModel viewModel = (HeatAthleteViewModel) object;
                    viewModel.bind(viewModel.athlete, round, heat);
                }
            }
        }
    }

    // verifies that athletes in the observable array are present in the heat
    private boolean athletesChanged() {

        List<Competitor> competitors = heat.getCompetitors();
        // Always compares against the score order, whatever the spoiler state, and compares
        // position by position, so a reorder also counts as a change. Placeholder rows make the
        // sizes differ, e.g. 2 competitors against 4 rows, so any unknown rows force a repopulate.
        Collections.sort(competitors, athleteComparator);

        if(competitors.size() != athletes.size()) {
            return true;
        }

        for(int i = 0; i < competitors.size(); i++) {

            Competitor competitor = competitors.get(i);

            Object object = athletes.get(i);

            if(!(object instanceof HeatAthleteViewModel)) {
                return true;
            }

            HeatAthleteViewModel heatAthlete = (HeatAthleteViewModel) object;

            if(!heatAthlete.athlete.getId().equals(competitor.getId())) {
                return true;
            }
        }

        return false;
    }

    /*
        Utility
     */
    private void updateRibbon() {

        Context context = AspApplication.getInstance().getApplicationContext();

        // append the heat to the round name unless the name is just the round label
        String onRound = String.format(context.getString(R.string.event_ribbon_status_on_round), round.getNumber());
        // Compared case-insensitively. A name matching the round label is replaced by the
        // round-and-heat format; any other name gets the heat text appended. Single-heat rounds
        // keep the name as is.
        String target = onRound.toLowerCase();

        String inner = round.getName();

        if (!round.isSingleHeat()) {

            if(inner == null || inner.toLowerCase().equals(target)) {
                inner = String.format(context.getString(R.string.event_ribbon_status_on_round_heat), round.getNumber(), heat.getHeatNumber());
            }
            else {
                inner += " " + String.format(context.getString(R.string.event_ribbon_status_on_heat), heat.getHeatNumber());
            }
        }

        ribbonText.set(org.apache.a.b.b.a_2.b(inner));
    }

    /*
        Comparator: sort athletes by the scores
     */
    private Comparator<Competitor> athleteComparator = new Comparator<Competitor>() {

        @Override
        public int compare(Competitor competitor1, Competitor competitor2) {
            return compareCompetitors(competitor1, competitor2);
        }

        // Highest score first. Ties return 0, and Collections.sort is stable, so tied athletes
        // keep their input order.
        public int compareCompetitors(Competitor competitor1, Competitor competitor2) {

            // >
            if(heat.getScore(competitor1.getId()) > heat.getScore(competitor2.getId())) {
                return -1;
            }
            // <
            else if(heat.getScore(competitor1.getId()) < heat.getScore(competitor2.getId())) {
                return 1;
            }
            // =
            else {
                return 0;
            }
        }
    };

    /*
        Listener interactions
     */
    public void onHeatClick() {

        if(listener != null) {
            listener.onHeatClick(heat);
        }
    }
    public void onSpoilerReveal() {

        showTitle.set(false);
        spoilerRevealed.set(true);

        // remember the reveal for this heat
        Context context = AspApplication.getInstance().getApplicationContext();
        // Must match the key read in isSpoilerRevealed, or reveals won't persist. commit writes
        // synchronously.
        String key = String.format(context.getString(R.string.watch_heat_spoiler), heat.getId());

        SharedPreferences preferences = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(key, true);
        editor.commit();

        // tell host we've done it
        if(listener != null) {
            listener.onSpoilerRevealed(heat);
        }
    }

    /**
     * Ignores refreshes for other heats. For this heat it always rebuilds the list and copies the
     * stored reveal flag into every athlete row.
     */
    public void onHeatRefresh(Heat heat) {

        // ensure the refreshed heat is the current heat
        if(!heat.getId().equals(this.heat.getId())) {
            return;
        }

        spoilerHidden = isSpoilerRevealed();

        // repopulate the array
        athletes.clear();
        populateAthletes(spoilerHidden);

        // set the original spoiler state
        spoilerRevealed.set(spoilerHidden);

        // for every object that is a heat athlete view model, set the spoiler state
        for(int i = 0; i < athletes.size(); i++) {

            Object object = athletes.get(i);

            if(object instanceof HeatAthleteViewModel) {
                ((HeatAthleteViewModel) object).spoilerHidden.set(spoilerHidden);
            }
        }

        showTitle.set(false);
    }

    // does the user want to see this heat?
    private boolean isSpoilerRevealed() {

        // With no listener there is no context to read from, so the heat counts as unrevealed and
        // its athletes stay unsorted.
        if(listener == null) {
            return false;
        }

        // check whether the user revealed the heat
        Context context = listener.getContext();

        SharedPreferences preferences = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);

        String key = String.format(context.getString(R.string.watch_heat_spoiler), heat.getId());

        return preferences.getBoolean(key, false);
    }
}
