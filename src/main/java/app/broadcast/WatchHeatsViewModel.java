/*
 * Keeps the rows for one heat set of an event, the index of the selected row and the ad setup
 * shown beside them. loadHeats picks a heat set once and caches it in heatSet. selectHeat and
 * onEventChanged replace the set when a round or event points to one with another key and rebuild
 * the rows; otherwise they update the existing rows in place. Each row gets callback as its
 * listener when it is created, so callback should be set before rows are built. When no heats
 * exist the ad grows from a banner to a medium rectangle.
 */
package app.broadcast;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.google.android.gms.ads.AdSize;
import com.lorbebex.android.R;

import app.itembinding.AthleteList;
import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import app.databinding.ObservableViewModel;
import app.ui2.AdTags;

import java.util.List;

public class WatchHeatsViewModel extends ObservableViewModel {

    public WatchHeatsCallback callback = null;

    /**
     * Holds HeatViewModel rows; the loops below cast each element to that type.
     */
    public final ObservableList heats = new ObservableArrayList();
    public final AthleteList heatBinding = new AthleteList()
            .register(HeatViewModel.class, 8, R.layout.include_watch_event_heat);
    public ObservableInt selectedHeatIndex = new ObservableInt(0);

    public String adUnitId = null;
    public ObservableField heatInfo = new ObservableField();
    public ObservableField heatDetail = new ObservableField();
    public ObservableField extras = new ObservableField(new Bundle());
    public ObservableBoolean hasHeats = new ObservableBoolean(true);
    public ObservableField adSize = new ObservableField(AdSize.BANNER);

    private Heat2 heatSet = null;
    private boolean selectable = false;
    private boolean selectedOnly = false;
    private boolean replayMode = false;

    /**
     * Appends one row per round without clearing first, so callers clear heats when they replace
     * the set.
     */
    private void addHeats(Heat2 heatSet) {
        for (Round heat : heatSet.getRounds()) {
            HeatViewModel vm = new HeatViewModel();
            vm.listener = callback;
            vm.loadHeat(heatSet, heat);

            if (selectable) {
                vm.refreshHeat(heat);
            }

            heats.add(vm);
        }

        // When the chosen round is complete, selection moves to the last complete row: rounds
        // complete, complete, open give index 1.
        if (selectedOnly) {
            for (int i = 0; i < heats.size(); ++i) {
                HeatViewModel heat = (HeatViewModel) heats.get(i);
                if (heat.heat.isComplete()) {
                    selectedHeatIndex.set(i);
                }
            }
        }
    }

    /**
     * A null set, null rounds or an empty round list all count as no heats.
     */
    private void updateHeatsVisibility(Heat2 heatSet) {
        if (heatSet != null && heatSet.getRounds() != null && !heatSet.getRounds().isEmpty()) {
            addHeats(heatSet);
            hasHeats.set(true);
            adSize.set(AdSize.BANNER);
        } else {
            hasHeats.set(false);
            adSize.set(AdSize.MEDIUM_RECTANGLE);
        }
    }

    /**
     * Always clears the rows but picks a heat set only when none is cached: a live event takes its
     * current heat, any other the first of getHeats, and replay mode overrides both with
     * getFirstHeat.
     */
    public void loadHeats(Event event) {
        heats.clear();

        if (heatSet == null) {
            if (event.isLiveEvent()) {
                heatSet = event.getCurrentHeat();
            } else {
                // This local list shadows the heats field inside the block.
                List<Heat2> heats = event.getHeats();
                if (!heats.isEmpty()) {
                    heatSet = heats.get(0);
                }
            }
            if (replayMode) {
                heatSet = event.getFirstHeat();
            }
        }

        updateHeatsVisibility(heatSet);
    }

    /**
     * selectedOnly records whether the picked round is complete and stays set for later addHeats
     * and onEventChanged calls. Rows are rebuilt only when the round belongs to a set with another
     * key. Every row is then told the selection, and the row with the same id becomes
     * selectedHeatIndex.
     */
    public void selectHeat(Round heat) {
        selectedOnly = heat.isComplete();
        Heat2 heatSet = heat.getCurrentHeat();
        if (this.heatSet == null || !heatSet.getKey().equals(this.heatSet.getKey())) {
            heats.clear();
            this.heatSet = heatSet;
            addHeats(heatSet);
        }

        for (int i = 0; i < heats.size(); ++i) {
            HeatViewModel vm = (HeatViewModel) heats.get(i);
            vm.setSelectedHeat(heat);

            if (vm.heat.getId().equals(heat.getId())) {
                selectedHeatIndex.set(i);
            }
        }
    }

    /**
     * The ad unit comes from the iu query parameter, and AdTags parses the custom parameters into
     * the extras bundle.
     */
    public void parseHeatUrl(String url) {
        Uri uri = Uri.parse(url);
        Bundle params = AdTags.parseCustomParams(Uri.parse(url));
        adUnitId = uri.getQueryParameter("iu");
        extras.set(params);
    }

    public void requestRefresh() {
        if (callback != null) {
            callback.onRefreshRequested();
        }
    }

    public void refreshHeats(Round dummy) {
        for (int i = 0; i < heats.size(); ++i) {
            HeatViewModel heat = (HeatViewModel) heats.get(i);
            heat.refreshHeat(dummy);
        }
    }

    /**
     * Takes effect on the next loadHeats or onEventChanged, which then use the event's first heat.
     */
    public void setReplayMode(boolean replayMode) {
        this.replayMode = replayMode;
    }

    /**
     * With no heat set, the rows stay as they are and only hasHeats and the ad size change. A set
     * with a new key replaces heatSet before loadHeats, so the cache check there keeps it. With
     * the same key each row is updated from the event, and in selectedOnly mode selection moves to
     * a complete row whose status is ON.
     */
    public void onEventChanged(Event event) {
        Heat2 currentHeat = event.getCurrentHeat();
        if (replayMode) {
            currentHeat = event.getFirstHeat();
        }

        if (currentHeat == null) {
            hasHeats.set(false);
            adSize.set(AdSize.MEDIUM_RECTANGLE);
            return;
        }

        // heatSet may still be null if no heats were loaded by loadHeats or selectHeat.
        if (heatSet == null || !currentHeat.getKey().equals(heatSet.getKey())) {
            heatSet = currentHeat;
            loadHeats(event);
        } else {
            for (int i = 0; i < heats.size(); ++i) {
                HeatViewModel vm = (HeatViewModel) heats.get(i);
                vm.onEventChanged(event);

                if (selectedOnly && vm.heat.isComplete() && Round.State2.ON.equals(vm.heat.getStatus())) {
                    selectedHeatIndex.set(i);
                }
            }
        }
    }
}
