/*
 * Builds the heat sheet as one HeatSheetRoundViewModel per round of a WatchEvent and fans event
 * results, heat refreshes and the current heat out to every round. loadEvent must run first: it
 * fills roundItems in event order and keeps a reversed copy of the rounds, which
 * moveToCurrentRound uses after inserting headers in each round to compute selectedIndex, the
 * position of the current heat's round in roundItems.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;

import com.lorbebex.android.R;
import com.lorbebex.base.BaseViewModel;
import app.content.Heat;
import app.content.Round;
import com.lorbebex.model.WatchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Models the heat sheet, which comprises round items with nested heat viewmodel items
 */
public class HeatSheetViewModel extends BaseViewModel {

    public HeatSheetListener listener = null;
    /**
     * Passed to each round view model in loadEvent, so it must be set before that call.
     */
    public HeatListener heatListener = null;

    public final c.a.a.e_2<HeatSheetRoundViewModel> roundItemBinding = c.a.a.e_2.a(7, R.layout.watch_heat_sheet_round);
    public final ObservableList<HeatSheetRoundViewModel> roundItems = new ObservableArrayList<>();

    public ObservableInt selectedIndex = new ObservableInt(0);

    public final c.a.a.d_2.a_2<HeatSheetRoundViewModel> titleFormatter = new c.a.a.d_2.a_2<HeatSheetRoundViewModel>() {
        @Override
        public CharSequence a(int index, HeatSheetRoundViewModel roundViewModel) {
            return roundViewModel.getTitle();
        }
    };

    /**
     * Reversed copy of the event's rounds; the local variable of the same name in loadEvent is the
     * event's own list, which is not reversed.
     */
    List<Round> rounds;

    public void loadEvent(WatchEvent event) {

        roundItems.clear();

        rounds = new ArrayList<>();

        List<Round> rounds = event.getRounds();

        for (int i = 0; i < rounds.size(); i++) {

            Round round = rounds.get(i);

            this.rounds.add(round);

            HeatSheetRoundViewModel roundViewModel = new HeatSheetRoundViewModel();
            roundViewModel.listener = heatListener;
            roundViewModel.loadRound(round);

            roundItems.add(roundViewModel);
        }

        Collections.reverse(this.rounds);
    }

    public void updateResults(WatchEvent event) {

        for (int i = 0; i < roundItems.size(); i++) {

            HeatSheetRoundViewModel roundViewModel = roundItems.get(i);

            roundViewModel.updateResults(event);
        }
    }

    public void updateHeat(Heat heat) {

        for (int i = 0; i < roundItems.size(); i++) {

            HeatSheetRoundViewModel roundViewModel = roundItems.get(i);

            // update heat state's
            roundViewModel.updateHeat(heat);
        }
    }

    public void moveToCurrentRound(Heat heat) {

        // clear out the headers and populate a new one
        for (int i = 0; i < roundItems.size(); i++) {

            HeatSheetRoundViewModel roundViewModel = roundItems.get(i);
            roundViewModel.insertHeaders(heat);
        }

        // scroll to the selected round
        Round round = heat.getRound();

        for (int i = 0; i < rounds.size(); i++) {

            Round current = rounds.get(i);

            if(current.getId().equals(round.getId())) {

                // Maps back from the reversed list: with rounds A, B, C in the event, rounds holds
                // C, B, A, and a heat in A matches at i = 2, giving 3 - 1 - 2 = 0, A's position in
                // roundItems.
                int index = rounds.size() - 1 - i;

                // save the index for instantiation purposes
                selectedIndex.set(index);
            }
        }
    }

    public void refresh() {
        if(listener != null) {
            listener.onRefresh();
        }
    }
}
