/*
 * Models a heat as an id plus the application-wide SurfDataReader, and reads the reader's rank
 * fields for that id. getRound returns the rank display name, getStartTime the rank name and
 * getLabel the rank year. The athlete list, venue and tour are built on first use and reused
 * afterwards.
 */
package app.content;

import android.text.TextUtils;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;

public class Heat {
    /**
     * Filled on the first getAthletes call and then reused, so later reader changes are not seen.
     */
    private List athletes;
    private String heatId;
    private EventDivision venue;
    private Tour tour;
    private SurfDataReader repository;

    public Heat(String heatId) {
        this.heatId = heatId;
        this.repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getReader();
    }

    /**
     * Returns the same list instance on every call after the first, so a caller who changes it
     * changes it for everyone.
     */
    public List getAthletes() {
        List list = this.athletes;
        if (list != null) {
            return list;
        }
        this.athletes = new ArrayList(100);
        this.repository.getRankAthleteIds(this.heatId);
        for (String athleteId : (List<String>) this.repository.getRankAthleteIds(this.heatId)) {
            this.athletes.add(new Athlete(athleteId));
        }
        return this.athletes;
    }

    public String getRound() {
        return this.repository.getRankDisplayName(this.heatId);
    }

    public String getHeatId() {
        return this.heatId;
    }

    public String getStartTime() {
        return this.repository.getRankName(this.heatId);
    }

    /**
     * An empty region id leaves the venue null, so the next call asks the reader again.
     */
    public EventDivision getVenue() {
        EventDivision eventDivision = this.venue;
        if (eventDivision != null) {
            return eventDivision;
        }
        String regionId = this.repository.getRankRegionId(this.heatId);
        if (!TextUtils.isEmpty(regionId)) {
            this.venue = new EventDivision(regionId);
        }
        return this.venue;
    }

    /**
     * Same lazy pattern as getVenue: cached once it is built, and looked up again while the tour
     * id is empty.
     */
    public Tour getTour() {
        Tour tour = this.tour;
        if (tour != null) {
            return tour;
        }
        String tourId = getTourId();
        if (!TextUtils.isEmpty(tourId)) {
            this.tour = new Tour(tourId);
        }
        return this.tour;
    }

    public String getTourId() {
        return this.repository.getRankTourId(this.heatId);
    }

    public String getLabel() {
        return this.repository.getRankYear(this.heatId);
    }
}
