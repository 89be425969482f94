package app.content;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import analytics.SurfDataReader;

import app.common.UiUtils;

import app.ui2.ContentCardBinder;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** A joint event, grouping the underlying events that take place together. */
public class JointEvent extends ContentItem2 {

    private String id;
    private SurfDataReader dataStore;
    private Event featuredEvent;
    private Event mainEvent;

    /**
     * These lists, events, eventTypes and typeLabels are filled only by ensureLoaded(), in
     * event-code order. The getters return these lists themselves, so a caller's edits change this
     * object.
     */
    private ArrayList mainEvents = new ArrayList();
    private ArrayList featuredEvents = new ArrayList();
    private List events = new ArrayList();

    // These are the tours that make up this event.
    private List eventTypes = new ArrayList();
    private Map typeLabels = new HashMap();

    private VenueInfo venue;
    private Sponsor sponsor;
    private List specEvents = null;

    // Has the underlying set of events been loaded yet?
    private boolean loaded = false;

    /**
     * Creates a new object representing a single joint event. The underlying events are loaded
     * lazily.
     */
    public JointEvent(String id) {
        this.id = id;
        // The data reader is fixed at construction. Every getter reads through it by this id.
        this.dataStore = (SurfDataReader)AspApplication.getInstance().getAppComponent().getSurfDataReader();
    }

    /**
     * Handles lazy loading of underlying events.
     */
    private void ensureLoaded() {
        // Runs its body once per instance. Later changes to the event codes are not reflected.
        if (this.loaded) return;

        String type, typeLabel;
        Tour.Gender gender;
        Tour tour;
        Set typesSeen = new HashSet();
        // A null list of event codes is not handled here.
        for (String code : (List<String>)this.getEventCodes()) {
            Event event = new Event(code);
            events.add(event);
            tour = event.getTourEvent();
            gender = tour.getGender();
            type = tour.getType();
            // mainEvent and featuredEvent end up as the last M and last F event in code order.
            // Events of any other gender appear only in events.
            if (Tour.Gender.M.equals(gender)) {
                this.mainEvent = event;
                mainEvents.add(event);
            } else if (Tour.Gender.F.equals(gender)) {
                this.featuredEvent = event;
                featuredEvents.add(event);
            }
            // Only the first event of each tour type decides that type's label and Tour entry. For
            // LT, the label is LT when that first event's number is "1", otherwise LQS.
            if (!typesSeen.contains(type)) {
                typesSeen.add(type);
                eventTypes.add(tour);
                typeLabel = type;
                if ("LT".equals(typeLabel)) {
                    typeLabel = ("1".equals(event.getNumber())) ? "LT" : "LQS";
                } else if ("JUN".equals(typeLabel)) {
                    typeLabel = "JR";
                } else if ("BWT".equals(typeLabel)) {
                    typeLabel = "BW";
                } else if ("SPEC".equals(typeLabel)) {
                    typeLabel = "SPECIALTY";
                }
                // Keyed by the raw tour type, which is what getEventTypeLabel looks up.
                typeLabels.put(type, typeLabel);
            }
        }
        this.loaded = true;
    }

    private String formatTemplate(String text) {
        Date date = this.getNextStatusTime();
        // New formatters each call, in the default locale. SimpleDateFormat instances are not
        // thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat timestampFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a z", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a z", Locale.getDefault());

        // :date is replaced before :time. :timestamp must be replaced before :time, because
        // ":time" is a prefix of ":timestamp" and would otherwise leave a stray "stamp". With no
        // date, all three tokens are removed.
        text = text.replaceAll(":date", (date != null) ? dateFormat.format(date) : "");
        text = text.replaceAll(":timestamp", (date != null) ? timestampFormat.format(date) : "");
        text = text.replaceAll(":time", (date != null) ? timeFormat.format(date) : "");

        return text;
    }

    /**
     * Returns information about the venue of this joint event, loaded lazily.
     */
    public VenueInfo getVenue() {
        // Cached only once found. An empty location id returns null and is looked up again on the
        // next call.
        if (this.venue != null) return this.venue;
        String location = this.dataStore.getJointEventLocationId(this.id);
        if (TextUtils.isEmpty(location)) return null;
        this.venue = new VenueInfo(location);
        return this.venue;
    }

    public Event getMainEvent() {
        this.ensureLoaded();
        return this.mainEvent;
    }

