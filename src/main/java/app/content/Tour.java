/*
 * Wraps a tour id and reads its fields from the repository. Its default rank list is built once
 * per instance. Static methods list every tour id and filter the tours by notification flag, admin
 * status or gender. The display code from getType drives the color choices and hasEvents.
 */
package app.content;

import android.text.TextUtils;

import analytics.SurfDataReader;

import app.ui2.SeriesSorter;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tour {
    private static Map cache = new HashMap();
    private String tourId;
    /**
     * Filled by the first getRounds call and reused afterwards.
     */
    private List rounds;
    private SurfDataReader repository;

    public Tour(String tourId) {
        this.tourId = tourId;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public String getCode() {
        return repository.getTourCode(tourId);
    }

    public List getRounds() {
        if (rounds != null) return rounds;

        List<String> roundIds = repository.getTourDefaultRankIds(tourId);
        List<Heat> rounds = new ArrayList<Heat>(roundIds.size());
        for (String roundId : roundIds) {
            rounds.add(new Heat(roundId));
        }

        this.rounds = rounds;
        return rounds;
    }

    public String getRegionRankingId(Integer seasonId) {
        List<String> result = repository.getTourRegionRankingIds(tourId, seasonId);
        // Returns the first region ranking id for the season, or null when there is none.
        if (result.size() == 0) return null;
        return result.get(0);
    }

    // tour code, e.g. CS
    public String getType() {
        return repository.getTourDisplayCode(tourId);
    }

    public String getStatusKey() {
        // Yields "eventStatus-tour-" followed by the tour id.
        return String.format(Locale.US, "eventStatus-tour-%s", new Object[]{tourId});
    }

    public ArrayList getEventsInYear(Integer year) {
        List<String> eventIds = AspApplication.getInstance().getAppComponent().getRepository().getTourEventIds(tourId, year);
        ArrayList<Event> events = new ArrayList<Event>();
        for (int i = 0; i < eventIds.size(); i++) {
            events.add(new Event((String) eventIds.get(i)));
        }
        return events;
    }

    public String getFeaturedEventId() {
        return repository.getTourFeaturedEventId(tourId);
    }

    /** The tour's series, e.g. "Championship Tour", which SeriesSorter ranks. */
    public String getSeriesName() {
        return repository.getTourNameWithoutGender(tourId);
    }

    public String getGenderCode() {
        return this.repository.getTourGender(tourId);
    }

    public Gender getGender() {
        // valueOf throws for a code other than M, F or O, and for null.
        return Gender.valueOf(getGenderCode());
    }

    public String getId() {
        return tourId;
    }

    /**
     * The tour's name in the given season; the league serves one name for every season.
     */
    public String getTitle(Integer year) {
        return repository.getTourName(tourId);
    }

    public String getAlias() {
        return repository.getTourDisplayCode(tourId);
    }

    public JointTour getTourEventStatus() {
        // Built from the display code, not from the tour id.
        return new JointTour(getType());
    }

    public String getName() {
        return repository.getTourName(tourId);
    }

    public String getNameWithoutGender() {
        return repository.getTourNameWithoutGender(tourId);
    }

    public String getSponsorName() {
        return repository.getTourSponsorName(tourId);
    }

    /**
     * Keeps tours flagged isNotificationEnabledForLoggedOut. A null flag throws when unboxed.
     */
    public static List<Tour> getActiveTours() {
        List<String> tourCodes = AspApplication.getInstance().getAppComponent().getRepository().getTourIds();
        ArrayList<Tour> tours = new ArrayList<>();
        for (String id : tourCodes) {
            Tour tour = new Tour(id);
            if (tour.isNotificationEnabledForLoggedOut()) {
                tours.add(tour);
            }
        }
        return tours;
    }

    public int getIndicatorColor() {
        // Returns a color resource id, not a color value. A null display code throws in the string
        // switch.
        switch (getType()) {
            case "CT":
                return R.color.tour_indicator_ct;
            case "CS":
                return R.color.tour_indicator_cs;
            case "QS":
                return R.color.tour_indicator_qs;
            case "JUN":
                return R.color.tour_indicator_jr;
            default:
                return R.color.tour_indicator_default;
        }
    }

    public Integer getEventsDefaultYear() {
        return repository.getTourEventsDefaultYear(tourId);
    }

    public boolean hasEvents() {
        String type = getType();
        if (TextUtils.isEmpty(type))
            return false;

        // String.matches needs the whole code to match, so "QS" passes but "QSX" does not. A tour
        // with more than one default rank passes regardless of its code.
        if (getRounds().size() > 1 || type.matches("(" + "QS" + "|" + "JUN" + "|" + "LT" + ")")) {
            return true;
        }

        return false;
    }

    public static List getVisibleTours() {
        // Admins see every tour. For other users the notification flag is unboxed, so it must be
        // non-null; it is never read for admins because of the short-circuit.
        boolean isAdmin = UserSession.isAdmin(AspApplication.getInstance().getApplicationContext());
        List<String> tourCodes = AspApplication.getInstance().getAppComponent().getRepository().getTourIds();

        ArrayList<Tour> tours = new ArrayList<>();
        for (String id : tourCodes) {
            Tour tour = new Tour(id);
            if (isAdmin||tour.isNotificationEnabled()) {
                tours.add(tour);
            }
        }
        return tours;
    }

    public static List getToursByGender(Gender gender) {
        List<String> tourCodes = AspApplication.getInstance().getAppComponent().getRepository().getTourIds();
        ArrayList<Tour> tours = new ArrayList<>();
        for (String id : tourCodes) {
            Tour tour = new Tour(id);
            // Each matching tour id is logged, and the list is sorted in place by SeriesSorter
            // before being returned.
            if (Gender.valueOf(tour.getGenderCode()).equals(gender)) {
                AspApplication.logInfo("AspTour", String.format(Locale.US, "tour id: %s", new Object[]{id}));
                tours.add(tour);
            }
        }
        SeriesSorter.sortItems(tours);
        return tours;
    }

    public Boolean isNotificationEnabled() {
        return this.repository.isTourNotificationEnabled(tourId);
    }

    public Boolean isNotificationEnabledForLoggedOut() {
        return this.repository.isTourNotificationEnabledForLoggedOut(tourId);
    }

    public int getTypeColor() {
        String str = getType();
        char c = 65535;
        // Java's String.hashCode is 2160 for "CS" and 2161 for "CT". The equals check confirms the
        // match, so a colliding string keeps c at 65535 and gets the default color.
        switch (str.hashCode()) {
            case 2160:
                if (str.equals("CS")) {
                    c = 0;
                    break;
                }
                break;
            case 2161:
                if (str.equals("CT")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return R.color.header_rank_schedule_cs;
            case 1:
                return R.color.header_rank_schedule_ct;
            default:
                return R.color.header_rank_athlete_headshot_border;
        }
    }

    public enum Gender {
        M,
        F,
        O
    }
}
