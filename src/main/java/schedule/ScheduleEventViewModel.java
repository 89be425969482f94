/*
 * Turns one content item into the observable display fields of a schedule row: title, status label
 * and colours, location, date, logo text, division title, event number and series name. The
 * constructor picks a path from the item's runtime type, bindResult for a JointEvent or bindEvent
 * for an Event, and any other item leaves every field at its initial value. Both paths fill the
 * shared fields through the same setters, then call bindStatus, bindLogo and a series binder that
 * reads the tour type to decide which of event number and series name to set. Resource strings
 * come through the application context of AspApplication.
 */
package schedule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.content.ContentItem2;
import app.content.Event;
import app.content.JointEvent;
import app.content.Sponsor;
import app.content.Tour;
import app.content.VenueInfo;
import app.content.VideoItem;
import app.databinding.ObservableViewModel;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.util.TextJoiner;

import java.util.Locale;
import java.util.Map;

public class ScheduleEventViewModel extends ObservableViewModel {

    /**
     * Click callback that receives the clicked view and the content item the row was built from.
     */
    public interface ItemClickListener {
        void onItemClick(View view, ContentItem2 item);
    }

    public ContentItem2 item;
    public ObservableField eventTitle = new ObservableField("");
    public ObservableField statusLabel = new ObservableField("");
    /**
     * Defaults that stay only when the item is neither type, because bindStatus overwrites both.
     */
    public ObservableInt statusBackground = new ObservableInt(R.drawable.bg_schedule_event_status_default);
    public ObservableInt statusColor = new ObservableInt(R.color.event_schedule_status_default);
    public ObservableField location = new ObservableField("");
    public ObservableField dateText = new ObservableField("");
    public ObservableInt linkColor = new ObservableInt(R.color.event_schedule_status_default);
    public ObservableField logo = new ObservableField("");
    public ObservableField divisionTitle = new ObservableField("");
    /**
     * Unlike the text fields above, these two start out holding null, and the series binders set
     * only one of them for some tour types.
     */
    public ObservableField eventNumber = new ObservableField();
    public ObservableField seriesName = new ObservableField();

    public ScheduleEventViewModel(ContentItem2 item) {
        this.item = item;

        // JointEvent is tested first, so an item that is both types is bound as a result.
        if (item instanceof JointEvent) {
            JointEvent result = (JointEvent)item;
            bindResult(result);
        } else if (item instanceof Event) {
            Event event = (Event)item;
            bindEvent(event);
        }

    }

    /**
     * Puts the sponsor's presenter name, formatted by ContentCardBinder with a null second
     * argument, into dateText; a null sponsor stores null.
     */
    private void setDate(Sponsor sponsorInfo) {
        dateText.set(sponsorInfo != null ? ContentCardBinder.formatPresenterName(sponsorInfo, null) : null);
    }

    private void setEventNumber(String number) {
        this.eventNumber.set(number);
    }

    private void setSeriesName(String name) {
        seriesName.set(name);
    }

    /**
     * fullName picks the tour's name (single events) or its name without gender (results); a null
     * tour clears the title.
     */
    private void setDivision(Tour tourEvent, boolean fullName) {
        this.divisionTitle.set(tourEvent != null ? (fullName ? tourEvent.getName() : tourEvent.getNameWithoutGender()) : null);
    }

    /**
     * Chooses the linkable colour when true, otherwise the same default colour that status uses.
     */
    private void setLinkable(boolean link) {
        this.linkColor.set(link ? R.color.event_linkable_from_schedule : R.color.event_schedule_status_default);
    }

    /**
     * Binds a single event: title from its formatted dates, location from its title, date from its
     * sponsor, link colour from isFeatured. The tour event must be non-null, since its type is
     * read at once.
     */
    private void bindEvent(Event e) {
        Tour tourEvent = e.getTourEvent();
        boolean isSpecial = "SPEC".equals(tourEvent.getType());
        String tourCode = tourEvent.getAlias();
        Context appContext = AspApplication.getInstance().getApplicationContext();

        eventTitle.set(e.formatDates(false));
        location.set(e.getTitle());
        setDate(e.getSponsor());
        setLinkable(e.isFeatured());

        VideoItem broadcast = e.getBroadcast();
        Event.EventStatus status = e.getStatus();
        // Any attached broadcast forces ON; otherwise the event's own status is passed on, and
        // bindStatus also handles null.
        Event.EventStatus useStatus = broadcast != null ? Event.EventStatus.ON : status;

        bindStatus(useStatus);
        bindLogo(e.getCountry());
        bindSeries(e);
    }