    /**
     * Returns the sequence of main tour events. It does NOT do a sort.
     */
    public ArrayList getMainEvents() {
        this.ensureLoaded();
        return mainEvents;
    }

    public String getMinisiteLiveUrl() {
        return this.dataStore.getJointEventMinisiteLiveUrl(this.id);
    }

    public String getMinisiteUrl() {
        return this.dataStore.getJointEventMinisiteUrl(this.id);
    }

    /**
     * Returns the date substituted into the status templates.
     */
    public Date getNextStatusTime() {
        return this.dataStore.getJointEventNextStatusTime(this.id);
    }

    /**
     * Returns one tour for each distinct tour type of the underlying events.
     */
    public List getEventTypes() {
        this.ensureLoaded();
        return this.eventTypes;
    }

    /**
     * Returns the underlying events of the SPEC tour type.
     */
    public List getSpecEvents() {
        if (specEvents != null) {
            return specEvents;
        }

        // The SPEC filter runs once. The result is cached in specEvents.
        this.ensureLoaded();
        Tour tour;
        String tourType;
        this.specEvents = new ArrayList();
        for (Event event : (List<Event>)this.events) {
            tour = event.getTourEvent();
            tourType = tour.getType();
            if ("SPEC".equals(tourType)) {
                specEvents.add(event);
            }
        }
        return this.specEvents;
    }

    /**
     * Returns the first day of the event's date range.
     */
    public Date getStartDate() {
        return this.dataStore.getJointEventStartDate(this.id);
    }


    public Event.EventStatus getStatus() {
        String status = this.dataStore.getJointEventStatus(this.id);
        try {
            // Whitespace is removed and the text upper-cased before the enum lookup, e.g. a stored
            // "on hold" is looked up as ONHOLD. A null or unmatched status falls back to
            // TENTATIVE.
            return Event.EventStatus.valueOf(status.replaceAll("\\s", "").toUpperCase(Locale.US));
        } catch (Exception e) {}
        return Event.EventStatus.TENTATIVE;
    }

    /**
     * Returns the color of the status message.
     */
    public int getColor() {
        String color = this.dataStore.getJointEventStatusMessageColor(this.id);

        // A default is used only when nothing is stored. A malformed stored color makes
        // Color.parseColor throw.
        if (TextUtils.isEmpty(color)) {
            color = "#424242";
        }
        return Color.parseColor(color);
    }

    /**
     * Returns the status message with the :date, :timestamp and :time tokens replaced.
     */
    public String getFormattedSubtitle() {
        String subheading = this.dataStore.getJointEventStatusMessage(this.id);
        if (TextUtils.isEmpty(subheading)) return "";
        subheading = this.formatTemplate(subheading);
        return subheading;
    }

    /**
     * Returns the status header with the template tokens replaced.
     */
    public String getDescription() {
        String heading = this.dataStore.getJointEventStatusHeader(this.id);
        if (TextUtils.isEmpty(heading)) return "";
        heading = this.formatTemplate(heading);
        return heading;
    }

    /**
     * Returns the color to be associated with the heading on the event
     */
    public int getTextColor() {
        String color = this.dataStore.getJointEventStatusHeaderColor(this.id);
        if (TextUtils.isEmpty(color)) {
            color = "#808D94";
        }
        return Color.parseColor(color);
    }

    /**
     * Returns the stop number with padding.
     */
    public String getPaddedDay() {
        String day = this.dataStore.getJointEventStopNumber(this.id);

        // Expects a non-null stop number. A single character must be a digit and is zero-padded,
        // e.g. "3" becomes "03". Longer values are returned unchanged.
        if (day.length() == 1) {
            day =  String.format(Locale.getDefault(), "%02d", Integer.parseInt(day));
        }

        return day;
    }

    /**
     * Returns the title sponsor of this joint event, loaded lazily.
     */
    public Sponsor getSponsorInfo() {
        // Cached only once found. An empty sponsor id returns null and is looked up again on the
        // next call.
        if (this.sponsor != null) return this.sponsor;
        String owner = this.dataStore.getJointEventTitleSponsorId(this.id);
        if (TextUtils.isEmpty(owner)) return null;
        this.sponsor = new Sponsor(owner);
        return this.sponsor;
    }

