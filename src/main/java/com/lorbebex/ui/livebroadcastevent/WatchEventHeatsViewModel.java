/*
 * Keeps the list of HeatViewModel items for one round of a watched event and tracks which heat is
 * selected. setEvent picks the live event's current round, or else the first round, and rebuilds
 * the list. updateEvent and selectHeat rebuild only when the round id changes; otherwise they pass
 * the new data to every existing item. Items take the view as their listener when they are
 * created, so view should be set before the list is filled.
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

import java.util.List;

public class WatchEventHeatsViewModel extends BaseViewModel {

    public HeatListener view = null;
    /**
     * Every entry is cast to HeatViewModel in this class, so only those may be added.
     */
    public final ObservableList<Object> items = new ObservableArrayList<>();
    public final c.a.a.a.a_2<Object> adapter = new c.a.a.a.a_2<>()
            .a(HeatViewModel.class, 6, R.layout.include_watch_event_heat);
    public ObservableInt selectedPosition = new ObservableInt(0);

    private Round round = null;

    private boolean expanded = false;

    public void setEvent(WatchEvent event) {
        items.clear();

        if (event.isLive()) {
            round = event.getCurrentRound();
        } else {
            List<Round> rounds = event.getRounds();
            if (rounds.size() > 0) {
                round = rounds.get(0);
            }
        }

        if (round != null) {
            populateHeats(round);
        }
    }

    public void updateEvent(WatchEvent event) {
        Round updatedRound = event.getCurrentRound();
        if (updatedRound == null) {
            return;
        }

        // A missing or different round id means a full rebuild through setEvent; the same round
        // only forwards the updated results to each item.
        if (round == null || !updatedRound.getId().equals(round.getId())) {
            setEvent(event);
        } else {
            for (int i = 0; i < items.size(); i++) {
                HeatViewModel viewModel = (HeatViewModel) items.get(i);
                viewModel.onResultsUpdated(event);
            }
        }
    }

    private void populateHeats(Round round) {
        for (Heat heat : round.getHeats()) {
            HeatViewModel viewModel = new HeatViewModel();
            viewModel.listener = view;
            viewModel.bind(round, heat);
            if (expanded) {
                viewModel.onHeatRefresh(heat);
            }
            items.add(viewModel);
        }
    }

    public void requestRefresh() {
        if (view != null) {
            view.onRefreshHeats();
        }
    }

    public void updateHeat(Heat heat) {
        for (int i = 0; i < items.size(); i++) {
            HeatViewModel viewModel = (HeatViewModel) items.get(i);
            viewModel.onHeatRefresh(heat);
        }
    }

    public void selectHeat(Heat heat) {
        Round heatRound = heat.getRound();

        if (round == null || !heatRound.getId().equals(round.getId())) {
            items.clear();
            round = heatRound;
            populateHeats(heatRound);
        }

        // Every item is told about the heat. selectedPosition becomes the index of the item with
        // the same heat id and stays unchanged if none matches.
        for (int i = 0; i < items.size(); i++) {
            HeatViewModel viewModel = (HeatViewModel) items.get(i);
            viewModel.onHeatUpdated(heat);
            if (viewModel.heat.getId().equals(heat.getId())) {
                selectedPosition.set(i);
            }
        }
    }
}