    /**
     * Binds a joint result like bindEvent, but with its date range, sponsor info, isPublished for
     * link colour, its venue for the logo and the result series rules.
     */
    private void bindResult(JointEvent result) {
        Context appContext = AspApplication.getInstance().getApplicationContext();

        eventTitle.set(result.formatDateRange(false));
        location.set(result.getTitle());
        setDate(result.getSponsorInfo());
        setLinkable(result.isPublished());


        Event.EventStatus useStatus = result.getStatus();
        // A result marked live shows as ON regardless of its stored status.
        if (result.isMarkedLive()) {
            useStatus = Event.EventStatus.ON;
        }
        bindStatus(useStatus);
        bindLogo(result.getVenue());
        bindResultSeries(result);
    }

    /**
     * The label resource from the style map wins, then the status name upper-cased in the default
     * locale, then null. The map must hold Integer values under "bg" and "color", since both are
     * unboxed straight into the observable ints.
     */
    private void bindStatus(Event.EventStatus status) {
        Map style = EventViews.getStatusStyle(status);
        Context appContext = AspApplication.getInstance().getApplicationContext();
        if (style.containsKey("label")) {
            statusLabel.set(appContext.getString((Integer) style.get("label")));
        } else if (status != null) {
            statusLabel.set(status.toString().toUpperCase());
        } else {
            statusLabel.set(null);
        }
        statusBackground.set((Integer)style.get("bg"));
        statusColor.set((Integer)style.get("color"));
    }

    /**
     * Uses the full tour name as division. CS and CT get only an event number from the stop
     * number; LT gets a series name, plus an event number when the series flag is "1"; QS and JUN
     * get a series name from tour code and event number; other types clear the series name. Tour
     * and type must be non-null, as a switch on a null String throws.
     */
    private void bindSeries(Event event) {
        Tour tour = event.getTourEvent();
        String seriesType = tour.getType();
        setDivision(tour, true);

        Context appContext = AspApplication.getInstance().getApplicationContext();

        switch (seriesType) {
            case "CS":
            case "CT": {
                setEventNumber(appContext.getString(R.string.schedule_event_number, event.getStopNumber().toString()));
                break;
            } case "LT": {
                // Series flag "1" marks the championship series
                if ("1".equals(event.getSeriesFlag())) {
                    setSeriesName(appContext.getString(R.string.schedule_longboard_championship_series, event.getNumber()));
                    setEventNumber(appContext.getString(R.string.schedule_event_number, event.getStopNumber().toString()));
                } else {
                    setSeriesName(appContext.getString(R.string.schedule_longboard_regional_series, event.getNumber()));
                }
                break;
            } case "QS":
              case "JUN": {
                String seriesName;
                if (TextJoiner.isNumeric(event.getNumber())) {
                    // Numeric numbers get US digit grouping, so "1000" becomes "<tour code>
                    // 1,000". Other numbers are appended as they are.
                    seriesName = String.format(Locale.US, "%s %,d", tour.getCode(), Integer.parseInt(event.getNumber()));
                } else {
                    // Non-numeric numbers go in unchanged, so number "5A" gives "<tour code> 5A".
                    seriesName = String.format("%s %s", tour.getCode(), event.getNumber());
                }

                // The built name is the only argument of the international prefix format resource.
                if (isInternational(event)) {
                    seriesName = appContext.getString(R.string.schedule_international_prefix_format, seriesName);
                }
                setSeriesName(seriesName);
                break;
            } default: {
                setSeriesName(null);
            }

        }
    }