    /**
     * Returns a user friendly string for the tour type of this event instance.
     */
    public String getEventTypeLabel(Tour tourEvent) {
        this.ensureLoaded();
        String type = tourEvent.getType();
        // A type not seen among the underlying events is returned as its own label.
        String label = (String)typeLabels.getOrDefault(type, type);
        return label;
    }

    /**
     * Returns the last underlying event with gender F.
     */
    public Event getFeaturedEvent() {
        this.ensureLoaded();
        return this.featuredEvent;
    }

    /*
     * Returns all underlying events with gender F.
     */
    public ArrayList getFeaturedEvents() {
        this.ensureLoaded();
        return this.featuredEvents;
    }

    /**
     * Returns whether or not this tour is currently live, i.e. the main or the featured event
     * is live.
     */
    public boolean isLive() {
        this.ensureLoaded();

        Event main = getMainEvent();
        Event featured = getFeaturedEvent();
        return (
            (main != null && main.isLive()) ||
            (featured != null && featured.isLive()));
    }

    public boolean isPublished() {
        Boolean linkable = this.dataStore.isJointEventLinkable(this.id);
        // A missing flag counts as not published.
        return (linkable != null) ? linkable : false;
    }

    public boolean isMarkedLive() {
        return this.dataStore.isJointEventLive(this.id);
    }

    public boolean isFree() {
        Boolean free = this.dataStore.isJointEventMinisiteLiveUrlOpenExternal(this.id);
        return (free != null) ? free : false;
    }

    public boolean isOpen() {
        Boolean open = this.dataStore.isJointEventMinisiteUrlOpenExternal(this.id);
        return (open != null) ? open : false;
    }

    /**
     * Returns the identifier for the joint event.
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Returns the title of the joint event.
     */
    @Override
    public String getTitle() {
        return this.dataStore.getJointEventName(this.id);
    }

    @Override
    public ItemType getType() { return ItemType.JOINTEVENT; }

