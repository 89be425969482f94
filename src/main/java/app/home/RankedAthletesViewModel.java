package app.home;

import android.util.Pair;

import app.content.Athlete;
import app.content.AthleteEntry;
import app.content.Heat;
import app.databinding.ObservableViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankedAthletesViewModel extends ObservableViewModel {

    public List rankings;

    /**
     * heats holds Pairs of a Heat and its athlete list. An empty list leaves rankings null.
     */
    public void bindRankings(List heats) {
        if (heats.size() == 0) {
            return;
        }

        Map<Integer, List<AthleteEntry>> scores = new HashMap<>();

        for (Object pair : heats) {
            Heat heat = (Heat) ((android.util.Pair)pair).first;
            List items = (List)((android.util.Pair)pair).second;

            for (Object item : items) {
                Athlete athlete = (Athlete)item;
                Integer score = athlete.getRankStatRank(heat);

                // An athlete ranked above 5 ends the scan of the rest of that heat only. Later
                // heats are still read.
                if (score <= 5) {
                    if (scores.containsKey(score)) {
                        scores.get(score).add(new AthleteEntry(heat, athlete, false));
                    } else {
                        List<AthleteEntry> athletes = new ArrayList<>();
                        // The first entry for each rank is flagged true, and later entries
                        // with the same rank are flagged false.
                        athletes.add(new AthleteEntry(heat, athlete, true));
                        scores.put(score, athletes);
                    }
                } else {
                    break;
                }

            }
        }

        // Entries are ordered by ascending rank, and by encounter order within a rank.
        // Example: {3: [a, b], 1: [c]} gives c, a, b.
        List<Integer> keys = new ArrayList<>(scores.keySet());
        Collections.sort(keys);

        List<AthleteEntry> entries = new ArrayList<>();
        for (Integer key : keys) {
            List<AthleteEntry> athletes = scores.get(key);
            for (AthleteEntry athlete : athletes) {
                entries.add(athlete);
            }
        }

        this.rankings = entries;
    }

}
