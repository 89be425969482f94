/*
 * Holds one round's heat list for the heat sheet: loadRound fills it with a HeatViewModel per
 * heat, updateResults and updateHeat forward changes to those heat items, and insertHeaders places
 * "now playing" and "up next" header items around the current heat. Header items sit in the same
 * list as heats, so every pass over items checks the type before casting.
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

/**
 * Item view model for Rounds in the HeatSheet grid. Contains heats.
 */
public class HeatSheetRoundViewModel extends BaseViewModel {

    /**
     * Copied into each HeatViewModel during loadRound, so it must be set before that call;
     * changing it later does not reach heats already created.
     */
    public HeatListener listener = null;

    private Round round;


    public final ObservableList<Object> items = new ObservableArrayList<>();
    public final c.a.a.a.a_2<Object> itemBinding = new c.a.a.a.a_2<Object>()

            .a(HeatSheetRoundHeaderViewModel.class, 9, R.layout.row_watch_heat_sheet_header)
            .a(HeatViewModel.class, 6, R.layout.row_watch_round_heat);


    public ObservableInt selectedPosition = new ObservableInt(0);

    private Integer selectedIndex = -1;

    public void loadRound(Round round) {

        this.round = round;

        items.clear();
        for(Heat heat : round.getHeats()) {

            HeatViewModel viewModel = new HeatViewModel();
            viewModel.isHidden.set(false);

            viewModel.listener = listener;
            viewModel.bind(round, heat);

            items.add(viewModel);
        }
    }

    public void updateResults(WatchEvent event) {

        for(int i = 0; i < items.size(); i++) {

            Object object = items.get(i);

            if(object instanceof HeatViewModel) {
                ((HeatViewModel) object).onResultsUpdated(event);
            }
        }
    }

    public void updateHeat(Heat heat) {

        for(int i = 0; i < items.size(); i++) {

            Object object = items.get(i);

            if(object instanceof HeatViewModel) {
                ((HeatViewModel) object).onHeatRefresh(heat);
            }
        }
    }

    public void insertHeaders(Heat heat) {

        // first remove any existing headers
        for(int i = 0; i < items.size(); i++) {

            Object object = items.get(i);

            if(object instanceof HeatSheetRoundHeaderViewModel) {
                items.remove(object);
            }
        }

        // selected position is the position of the current heat, based on it's header position
        int selectedPosition = -1;

        for(int i = 0; i < items.size(); i++) {

            Object object = items.get(i);

            if(object instanceof HeatViewModel) {

                HeatViewModel heatViewModel = ((HeatViewModel) object);

                if(heatViewModel.heat.getId().equals(heat.getId())) {
                    selectedPosition = i;
                }

                heatViewModel.onHeatUpdated(heat);
            }
        }

        // Example with heats H0, H1, H2 and H1 current: selectedPosition is 1, the NOWPLAYING
        // header goes to 1 giving [H0, N, H1, H2], and UPNEXT goes to 3, before H2; if H2 were
        // current, 2 + 2 equals the new size 4, so no UPNEXT is added after the last heat.
        // selectedPosition then holds the NOWPLAYING header's index.
        if(selectedPosition != -1) {
            items.add(selectedPosition, new HeatSheetRoundHeaderViewModel(HeatSheetRoundHeaderViewModel.RoundHeaderType.NOWPLAYING));

            if(selectedPosition + 2 != items.size()) {
                items.add(selectedPosition+2, new HeatSheetRoundHeaderViewModel(HeatSheetRoundHeaderViewModel.RoundHeaderType.UPNEXT));
            }

            this.selectedPosition.set(selectedPosition);
        }
    }

    public String getTitle() {

        // Falls back to a fixed label until loadRound has stored a round.
        if(round == null) {
            return "Round";
        }

        return round.getName();
    }
}