    /**
     * Returns an underlying event that matches the given tour type and gender, if there is one.
     */
    public Event findEvent(String type, Tour.Gender gender) {
        this.ensureLoaded();
        Tour tour;
        for (Event event : (List<Event>)this.events) {
            tour = event.getTourEvent();
            // Returns the first match in event-code order. Each tour must have a non-null type.
            if (tour.getType().equals(type) && tour.getGender().equals(gender)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns the set of genders the given tour type is available in, in event order.
     */
    public List getTypesFor(String type) {
        this.ensureLoaded();
        List result = new ArrayList();
        Set seen = new HashSet();
        Tour tour;
        Tour.Gender gender;
        for (Event event : (List<Event>)this.events) {
            tour = event.getTourEvent();
            if (tour.getType().equals(type)) {
                gender = tour.getGender();
                if (!seen.contains(gender)) {
                    seen.add(gender);
                    result.add(gender);
                }
            }
        }
        return result;
    }

    /**
     * Returns the image that is most appropriate for this event, based on device, aspect ratio
     * and whether a hero image is wanted.
     */
    public String getImageUrl(Context context, Float aspect, boolean hero) {
        // Tablets and hero requests both get the horizontal image, whatever the aspect.
        if (UiUtils.isTablet(context)) {
            return getHorizontalImageUrl();
        }
        if (hero) {
            return this.getHorizontalImageUrl();
        }
        // Aspect is unboxed here, so it must be non-null when neither of the above applies. Only
        // values strictly between 0 and 1 select getVerticalImageUrl().
        if (aspect < 1.0f && aspect > 0.0f) {
            return this.getVerticalImageUrl();
        }
        return this.getSquareImageUrl();
    }

    /**
     * Returns the content items related to this joint event.
     */
    public List getRelatedItems() {
        List relatedIds = this.dataStore.getJointEventContentIds(this.id);
        List result = new ArrayList();
        for (String relatedId : (List<String>)relatedIds) {
            result.add(new Content(relatedId));
        }
        return result;
    }

    public Integer getCountdownThresholdDays() {
        return this.dataStore.getJointEventCountdownThresholdDays(this.id);
    }

    /**
     * Returns a formatted string for the events starting and ending date, adjusted for locale.
     */
    public String formatDateRange(boolean includeYear) {
        // The range starts at getStartDate() and ends at getEndDateValue(). Both must be non-null.
        Date startDate = getStartDate();
        Date endDate = getEndDateValue();
        String text = "";
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        Context context = AspApplication.getInstance().getApplicationContext();

        String startMonth = monthFormat.format(startDate);
        String endMonth = monthFormat.format(endDate);
        Locale locale = Locale.getDefault();
        // French puts the day before the month.
        boolean isFrench = Locale.FRENCH.getLanguage().equals(locale.getLanguage());
        // The month is written only once when both dates share it. In English this gives "Mar 12"
        // and "15", or "Mar 30" and "Apr 02" across months. French puts the day first, e.g. "12"
        // and "15 mars".
        if (isFrench) {
            text = String.format(
                context.getString(R.string.tour_event_dates),
                dayFormat.format(startDate) + (!endMonth.equals(startMonth) ? " " + startMonth : ""),
                dayFormat.format(endDate) + " " + endMonth);
        } else {
            text = String.format(
                context.getString(R.string.tour_event_dates),
                startMonth + " " + dayFormat.format(startDate),
                (!endMonth.equals(startMonth) ? endMonth + " " : "") + dayFormat.format(endDate));
        }

        // The year comes from the start date only.
        if (includeYear) {
            text += ", " + (new SimpleDateFormat("yyyy", Locale.getDefault())).format(startDate);
        }
        return text;
    }

    public Date getEndDateValue() {
        return this.dataStore.getJointEventEndDate(this.id);
    }

    public List<String> getEventCodes() {
        return this.dataStore.getJointEventIds(this.id);
    }

    public Event getFirstEvent() {
        String firstEventCode = this.dataStore.getJointEventFeaturedEventId(this.id);
        if (TextUtils.isEmpty(firstEventCode)) return null;
        return new Event(firstEventCode);
    }

    public String getGifVideoUrl() {
        return this.dataStore.getJointEventGifVideoUrl(this.id);
    }

    public String getLocationLine(Context context) {
        VenueInfo venueInfo = getVenue();
        Sponsor sponsorInfo = getSponsorInfo();

        // Gives "sponsor • address" when both are non-empty, else whichever one exists, else an
        // empty string.
        if (sponsorInfo != null && !ContentCardBinder.formatPresenterName(sponsorInfo, null).isEmpty() &&
            venueInfo != null && !venueInfo.getFormattedAddress(context).isEmpty()) {
            return ContentCardBinder.formatPresenterName(sponsorInfo, null) + " • " + venueInfo.getFormattedAddress(context);
        } else if (sponsorInfo != null && !ContentCardBinder.formatPresenterName(sponsorInfo, null).isEmpty()) {
            return ContentCardBinder.formatPresenterName(sponsorInfo, null);
        } else if (venueInfo != null && !venueInfo.getFormattedAddress(context).isEmpty()) {
            return venueInfo.getFormattedAddress(context);
        } else {
            return "";
        }

    }

    public Map getWidgetLocations() {
        return this.dataStore.getJointEventWidgetLocations(this.id);
    }

    public String getHorizontalImageUrl() {
        return this.dataStore.getJointEventHorizontalImageUrl(this.id);
    }

    public String getSquareImageUrl() {
        return this.dataStore.getJointEventSquareImageUrl(this.id);
    }

    public String getVerticalImageUrl() {
        return this.dataStore.getJointEventVerticalImageUrl(this.id);
    }

    public Content getCategory() {
        String appId = this.dataStore.getJointEventNativeAppLinkId(this.id);
        if (!TextUtils.isEmpty(appId)) {
            return new Content(appId);
        }
        return null;
    }

    /**
     * Returns the first underlying event, in load order, that has video and a live broadcast.
     */
    public Event getLiveEvent() {
        this.ensureLoaded();
        // First match in event-code order, not main before featured.
        for (Event event : (List<Event>)this.events) {
            if (event.hasVideo() && event.isLiveBroadcast()) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns the current live stream for this tour, prioritizing the main event, then the
     * featured event.
     */
    public VideoItem getStream() {
        this.ensureLoaded();

        Event main = getMainEvent();
        Event featured = getFeaturedEvent();
        // The main event's broadcast wins when both are live.
        if (main != null && main.isLiveBroadcast()) {
            return main.getBroadcast();
        }
        if (featured != null && featured.isLiveBroadcast()) {
            return featured.getBroadcast();
        }
        return null;
    }

}
