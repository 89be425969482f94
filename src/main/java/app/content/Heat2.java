/*
 * Wraps a round key and reads each property from the repository on demand. getState combines the
 * round's over and active flags with the live flag of the event whose id getName returns.
 * getRounds turns the repository's heat ids into Round objects.
 */
package app.content;

import android.content.Context;
import android.content.res.Resources;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;

public class Heat2 {
    private String key;
    private SurfDataReader repository;

    public Heat2(String key) {
        this.key = key;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return repository.getRoundEventId(key);
    }

    public String getRoundName() {
        return repository.getRoundName(key);
    }

    public String getRoundAbbr() {
        String abbr = repository.getRoundAbbr(key);
        // Cut to the first five characters, so "ABCDEFG" becomes "ABCDE".
        if (abbr.length()>5){
            abbr=abbr.substring(0,5);
        }
        return abbr;
    }

    public String getRoundShortName() {
        return repository.getRoundShortName(key);
    }

    public Integer getNumber() {
        return repository.getRoundNumber(key);
    }

    public Float getScore() {
        return repository.getRoundMaxHeatScore(key);
    }

    public Boolean isActive() {
        return repository.isRoundActive(key);
    }

    public boolean isNightSession() {
        return repository.isRoundNightSession(key) == null ? false : repository.isRoundNightSession(key);
    }

    /** True once the round's draw is fixed; a missing flag counts as false. */
    public boolean isLocked() {
        Boolean locked = repository.isRoundLocked(key);
        return locked != null && locked;
    }

    public Boolean isFinalRound() {
        // Compares the truncated abbreviation, so only an abbreviation of exactly "F" marks the
        // final.
        return "F".equals(getRoundAbbr());
    }

    public Boolean isStarted() {
        return repository.isRoundStarted(key);
    }

    public Boolean isOver() {
        return repository.isRoundOver(key);
    }

    public enum HeatState {
        OVER, UPCOMING, STANDBY, ON
    }

    /**
     * Over is checked first, then active: an active round is ON when its event is live, otherwise
     * STANDBY. Everything else is UPCOMING. The Boolean flags are unboxed, so they must be
     * non-null.
     */
    public HeatState getState() {
        if (isOver()) {
            return HeatState.OVER;
        }
        if (isActive()) {
            if (repository.isEventLive(getName())) {
                return HeatState.ON;
            }
            return HeatState.STANDBY;
        }
        return HeatState.UPCOMING;
    }

    public int getIconResId(Context c) {
        String resourceName = null;
        switch (getState()) {
            case ON: resourceName = "ic_live"; break;
            case OVER: resourceName = "ic_complete"; break;
            case STANDBY: resourceName = "ic_standby"; break;
            case UPCOMING: resourceName = "ic_upcoming"; break;
        }

        Resources res = c.getResources();
        // Looks up the drawable by name in the app package; Resources.getIdentifier returns 0 when
        // no such drawable exists.
        return res.getIdentifier(resourceName, "drawable", c.getPackageName());
    }

    public List getRoundHeatIds() {
        return repository.getRoundHeatIds(key);
    }

    public List<Round> getRounds() {
        List<String> roundIds = repository.getRoundHeatIds(key);

        List<Round> rounds = new ArrayList<>();
        for (String id : roundIds) {
            rounds.add(new Round(id));
        }

        return rounds;
    }

    /**
     * True as soon as any heat has at least one category.
     */
    public boolean isActiveRoundWithHeats() {
        List rounds = getRounds();
        for (int i = 0; i < rounds.size(); i++) {
            Round heat = (Round) rounds.get(i);
            if (heat.getCategories().size() > 0) {
                return true;
            }
        }
        return false;
    }
}
