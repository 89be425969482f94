/*
 * Reads one heat's data from SurfDataReader by heat id, plus per-athlete values keyed by heat id
 * and athlete id. Navigation methods build on each other: getCurrentHeat wraps the id of the round
 * the heat belongs to, getHeat finds the round after it in the event, and getPrevious moves to the
 * next heat of this round or else the first heat of that following round. Status and interference
 * strings are stripped of whitespace and uppercased before enum lookup. Many getters return a
 * reader field other than their name suggests.
 */
package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Round {

    public enum State2 { OVER, UPCOMING, STANDBY, ON }
    public enum Priority { DISQUALIFIED, NON_PRIORITY, PRIORITY, PENALTY_1, PENALTY_2, PENALTY_3 }

    private String id;
    private SurfDataReader repository;

    public Round(String id, SurfDataReader data) {
        this.id = id;
        this.repository = data;
    }

    /**
     * Takes the reader from the application singleton; the two-argument constructor lets a caller
     * supply one instead.
     */
    public Round(String id) {
        this.id = id;
        this.repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
    }

    public Boolean hasValue(String athleteId) {
        return repository.isHeatAthleteInterference(this.id, athleteId);
    }

    /**
     * Returns the reader's heat-live flag.
     */
    public Boolean isComplete() {
        return repository.isHeatLive(this.id);
    }

    public boolean isFinished() {
        // return false if null or false
        return Boolean.TRUE.equals(repository.isHeatOver(this.id));
    }

    public Boolean isActive() {
        return repository.isHeatStarted(this.id);
    }

    public Boolean isPublished() {
      return repository.isHeatTiebreaker(this.id);
    }

    public String getText(String athleteId) {
        return repository.getHeatAthleteNeedsText(this.id, athleteId);
    }

    public Integer getIntValue(String athleteId) {
        return repository.getHeatAthletePlace(this.id, athleteId);
    }

    /**
     * In Portuguese or Spanish the suffix depends only on whether the athlete's gender equals
     * "f", ignoring case. Elsewhere it depends on the last digit of the place: 22 gives "nd", 14
     * gives "th".
     */
    public String getOrdinalSuffix(String athleteId){
        Integer wavePlace = getIntValue(athleteId);

        // Read from the default Locale on every call, so a language change takes effect without
        // rebuilding the Round.
        String language = java.util.Locale.getDefault().getLanguage();
        String gender = new Athlete(athleteId).getGender();
        String suffix = "th";

        if (language.equals("pt") || language.equals("es")) {
            // portuguese and spanish use a for female athletes, o otherwise
            if (gender != null && "f".equals(gender.toLowerCase())) {
                suffix = "a";
            } else {
                suffix = "o";
            }
        } else {
            // wavePlace is unboxed here, so a null place throws NullPointerException in this
            // branch, while the Portuguese and Spanish branch never reads it.
            switch (wavePlace % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }

        return suffix;
    }

    public Float getFloatValue(String athleteId) {
        return repository.getHeatAthleteScore(this.id, athleteId);
    }

    /**
     * The singlet is lowercased with the default locale; a null singlet gives null.
     */
    public String getLowerValue(String athleteId) {
        String singlet = repository.getHeatAthleteSinglet(this.id, athleteId);

        if (singlet == null) {
            return null;
        }

        return singlet.toLowerCase();
    }

    public String getRawValue(String athleteId) {
        return repository.getHeatAthleteStatus(this.id, athleteId);
    }

    /**
     * Each wave id becomes an AthleteProfile; the result is a new list, empty when there are no
     * ids.
     */
    public List getEntries(String athleteId) {
        List entryIds = repository.getHeatWaveIds(this.id, athleteId);
        List<AthleteProfile> entries = new ArrayList<>();
        for(String entryId : (List<String>) entryIds) {
            entries.add(new AthleteProfile(entryId));
        }

        return entries;

    }

    /**
     * Wraps each athlete id of the heat in an Athlete; getAthletes and getCount build on this same
     * list.
     */
    public List getCategories() {
        List athleteIds = repository.getHeatAthleteIds(this.id);
        List<Athlete> athletes = new ArrayList<>();
        for(String athleteId : (List<String>) athleteIds) {
            athletes.add(new Athlete(athleteId));
        }

        return athletes;
    }

    public List<Athlete> getAthletes() {
        return getCategories();
    }

    /**
     * Same shape as getCategories, but from the heat's pre-start athlete ids.
     */
    public List getPriorities() {
        List athleteIds = repository.getHeatPreStartAthleteIds(this.id);
        List<Athlete> athletes = new ArrayList<>();
        for(String athleteId : (List<String>) athleteIds) {
            athletes.add(new Athlete(athleteId));
        }

        return athletes;
    }

    public Float getScore() {
        return repository.getHeatAvgWaveScore(this.id);
    }

    public Date getTimestamp() {
        return repository.getHeatEndTime(this.id);
    }

    public String getName() {
        return repository.getHeatEventId(this.id);
    }

    /**
     * "non_priority " becomes "NON_PRIORITY" and maps to NON_PRIORITY; a null type or any string
     * that names no constant is caught and gives null.
     */
    public Round.Priority getPriority(String athleteId) {
        String type = repository.getHeatAthleteInterferenceType(this.id, athleteId);
        try {
            return Round.Priority.valueOf(type.replaceAll("\\s", "").toUpperCase(java.util.Locale.US));
        } catch (Exception e) {
            return null;
        }
    }

    public Integer getRank() {
        return repository.getHeatNumber(this.id);
    }

    public String getId(){
        return id;
    }

    /**
     * With round heat ids [h1, h2, h3], heat h2 gives a Round for h3. For h3, or an id not in the
     * list, it takes the first heat of the next round from getHeat, or null when there is no next
     * round or it has no heats.
     */
    public Round getPrevious(){
        String currentId = this.getId();
        Heat2 currentHeat = this.getCurrentHeat();
        if (currentHeat == null) {
            return null;
        }
        List heatIds = currentHeat.getRoundHeatIds();
        String nextId = null;

        for(int i = 0; i<heatIds.size(); i++) {
            if (currentId.equals(heatIds.get(i))) {
                int index = i+1;
                if(index < heatIds.size()) {
                    nextId = (String) heatIds.get(index);
                    break;
                }
            }
        }

        Round previousRound = null;

        // fall back to the first heat of the following round
        if (nextId == null) {
            Heat2 previousHeat = getHeat();
            if (previousHeat == null) return null;
            List previousHeatIds = previousHeat.getRoundHeatIds();
            if (previousHeatIds.size() > 0) {
                previousRound = new Round((String) previousHeatIds.get(0));
            }
        } else {
            previousRound = new Round(nextId);
        }

        if (previousRound == null) {
            return null;
        }
        return previousRound;

    }

    /**
     * Finds this heat's round in the event's round list and returns the round right after it.
     * Null when that round is last or not in the list.
     */
    public Heat2 getHeat(){
        // getName returns the heat's event id, used here to load the event's heat list; entries
        // are matched by getKey().
        String eventId = this.getName();
        Event event = new Event(eventId);
        Heat2 currentHeat = this.getCurrentHeat();
        if (currentHeat == null) {
            return null;
        }
        String currentHeatType = currentHeat.getKey();
        List heats = event.getHeats();

        Heat2 previousHeat = null;

        for(int i = 0; i<heats.size(); i++) {
            if (! ((Heat2)heats.get(i)).getKey().equals(currentHeatType)) {
                continue;
            } else {
                int index = i+1;
                if(index < heats.size()) {
                    previousHeat = (Heat2) heats.get(index);
                }
                break;
            }
        }

        return previousHeat;
    }

    /**
     * getCategories always returns a list, so the count is that list's size.
     */
    public Integer getCount() {
        List categories = getCategories();
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    public Integer getNumber() {
        return repository.getHeatNumAthletes(this.id);
    }

    public Content getContent() {
        String id = repository.getHeatReplayVideoContentId(this.id);
        if (id == null) {
            return null;
        }
        return new Content(id);
    }

    /**
     * The stored category id must parse as an integer; Integer.valueOf throws
     * NumberFormatException otherwise, and nothing here catches it.
     */
    public MediaCategory getState() {
        String stringCategory = repository.getHeatReplayVideoCategoryId(this.id);
        if (stringCategory == null) {
            return null;
        }
        Integer categoryId = Integer.valueOf(stringCategory);
        return MediaCategory.fromId(categoryId);
    }

    public String getContentId() {
        Content content = getContent();
        if (content == null) {
            return null;
        }
        return content.getProviderVideoId();
    }

    public Heat2 getCurrentHeat(){
        String heatId = getHeatId();
        if (heatId == null) {
            return null;
        }
        return new Heat2(heatId);
    }

    public String getHeatId() {
        return repository.getHeatRoundId(this.id);
    }

    /**
     * When the round has no name the id is shown instead, so id "r7" gives "ROUND ID r7".
     */
    public String getRoundLabel(){
        String roundId = getHeatId();
        String label = repository.getRoundName(roundId);
        if (label == null) {
            return "ROUND ID " + roundId;
        }
        return label;
    }
    /**
     * Whitespace is removed and the text uppercased, so "on" maps to ON; a null or unknown status
     * is caught and treated as UPCOMING.
     */
    public State2 getStatus() {
        String status = repository.getHeatStatus(this.id);
        try {
            return State2.valueOf(status.replaceAll("\\s", "").toUpperCase(Locale.US));
        } catch (Exception e) {
            return State2.UPCOMING;
        }
    }
}
