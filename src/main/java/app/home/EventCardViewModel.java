/*
 * Turns one schedule item into the observable text and colors of an event card. The constructor
 * picks a path: a joint event, or a single event that belongs to one, is bound as a series, and a
 * lone event is bound on its own. Both paths fill the same fields in the same order: headline and
 * venue title, sponsor, status, location, then the tour-specific label, event number and round
 * label. For QS and JUN series cards, the round label is built from all the series' main and
 * featured events. Items of any other type leave every field at its initial value.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.ContentItem2;
import app.content.Event;
import app.content.Event.EventStatus;
import app.content.JointEvent;
import app.content.Sponsor;
import app.content.StringLookup;
import app.content.Tour;
import app.content.VenueInfo;
import app.databinding.ObservableViewModel;
import app.ui2.ContentCardBinder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventCardViewModel extends ObservableViewModel {

    public ContentItem2 item;

    public ObservableField headline = new ObservableField("");
    public ObservableField statusText = new ObservableField("");
    /**
     * Each bind replaces this color through setStatus, so the initial value only lasts on an
     * unbound card.
     */
    public ObservableInt statusColor = new ObservableInt(R.color.schedule_yearly_monthly_button_text_color);
    public ObservableField venue = new ObservableField("");
    public ObservableField division = new ObservableField("");
    public ObservableInt statusDefaultColor = new ObservableInt(R.color.event_schedule_status_default);
    public ObservableField venueDetails = new ObservableField("");
    public ObservableField location = new ObservableField("");
    public ObservableField label = new ObservableField("");
    /**
     * These two start null, not empty. eventNumber is only set for CS, CT and LT championship
     * events, so other tours leave it null.
     */
    public ObservableField eventNumber = new ObservableField();
    public ObservableField roundLabel = new ObservableField();

    /**
     * A single event whose getVenue returns a joint event is shown as that series. Only an event
     * with no series is bound by itself.
     */
    public EventCardViewModel(ContentItem2 item) {
        this.item = item;

        if (item instanceof JointEvent) {
            bindSeries((JointEvent) item);
        } else if (item instanceof Event) {
            Event event = (Event) item;
            JointEvent series = event.getVenue();

            if(series != null) {
                bindSeries(series);
            } else {
                bindEvent(event);
            }
        }
    }

    /**
     * Formats a label and a value, grouping digits with US commas when the value parses as an int:
     * ("QS", "1500") gives "QS 1,500". A non-numeric value, a null or one past int range is kept
     * as text, so ("QS", "5A") gives "QS 5A".
     */
    private String formatStat(String division, String value) {
        try {
            int intValue = Integer.parseInt(value);
            return String.format(Locale.US, "%s %,d", new Object[]{division, Integer.valueOf(intValue)});
        } catch (NumberFormatException e) {
            return String.format("%s %s", new Object[]{division, value});
        }
    }

    private void bindEvent(Event event) {
        Tour tour = event.getTourEvent();

        headline.set(event.formatDates(false).toUpperCase() + " •");
        venue.set(event.getTitle().toUpperCase());

        setDivision(event.getSponsor());

        statusDefaultColor.set(R.color.event_schedule_status_default);

        // The watch-live text needs both the ON status and a broadcast status of exactly "live".
        setStatus(event.getStatus(), "live".equals(event.getBroadcastStatus()));
        // A single event passes its country as the venue and keeps the country name as the
        // fallback for venue details.
        bindVenue(event.getCountry(), event.getCountryName());
        bindRoundScore(event);
    }

    private void bindSeries(JointEvent event) {
        Context ctx = AspApplication.getInstance().getApplicationContext();

        headline.set(event.formatDateRange(false).toUpperCase() + " •");
        venue.set(event.getTitle().toUpperCase());

        setDivision(event.getSponsorInfo());

        statusDefaultColor.set(R.color.event_schedule_status_default);

        EventStatus status = event.getStatus();

        // A joint event marked live is always shown with the ON status.
        if (event.isMarkedLive()) {
            status = EventStatus.ON;
        }

        // The live broadcast check reads only the first event in the series. A missing first event
        // counts as not live.
        setStatus(status, event.getFirstEvent() != null && "live".equals(event.getFirstEvent().getBroadcastStatus()));

        // Series cards pass no country name, so a series without venue info clears venueDetails.
        bindVenue(event.getVenue(), null);
        bindSeriesScores(event);
    }

    private void setRoundLabel(String roundLabelText) {
        // Every "JUN" in the text becomes "JR", so "JUN 3" turns into "JR 3". A null label stays
        // null.
        roundLabel.set(roundLabelText != null ? roundLabelText.replace("JUN", "JR") : null);
    }

    private void setEventNumber(String eventNumberText) {
        eventNumber.set(eventNumberText);
    }

    /**
     * ON gives a live or watch-live string with the live color. STANDBY gives a bullet plus the
     * status string uppercased. OVER gives the completed string, and any other status clears the
     * text. The color is set on every call and falls back to the plain status color for all but
     * ON.
     */
    private void setStatus(EventStatus status, Boolean isLiveInd) {
        String statusText = null;
        int statusColor = R.color.home_event_status;

        Context ctx = AspApplication.getInstance().getApplicationContext();

        if (status.equals(EventStatus.ON)) {
            if(isLiveInd) {
                statusText = ctx.getString(R.string.home_upcoming_events_watch_live);
            } else {
                statusText = ctx.getString(R.string.home_upcoming_events_live);
            }
            statusColor = R.color.home_event_status_live;
        } else if (status.equals(EventStatus.STANDBY)) {
            statusText = "• " + status.toString().toUpperCase();
        } else if (status.equals(EventStatus.OVER)) {
            statusText = ctx.getString(R.string.home_upcoming_events_completed);
        }

        this.statusText.set(statusText);
        this.statusColor.set(statusColor);
    }

    /**
     * Fills the label, event number and round label of a single event from its tour type. A
     * missing tour or tour type matches no case, which clears both the label and the round label.
     */
    private void bindRoundScore(Event event) {
        JointEvent series = event.getVenue();
        Tour tour = event.getTourEvent();

        // Single events show the tour name. Series cards pass false and show the name without
        // gender.
        setLabel(tour, true);

        Context ctx = AspApplication.getInstance().getApplicationContext();

        String eventNumber;
        switch(tour != null && tour.getType() != null ? tour.getType() : "") {
            case "CS":
            case "CT":
                // CS and CT events are numbered by their stop number, through the
                // schedule_event_number string.
                eventNumber = event.getStopNumber().toString();
                setEventNumber(ctx.getString(R.string.schedule_event_number, eventNumber));
                break;

            case "LT":
                // A series flag of "1" marks a championship, which gets the championship label and
                // an event number. Any other flag gets the regional label and no event number.
                if ("1".equals(event.getSeriesFlag())) {
                    setRoundLabel(ctx.getString(R.string.schedule_longboard_championship_series, event.getNumber()));
                    eventNumber = event.getStopNumber().toString();
                    setEventNumber(ctx.getString(R.string.schedule_event_number, eventNumber));
                } else {
                    setRoundLabel(ctx.getString(R.string.schedule_longboard_regional_series, event.getNumber()));
                }

                break;
            case "QS":
            case "JUN":
                if (series != null) {
                    String juniorSeriesTitle;

                    Event mainEvent = series.getMainEvent();
                    Event featuredEvent = series.getFeaturedEvent();

                    String mainEventNumber = mainEvent == null ? "" : mainEvent.getNumber();
                    String featuredEventNumber = featuredEvent == null ? "" : featuredEvent.getNumber();

                    // A label needs both numbers. Equal numbers give "QS 5" from the tour type,
                    // and different numbers give "Code 5 / Code 7" from the tour codes. Series
                    // numbers are parsed as integers, so a non-numeric value throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(mainEventNumber) && !TextUtils.isEmpty(featuredEventNumber)) {
                        if (mainEventNumber.equals(featuredEventNumber)) {
                            juniorSeriesTitle = String.format("%s %,d", tour.getType(), Integer.parseInt(mainEventNumber));
                        } else {
                            Tour mainTour = mainEvent.getTourEvent();
                            Tour featuredTour = featuredEvent.getTourEvent();

                            juniorSeriesTitle = String.format("%s %,d / %s %,d",
                                    mainTour.getCode(),
                                    Integer.parseInt(mainEventNumber),
                                    featuredTour.getCode(),
                                    Integer.parseInt(featuredEventNumber));
                        }
                        setRoundLabel(juniorSeriesTitle);
                    } else {
                        setRoundLabel(null);
                    }
                } else {
                    // With no parent series, the event's own series number is used under the tour
                    // code. An event without a number shows no label.
                    String number = event.getNumber();
                    // Example: code "QS" and number "1000" give "QS 1,000". The tour is non-null
                    // here, since only a present tour type reaches this case.
                    setRoundLabel(TextUtils.isEmpty(number) ? null : formatStat(tour.getCode(), number));
                }
                break;
            default:
                setRoundLabel(null);
        }
    }

    /**
     * Fills the label, event number and round label of a series card from its first event's tour.
     * A series with no first event only clears the round label, leaving the label and event number
     * as they were.
     */
    private void bindSeriesScores(JointEvent event) {
        // Per tour representation

        Event subEvent = event.getFirstEvent();

        if (subEvent == null) {
            setRoundLabel(null);
            return;
        }

        Tour tour = subEvent.getTourEvent();

        setLabel(tour, false);

        String seriesEventNumber;
        Context ctx = AspApplication.getInstance().getApplicationContext();

        switch(tour != null && tour.getType() != null ? tour.getType() : "") {
            case "CS":
            case "CT":
                // Series cards use the padded day as the event number, where single events use the
                // stop number.
                seriesEventNumber = ctx.getString(R.string.schedule_event_number, event.getPaddedDay());
                // Example: the padded day of the series goes into schedule_event_number in place
                // of a stop number.
                setEventNumber(seriesEventNumber);
                break;

            case "LT":
                if ("1".equals(subEvent.getSeriesFlag())) {
                    // Both the championship check and the series number come from the first event
                    // alone.
                    setRoundLabel(ctx.getString(R.string.schedule_longboard_championship_series, event.getFirstEvent().getNumber()));
                    seriesEventNumber = ctx.getString(R.string.schedule_event_number, event.getPaddedDay());
                    setEventNumber(seriesEventNumber);
                } else {
                    setRoundLabel(ctx.getString(R.string.schedule_longboard_regional_series, event.getFirstEvent().getNumber()));
                }

                break;
            case "QS":
            case "JUN":
                // Each listed event's tour type and code are read directly, so every main and
                // featured event must have a tour.
                ArrayList<Event> _mainEvent = event.getMainEvents();
                ArrayList<Event> _featuredEvent = event.getFeaturedEvents();

                // Series numbers are grouped by tour type and then by tour code. A featured event
                // overwrites a main event with the same tour code.
                Hashtable<String, Hashtable<String, String>> scoreTable = new Hashtable<>();

                for (int i = 0; i < _mainEvent.size(); i++) {
                    Event e = _mainEvent.get(i);

                    String seriesType = e.getTourEvent().getType();
                    String seriesName = e.getTourEvent().getCode();
                    String seriesScoreVal = e.getNumber();

                    if (scoreTable.containsKey(seriesType)) {
                        scoreTable.get(seriesType).put(seriesName, seriesScoreVal);
                    } else {
                        Hashtable<String, String> entry = new Hashtable<>();
                        entry.put(seriesName, seriesScoreVal);
                        scoreTable.put(seriesType, entry);
                    }
                }

                for (int i = 0; i < _featuredEvent.size(); i++) {
                    Event e = _featuredEvent.get(i);

                    String seriesType = e.getTourEvent().getType();
                    String seriesName = e.getTourEvent().getCode();
                    String seriesScoreVal = e.getNumber();

                    if (scoreTable.containsKey(seriesType)) {
                        scoreTable.get(seriesType).put(seriesName, seriesScoreVal);
                    } else {
                        Hashtable<String, String> entry = new Hashtable<>();
                        entry.put(seriesName, seriesScoreVal);
                        scoreTable.put(seriesType, entry);
                    }

                }

                // Each tour type adds its part to scores. The first code's number is held. A later
                // code with a different number adds both codes with their numbers, and one with
                // the same number adds the type with that number. A type with a single code adds
                // just that code. Example: QS {A: 5, B: 7} adds "A 5" and "B 7", and QS {A: 5, B:
                // 5} adds "QS 5". The order follows Hashtable iteration, not the order the events
                // were read.
                List<String> scores = new ArrayList<>();

                for (Map.Entry<String, Hashtable<String, String>> score : scoreTable.entrySet()) {
                    String seriesType = score.getKey();
                    Hashtable<String, String> seriesScores = score.getValue();

                    Boolean differentScores = false;
                    String seriesScore1 = null;
                    String seriesLabel1 = null;

                    for (Map.Entry<String, String> e : seriesScores.entrySet()) {
                        String label = e.getKey();
                        String value = e.getValue();

                        if (seriesScore1 == null) {
                            seriesLabel1 = label;
                            seriesScore1 = value;
                        } else if (!seriesScore1.equals(value)) {
                            scores.add(formatStat(seriesLabel1, seriesScore1));
                            scores.add(formatStat(label, value));
                            differentScores = true;
                        } else {
                            scores.add(formatStat(seriesType, value));
                            differentScores = true;
                        }
                    }

                    if (!differentScores) {
                        scores.add(formatStat(seriesLabel1, seriesScore1));
                    }
                }

                // The list's string form is unwrapped into a slash-separated label, so [A 5, B 7]
                // becomes "A 5 / B 7". The grouping commas from formatStat have no following
                // space, so "QS 1,000" stays intact. With no entries the label is empty rather
                // than null.
                setRoundLabel(scores.toString().replace("[", "").replace("]", "").replace(", ", " / "));
                break;
            default:
                setRoundLabel(null);
        }
    }

    /**
     * Location is only overwritten when the venue has a region, so a venue without one keeps the
     * current location. Venue details come from the formatted address, else the country name, else
     * null.
     */
    private void bindVenue(VenueInfo venueInfo, String countryName) {
        String region = null;
        Context ctx = AspApplication.getInstance().getApplicationContext();

        if (venueInfo != null) {
            StringLookup regionLookup = venueInfo.getRegion();
            if (regionLookup != null) {
                region = regionLookup.getValue();
            }

            if (region != null) {
                this.location.set(region);
            }

            this.venueDetails.set(venueInfo.getFormattedAddress(ctx));
        } else if (countryName != null) {
            this.venueDetails.set(countryName);
        } else {
            this.venueDetails.set(null);
        }
    }

    private void setDivision(Sponsor sponsor) {
        // A sponsor is rendered by ContentCardBinder.formatPresenterName with a null second
        // argument. No sponsor clears the division.
        this.division.set(sponsor != null ? ContentCardBinder.formatPresenterName(sponsor, null) : null);
    }

    /**
     * inclusive selects the full tour name, and false selects the name without gender. A null tour
     * clears the label.
     */
    private void setLabel(Tour tour, boolean inclusive) {
        if (tour != null) {
            this.label.set(inclusive ? tour.getName() : tour.getNameWithoutGender());
        } else {
            this.label.set(null);
        }
    }

    /**
     * Callback for a click on an event card, receiving the clicked view and the card's content
     * item.
     */
    public interface EventClickListener {
        void onClick(View v, ContentItem2 event);
    }
}
