/*
 * Keeps the observable list of heat rows for one Heat2, plus the section headers around the
 * selected heat. setRound rebuilds one HeatViewModel per Round from getRounds, each taking
 * heatAdapter as its listener, so heatAdapter has to be assigned before setRound to reach the
 * rows. updateNowPlaying removes old headers, marks the selected heat on every row and inserts
 * NOWPLAYING and UPNEXT headers. updateEvent and updateAthlete forward changes to each heat row
 * and pass over headers.
 */
package app.broadcast;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.lorbebex.android.R;

import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import app.itembinding.AthleteList;
import app.databinding.ObservableViewModel;

import java.util.Iterator;

public class HeatSheetViewModel extends ObservableViewModel {
    public WatchHeatsCallback heatAdapter = null;
    public final ObservableList items = new ObservableArrayList();
    public final AthleteList viewTypes;
    public ObservableInt nowPlayingIndex;
    private Heat2 round;

    public HeatSheetViewModel() {
        // Registers the two row view-model classes with their layouts, so one list can hold header
        // rows and heat rows mixed.
        this.viewTypes = (new AthleteList()).register(SectionHeaderViewModel.class, 15, R.layout.row_watch_heat_sheet_header).register(HeatViewModel.class, 8, R.layout.row_watch_round_heat);
        this.nowPlayingIndex = new ObservableInt(0);
    }

    public String getTitle() {
        // Before setRound has run, the title falls back to the literal "Round".
        return this.round == null ? "Round" : this.round.getName();
    }

    public void updateEvent(Event event) {
        for(int index = 0; index < this.items.size(); ++index) {
            Object object = this.items.get(index);
            if (object instanceof HeatViewModel) {
                ((HeatViewModel)object).onEventChanged(event);
            }
        }

    }

    public void setRound(Heat2 round) {
        this.round = round;
        // Clearing first drops the old rows and any headers, so the list holds only this round's
        // rows until updateNowPlaying adds headers.
        this.items.clear();
        Iterator roundIterator = round.getRounds().iterator();

        while(roundIterator.hasNext()) {
            Round event = (Round)roundIterator.next();
            HeatViewModel viewModel = new HeatViewModel();
            // Rows start with their athletes hidden.
            viewModel.showAthletes.set(false);
            viewModel.listener = this.heatAdapter;
            viewModel.loadHeat(round, event);
            this.items.add(viewModel);
        }

    }

    public void updateNowPlaying(Round selectedHeat) {

        // Removes headers left by an earlier call before positions are searched.
        for(int i = 0; i < this.items.size(); ++i) {
            Object object = this.items.get(i);
            if (object instanceof SectionHeaderViewModel) {
                this.items.remove(object);
            }
        }

        int nowPlayingPosition = -1;

        for(int i = 0; i < this.items.size(); ++i) {
            Object object = this.items.get(i);
            if (object instanceof HeatViewModel) {
                HeatViewModel viewModel = (HeatViewModel)object;
                // If several rows share the id, the last one's position is kept.
                if (viewModel.heat.getId().equals(selectedHeat.getId())) {
                    nowPlayingPosition = i;
                }

                viewModel.setSelectedHeat(selectedHeat);
            }
        }

        // Without a match no header is added, and nowPlayingIndex keeps its old value.
        if (nowPlayingPosition != -1) {
            this.items.add(nowPlayingPosition, new SectionHeaderViewModel(SectionHeaderViewModel.Section.NOWPLAYING));
            // the header goes before the heat that follows the now playing one
            if (nowPlayingPosition + 2 != this.items.size()) {
                this.items.add(nowPlayingPosition + 2, new SectionHeaderViewModel(SectionHeaderViewModel.Section.UPNEXT));
            }

            // The stored index points at the NOWPLAYING header, not at the selected heat itself.
            this.nowPlayingIndex.set(nowPlayingPosition);
        }

    }

    public void updateAthlete(Round athlete) {
        for(int i = 0; i < this.items.size(); ++i) {
            Object object = this.items.get(i);
            if (object instanceof HeatViewModel) {
                HeatViewModel viewModel = (HeatViewModel)object;
                viewModel.refreshHeat(athlete);
            }
        }

    }
}