    /**
     * Same type switch as bindSeries, but the tour comes from the result's first event and the
     * division drops gender. With no first event only the series name is cleared, so division
     * title and event number keep their initial values.
     */
    private void bindResultSeries(JointEvent result) {
        Event event = result.getFirstEvent();
        if (event == null) {
            setSeriesName(null);
            return;
        }

        Tour tour = event.getTourEvent();
        String seriesType = tour.getType();
        setDivision(tour, false);

        Context appContext = AspApplication.getInstance().getApplicationContext();

        switch (seriesType) {
            case "CS":
            case "CT": {
                // Results show the padded day as their event number, where single events show the
                // stop number.
                setEventNumber(appContext.getString(R.string.schedule_event_number, result.getPaddedDay()));
                break;
            } case "LT": {
                if ("1".equals(event.getSeriesFlag())) {
                    setSeriesName(appContext.getString(R.string.schedule_longboard_championship_series, result.getFirstEvent().getNumber()));
                    setEventNumber(appContext.getString(R.string.schedule_event_number, result.getPaddedDay()));
                } else {
                    setSeriesName(appContext.getString(R.string.schedule_longboard_regional_series, result.getFirstEvent().getNumber()));
                }
                break;
            } case "QS":
              case "JUN": {
                Event mainEvent = result.getMainEvent();
                Event featuredEvent = result.getFeaturedEvent();

                // A missing main or featured event counts as an empty number, which suppresses the
                // series name below.
                String mainEventNumber = mainEvent == null ? "" : mainEvent.getNumber();
                String featuredEventNumber = featuredEvent == null ? "" : featuredEvent.getNumber();

                // Only display when both event numbers are present
                if (!TextUtils.isEmpty(mainEventNumber) && !TextUtils.isEmpty(featuredEventNumber)) {
                    String seriesName;
                    // If both numbers match, the tour type is used as the prefix, not the tour
                    // code.
                    if (mainEventNumber.equals(featuredEventNumber)) {
                        // Here the type is QS or JUN, so a matching numeric "1000" under QS gives
                        // "QS 1,000".
                        if (TextJoiner.isNumeric(mainEventNumber)) {
                            seriesName = String.format(Locale.US, "%s %,d", tour.getType(), Integer.parseInt(mainEventNumber));
                        } else {
                            seriesName = String.format("%s %s", tour.getType(), mainEventNumber);
                        }
                    } else {
                        // Both events are non-null here, since a null event gave an empty number
                        // and this branch is skipped. Both codes and numbers are shown, three
                        // spaces apart, with digit grouping only if both numbers are numeric, e.g.
                        // "<main code> 1,000   <featured code> 25".
                        Tour mainTour = mainEvent.getTourEvent();
                        Tour featuredTour = featuredEvent.getTourEvent();

                        if (TextJoiner.isNumeric(mainEventNumber) && TextJoiner.isNumeric(featuredEventNumber)) {
                            seriesName = String.format(Locale.US, "%s %,d   %s %,d", mainTour.getCode(), Integer.parseInt(mainEventNumber), featuredTour.getCode(), Integer.parseInt(featuredEventNumber));
                        } else {
                            seriesName = String.format("%s %s   %s %s", mainTour.getCode(), mainEventNumber, featuredTour.getCode(), featuredEventNumber);
                        }
                    }

                    // The international check uses the first event, not the main or featured one.
                    if (isInternational(event)) {
                        seriesName = appContext.getString(R.string.schedule_international_prefix_format, seriesName);
                    }

                    setSeriesName(seriesName);
                } else {
                    setSeriesName(null);
                }
                break;
            } default: {
                setSeriesName(null);
            }

        }
    }

    /**
     * True only if the tour id is numeric and equal to 3 or 4, the series flag is "1", and the
     * year is at least 2026. A null event or any missing value gives false.
     */
    private boolean isInternational(Event event) {
        if (event == null) {
            return false;
        }

        Integer year;
        String tourId = event.getTourId();
        if (TextUtils.isEmpty(tourId) || !TextJoiner.isNumeric(tourId)) {
            return false;
        }

        int key = Integer.parseInt(tourId);
        if (key != 3 && key != 4) {
            return false;
        }

        // Only championship events from 2026 onwards
        if (!"1".equals(event.getSeriesFlag())) {
            return false;
        }

        year = event.getYear();

        if (year == null) {
            return false;
        }

        return year >= 2026;
    }

    /**
     * Uses the venue's postal code as logo text, falls back to the address formatted with the
     * application context when that code is null or empty, and clears the logo for a null venue.
     */
    private void bindLogo(VenueInfo venue) {
        Context appContext = AspApplication.getInstance().getApplicationContext();
        if (venue != null) {
            String abbr = venue.getPostalCode();
            if (!TextUtils.isEmpty(abbr)) {
                logo.set(abbr);
            } else {
                String location = venue.getFormattedAddress(appContext);
                logo.set(location);
            }

        } else {
            logo.set(null);
        }
    }

}
