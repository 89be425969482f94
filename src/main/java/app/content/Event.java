/*
 * Wraps one event id and reads each property on demand from a SurfDataReader repository, so the
 * only event data kept on the instance is the venue. Related objects such as Heat2, Round,
 * VideoItem, Content, Tour and Sponsor are built from ids the repository returns, and each looks
 * up its own data. Content lists and counts can read from a loader's repository instead of the
 * instance's. Status and format are parsed from repository strings into enums with fallbacks.
 * getRoundPairsForAthlete walks rounds and heats to place an athlete, and formatDates builds a
 * date range for the default locale.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;

import app.media.ContentLoader;
import player.VideoPlayer;

import app.ui2.AdTags;

import app.util.TextJoiner;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Event extends ContentItem2 implements ContentLoader {
    /**
     * Filled by getVenue; venueLoaded marks that the lookup ran, even when venue stayed null.
     */
    JointEvent venue;
    boolean venueLoaded;
    private String eventId;
    private SurfDataReader repository;

    /**
     * Takes the repository from the application component; the second constructor lets a caller
     * supply its own.
     */
    public Event(String eventId) {
        this.eventId = eventId;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public Event(String eventId, SurfDataReader repository) {
        this.eventId = eventId;
        this.repository = repository;
    }


    public enum EventStatus {
        OVER, UPCOMING, STANDBY, ON, ONHOLD, TENTATIVE, OFF, CANCELED, POSTPONED, ABANDONED
    }

    /**
     * Whitespace is removed and the text upper-cased with Locale.US before valueOf, so "On Hold"
     * becomes ONHOLD. Any exception, such as a null status string or a name with no matching
     * constant, yields TENTATIVE.
     */
    public EventStatus getStatus() {
        String statusString = repository.getEventStatus(eventId);
        EventStatus status;
        try {
            status = EventStatus.valueOf(statusString.replaceAll("\\s", "").toUpperCase(Locale.US));
        } catch (Exception e) {
            status = EventStatus.TENTATIVE;
        }
        return status;
    }

    /**
     * Returns the repository's label for the event's first replay heat.
     */
    public String getDisplayName() {
        String liveHeatLabel = repository.getEventFirstReplayHeatLabel(getId());
        return liveHeatLabel;
    }

    /**
     * Null when the repository has no first replay heat id.
     */
    public Round getFirstReplayRound() {
        String firstReplayHeatId = repository.getEventFirstReplayHeatId(getId());
        if (firstReplayHeatId != null) {
            return new Round(firstReplayHeatId);
        }
        return null;
    }

    /**
     * Scans every Heat2 for the lowest number. Each time a lower one is found, its first Round
     * with non-null content is recorded. If the new lowest has no such Round, the Round from an
     * earlier, higher-numbered Heat2 is kept. For numbers 3, 1, 2 in list order, 3 is taken, then
     * 1 replaces it, and 2 is skipped.
     */
    public Round getFirstRoundWithHeats() {
        Heat2 firstRound = null;
        Round firstHeat = null;
        // getHeats() builds a new list from the repository on every call, both here and in the
        // loop body.
        for (int i = 0; i < getHeats().size(); i++) {
            Heat2 round = (Heat2) getHeats().get(i);

            if (firstRound == null || round.getNumber() < (firstRound).getNumber()) {
                firstRound = round;
                for (int j = 0; j < round.getRounds().size(); j++) {
                    Round heat = (Round) round.getRounds().get(j);
                    if (heat.getContent() != null) {
                        firstHeat = heat;
                        break;
                    }
                }
            }
        }
        return firstHeat;
    }

    /**
     * Strict < keeps the earlier Heat2 on equal numbers. The result is null for an event with no
     * rounds.
     */
    public Heat2 getFirstHeat() {
        Heat2 firstHeat = null;
        for (int i = 0; i < getHeats().size(); i++) {
            Heat2 heat = (Heat2) getHeats().get(i);
            if (firstHeat == null || heat.getNumber() < firstHeat.getNumber()) {
                firstHeat = heat;
            }
        }
        return firstHeat;
    }

    public SurfDataReader.WaveDirection getWaveDirection(String direction) {
        return repository.getEventFirstWaveDirection(direction);
    }

    @Override
    public ItemType getType() {
        return ItemType.EVENT;
    }

    @Override
    public String getTitle() {
        return repository.getEventName(eventId);
    }

    /**
     * Returns the first live video that is an EVENT_BROADCAST and whose live state is LIVE, or
     * null when none is.
     */
    public VideoItem getBroadcast() {
        List<VideoItem> liveVideoContents = getAthletes();

        // first check for a live broadcast content
        for (VideoItem liveContent : liveVideoContents) {
            if (VideoItem.VideoType.EVENT_BROADCAST.equals(liveContent.getVideoType()) && liveContent.getLiveState().equals(VideoItem.LiveState.LIVE))
                return liveContent;
        }

        return null;
    }

    @Override
    public String getId() {
        return eventId;
    }

    public String getName() {
        return getTitle();
    }

    /** True when the data store holds the event, known by its name. */
    public boolean isValid() {
        return repository.getEventName(eventId) != null;
    }

    /** True when the event has live video content. */
    public boolean hasVideo() {
        List<String> liveContentIds = repository.getEventLiveVideoContentIds(eventId);
        return liveContentIds != null && !liveContentIds.isEmpty();
    }

    public boolean isUpcoming() {
        return EventStatus.UPCOMING.equals(getStatus());
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * An athlete's place in this event is stored under the event id.
     */
    public String getStatsKey() {
        return eventId;
    }

    public String getKeyArtUrl() {
        return getKeyArtOriginalImageUrl();
    }

    /**
     * The event's stop number on its tour, as text; null when it has none.
     */
    public String getNumber() {
        Integer stopNumber = repository.getEventStopNumber(eventId);
        return stopNumber == null ? null : stopNumber.toString();
    }

    /**
     * True only when the repository's replay-videos flag is true; a null flag gives false.
     * hasReplay reads the same flag.
     */
    public boolean isLive() {
        Boolean hasLive = repository.hasEventReplayVideos(getId());
        return hasLive == null ? false : hasLive;
    }

    public boolean hasReplay() {
        Boolean hasReplay = repository.hasEventReplayVideos(getId());
        return hasReplay != null && hasReplay;
    }

    public String getKeyArtGifVideoUrl() {
        return repository.getEventKeyArtGifVideoUrl(eventId);
    }

    /**
     * Computed once per instance. venueLoaded is set even when the joint event id is empty, so a null
     * venue is returned without asking the repository again.
     */
    public JointEvent getVenue() {
        if (venueLoaded) {
            return venue;
        }
        String jointEventId = getJointEventId();
        // A null or empty joint event id leaves venue null.
        if (!TextUtils.isEmpty(jointEventId)) {
            venue = new JointEvent(jointEventId);
        }
        venueLoaded = true;
        return venue;
    }

    public String getTitleSponsorId() {
        return repository.getEventTitleSponsorId(getId());
    }

    public Sponsor getSponsor() {
        String sponsorId = getTitleSponsorId();
        // Null when the sponsor id is null or empty.
        return (sponsorId != null && !sponsorId.isEmpty()) ? new Sponsor(getTitleSponsorId()) : null;
    }

    public String getJointEventId() {
        return repository.getEventJointEventId(eventId);
    }

    public String getHorizontalKeyArtUrl() {
        return repository.getEventKeyArtHorizontalImageUrl(eventId);
    }

    public String getKeyArtOriginalImageUrl() {
        return repository.getEventKeyArtOriginalImageUrl(eventId);
    }

    public String getKeyArtSquareImageUrl() {
        return repository.getEventKeyArtSquareImageUrl(eventId);
    }

    public String getKeyArtVerticalImageUrl() {
        return repository.getEventKeyArtVerticalImageUrl(eventId);
    }


    /**
     * Wraps each live video content id in a VideoItem, in repository order. The id list is used
     * directly, so the repository must return a list rather than null.
     */
    public List getAthletes() {
        List<String> liveContentIds = repository.getEventLiveVideoContentIds(eventId);

        ArrayList<VideoItem> liveVideoContents = new ArrayList<>();
        if (!liveContentIds.isEmpty()) {
            for (String id : liveContentIds) {
                liveVideoContents.add(new VideoItem(id));
            }
        }

        return liveVideoContents;
    }

    public VenueInfo getCountry() {
        String locationId = repository.getEventLocationId(eventId);
        // A location id of "0" is treated the same as no location.
        if (locationId == null || "0".equals(locationId)) return null;
        return new VenueInfo(locationId);
    }

    public String getCountryName() {
        String locationId = repository.getEventLocationId(eventId);
        // Without a location id, the stored location name is used, with the usa string resource
        // replaced by usa_short. The result is null when that name is empty too.
        if (locationId == null || "0".equals(locationId)) {
            String locationName = repository.getEventLocationName(eventId);
            if (!TextUtils.isEmpty(locationName)) {
                Context c = AspApplication.getInstance();
                return locationName.replace(c.getString(R.string.usa), c.getString(R.string.usa_short));
            }
            return null;
        }
        return new VenueInfo(locationId).getFormattedAddress(AspApplication.getInstance());
    }

    public String getMinisiteLiveUrl() {
        return repository.getEventMinisiteLiveUrl(eventId);
    }

    public String getMinisiteUrl() {
        return repository.getEventMinisiteUrl(eventId);
    }

    public Date getNextStatusTime() {
        return repository.getEventNextStatusTime(eventId);
    }

    /**
     * A non-null loader's repository replaces the instance's; getPhotos, getVideos, getArticles,
     * getArticleCount and getVideoCount choose their source the same way.
     */
    public Integer getPhotoCount(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }
        return localRepository.getEventPhotoContentCount(eventId);
    }

    /**
     * "10K" is rewritten to "10000". Any other category is converted only when
     * TextJoiner.isNumeric accepts it, so "6000" gives 6000 and "abc" gives null.
     */
    public Integer getMaxScore() {
        String category = getCategory();
        if (category == null) return null;
        if ("10K".equals(category)) category = "10000";
        if (!TextJoiner.isNumeric(category)) return null;

        return Integer.valueOf(category);
    }

    public String getRegionId() {
        return repository.getEventRegionId(eventId);
    }

    /**
     * One Heat2 per round id, in repository order, rebuilt on each call.
     */
    public ArrayList<Heat2> getHeats() {
        List<String> roundIds = repository.getEventRoundIds(eventId);

        ArrayList<Heat2> rounds = new ArrayList<>();

        for (String id : roundIds) {
            rounds.add(new Heat2(id));
        }

        return rounds;
    }

    public Date getStartDate() {
        return repository.getEventStartDate(eventId);
    }

    public Date getStartTimestamp() {
        return repository.getEventStartTimestamp(eventId);
    }

    @Override
    public List getPhotos(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }

        List<String> contentIds = localRepository.getEventPhotoContentIds(eventId);
        ArrayList<Content> content = new ArrayList<Content>();
        for (String contentId : contentIds) {
            Content newContent = new Content(contentId);
            // Each Content gets the chosen repository, so its later lookups read the same source
            // as this list.
            newContent.setRepository(localRepository);
            content.add(newContent);
        }
        return content;
    }

    @Override
    public List getVideos(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }

        List<String> contentIds = localRepository.getEventVideoContentIds(eventId);
        ArrayList<Content> content = new ArrayList<Content>();
        for (String contentId : contentIds) {
            Content newContent = new Content(contentId);
            newContent.setRepository(localRepository);
            content.add(newContent);
        }
        return content;
    }

    @Override
    public void loadContent(ServiceDataLoader loader, Long timestamp, Content.ContentType2 contentType, Integer page, Integer pageSize, HttpRequests.ResponseCallbacks responseCallbacks) {
        loader.loadEventContentsByType(CachedDataLoader.FIVE_MINUTES, getId(), contentType, page, pageSize, responseCallbacks);
    }

    @Override
    public List getArticles(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }

        List<String> contentIds = localRepository.getEventArticleContentIds(eventId);
        ArrayList<Content> content = new ArrayList<>();
        for (String contentId : contentIds) {
            Content newContent = new Content(contentId);
            newContent.setRepository(localRepository);
            content.add(newContent);
        }
        return content;
    }

    public Integer getStopNumber() {
        return repository.getEventStopNumber(eventId);
    }

    public String getTimezone() {
        return repository.getEventTimezone(eventId);
    }

    public String getStatusMessage() {
        return repository.getEventStatusMessage(eventId);
    }

    public String getTimeText() {
        String statusMessage = getStatusMessage();
        if (statusMessage != null) {
            // The longer placeholder is removed first. Removing ":time" first would turn
            // ":timestamp" into "stamp". Only the all-lower and all-upper spellings are removed.
            statusMessage = statusMessage.replace(":timestamp", "");
            statusMessage = statusMessage.replace(":TIMESTAMP", "");
            statusMessage = statusMessage.replace(":time", "");
            statusMessage = statusMessage.replace(":TIME", "");
            statusMessage = statusMessage.replace(":date", "");
            statusMessage = statusMessage.replace(":DATE", "");
        }
        return statusMessage;
    }

    /**
     * Builds a new Tour from the tour id on each call.
     */
    public Tour getTourEvent() {
        return new Tour(getTourId());
    }

    // id of the Tour this Event belongs to
    public String getTourId() {
        return repository.getEventTourId(eventId);
    }

    public Integer getArticleCount(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }
        return localRepository.getEventArticleContentCount(eventId);
    }

    /**
     * Yields one pair per Heat2, in getHeats order. The second element is a Round whose categories
     * include an Athlete with that id. The break leaves only the inner loop, so a later matching
     * Round replaces an earlier one.
     */
    public List getRoundPairsForAthlete(String athleteId) {
        ArrayList<Pair<Heat2, Round>> result = new ArrayList<Pair<Heat2, Round>>();
        List rounds = getHeats();
        for (int i = 0; i < rounds.size(); i++) {
            Heat2 round = (Heat2) rounds.get(i);

            Round heat = null;
            for (Round h : (List<Round>) round.getRounds()) {
                for (Athlete rc : (List<Athlete>) h.getCategories()) {
                    if (rc.getId().equals(athleteId)) {
                        heat = h;
                        break;
                    }
                }
            }
            result.add(new Pair<Heat2, Round>(round, heat));
        }
        // Removes any null heats from the end of the event
        for (int i = result.size() - 1; i >= 0 && ((Pair<Heat2, Round>) result.get(i)).second == null; i--) {
            result.remove(i);
        }
        return result;
    }

    public Integer getVideoCount(ServiceDataLoader loader) {
        SurfDataReader localRepository = repository;
        if (loader != null) {
            localRepository = loader.getRepository();
        }
        return localRepository.getEventVideoContentCount(eventId);
    }

    public PenaltyColor getBigWaveAlertStatus() {
        String s = repository.getEventBigWaveAlertStatus(eventId);
        // Upper-cased before valueOf. Any value other than yellow or green throws
        // IllegalArgumentException.
        return (s == null || s.isEmpty()) ? null : PenaltyColor.valueOf(s.toUpperCase(Locale.US));
    }

    public enum PenaltyColor {YELLOW, GREEN}

    ;

    public String getPageUrl() {
        return repository.getEventWebsiteUrl(eventId);
    }

    /**
     * Empty when there is no live broadcast; otherwise one Locale per language code of the
     * broadcast video.
     */
    public List<Locale> getLocales() {
        List<Locale> result = new ArrayList<>();

        VideoItem broadcast = getBroadcast();

        if (broadcast != null) {
            List<String> locales;
            locales = repository.getContentLiveVideoLanguages(broadcast.getId());
            for (String localeCode : locales) {
                // "jp" is mapped to Locale.JAPANESE, whose language is "ja", since new
                // Locale("jp") would keep "jp".
                if ("jp".equals(localeCode)) {
                    result.add(Locale.JAPANESE);
                } else {
                    result.add(new Locale(localeCode));
                }
            }
        }

        return result;
    }

    public Integer getWindowNumDays() {
        return repository.getEventWindowNumDays(getId());
    }

    public String getBroadcastStatus() {
        return repository.getEventBroadcastStatus(eventId);
    }

    public Athlete getWinner() {
        String winnerId = repository.getEventWinnerAthleteId(eventId);
        if (winnerId == null) return null;
        return new Athlete(winnerId);
    }

    public String getTitleFor(Locale currentLocale) {
        VideoItem broadcast = getBroadcast();
        if (broadcast == null) {
            return null;
        }
        return broadcast.getTitleFor(currentLocale);
    }

    public Integer getYear() {
        return repository.getEventYear(eventId);
    }

    public VideoPlayer.Image getVideoSource(Locale locale) {
        VideoItem broadcast = getBroadcast();
        if (broadcast == null) {
            return null;
        }
        return broadcast.getVideoSource(locale);
    }

    /**
     * Result comes from the repository's forecast flag; null counts as false.
     */
    public boolean isFinished() {
        Boolean hasForecast = repository.hasEventForecast(eventId);
        return hasForecast == null ? false : hasForecast;
    }

    /**
     * A tablet always gets the horizontal art. On other devices, a ratio strictly between 0 and 1
     * gets the vertical art, so 0.75 is vertical and 1.0 is square. aspectRatio is unboxed there
     * and must be non-null.
     */
    public String getImageUrl(Context context, Float aspectRatio) {
        if (UiUtils.isTablet(context)) {
            return getHorizontalKeyArtUrl();
        }
        if (aspectRatio < 1f && aspectRatio > 0f) {
            return getKeyArtVerticalImageUrl();
        }
        return getKeyArtSquareImageUrl();
    }

    /**
     * Requires both the broadcast status text "live" and a broadcast video in the LIVE state.
     */
    public boolean isLiveBroadcast() {
        if ("live".equals(getBroadcastStatus())) {
            VideoItem broadcast = getBroadcast();
            if (broadcast != null) {
                VideoItem.LiveState state = broadcast.getLiveState();
                return VideoItem.LiveState.LIVE.equals(state);
            }
        }
        return false;
    }

    public String getCategory() {
        return repository.getEventCategory(eventId);
    }

    /** "1" for an event of a tour's championship series, as the league sends it. */
    public String getSeriesFlag() {
        return repository.getEventSeriesFlag(eventId);
    }

    /** The series of the event's tour, e.g. "Championship Tour". */
    public String getSeriesName() {
        return getTourEvent().getSeriesName();
    }

    public String getDescription() {
        return repository.getEventDescription(eventId);
    }

    /** True for an event that is about one athlete; a missing flag counts as false. */
    public boolean isAthleteEvent() {
        Boolean athleteEvent = repository.isEventAthleteEvent(eventId);
        return athleteEvent != null && athleteEvent;
    }

    /**
     * True when the live broadcast has more than one language.
     */
    public boolean hasMultipleLocales() {
        return getLocales().size() > 1;
    }

    public List getCurrentHeatIds() {
        return repository.getEventCurrentHeatIds(eventId);
    }

    public boolean isFeatured() {
        Boolean isFeatured = repository.isEventLinkableFromSchedule(getId());
        return isFeatured == null ? false : isFeatured;
    }

    /**
     * One Round per current heat id, in repository order.
     */
    public List getRounds() {
        List<String> heatIds = repository.getEventCurrentHeatIds(eventId);
        List<Round> rounds = new ArrayList<>();
        for (String heatId : heatIds) {
            rounds.add(new Round(heatId));
        }
        return rounds;
    }

    public Boolean isLiveEvent() {
        Boolean isLive = repository.isEventLive(eventId);
        return isLive != null ? isLive : false;
    }

    public Heat2 getCurrentHeat() {
        String heatId = repository.getEventCurrentRoundId(eventId);
        if (heatId != null) {
            return new Heat2(heatId);
        }
        return null;
    }

    public Boolean isMinisiteLiveUrlOpenExternal() {
        return repository.isEventMinisiteLiveUrlOpenExternal(eventId);
    }

    public Integer getCurrentWindowDayNumber() {
        return repository.getEventCurrentWindowDayNumber(getId());
    }

    public Boolean isMinisiteUrlOpenExternal() {
        return repository.isEventMinisiteUrlOpenExternal(eventId);
    }

    /**
     * The range starts at getStartDate() and ends at getEndDate(). "dd" zero-pads the day. The
     * month appears once when both dates share it. Otherwise each side gets its own month, e.g.
     * "Mar 28" and "Apr 02" outside French.
     */
    public String formatDates(boolean displayYear) {
        // Both dates are formatted, so start and end dates must be non-null. The formatters use
        // the default locale at the time of the call.
        Date startDate = getStartDate();
        Date endDate = getEndDate();

        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM", Locale.getDefault());
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd", Locale.getDefault());
        Context context = AspApplication.getInstance().getApplicationContext();

        String startMonth = monthFormatter.format(startDate);
        String endMonth = monthFormatter.format(endDate);

        String formatString;
        // French puts the day first and repeats the start month only when the months differ: "28
        // Mar" to "02 Apr", or "28" to "30 Mar". Both branches fill the tour_event_dates format
        // with the start text and end text.
        if (Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage())) {
            String monthPrefix = "";
            if (!endMonth.equals(startMonth)) {
                monthPrefix = " " + startMonth;
            }

            String startText = new StringBuilder()
                    .append(dayFormatter.format(startDate))
                    .append(monthPrefix).toString();

            String endText = new StringBuilder()
                    .append(dayFormatter.format(endDate))
                    .append(" ")
                    .append(endMonth).toString();

            formatString = String.format(context.getString(R.string.tour_event_dates), startText, endText);
        } else {
            // Other languages put the month first and drop the end month when it matches: "Mar 28"
            // to "30".
            String startText = new StringBuilder()
                    .append(startMonth)
                    .append(" ")
                    .append(dayFormatter.format(startDate)).toString();

            String monthPrefix = "";
            if (!endMonth.equals(startMonth)) {
                monthPrefix = endMonth + " ";
            }
            String endText = new StringBuilder()
                    .append(monthPrefix)
                    .append(dayFormatter.format(endDate)).toString();

            formatString = String.format(context.getString(R.string.tour_event_dates), startText, endText);
        }

        if (displayYear) {
            // Only the start date's four-digit year is appended, after ", ".
            SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", Locale.getDefault());
            formatString += ", " + yearFormatter.format(startDate);
        }

        return formatString;
    }

    public Boolean isEventOver() {
        return repository.isEventOver(eventId);
    }

    public Locale getLocale() {
        return UserSession.DEFAULT_LOCALE;
    }

    public void fillAnalyticsBundle(Bundle out) {
        // The tour code goes under "s2" and the title slug under "s3"; "s1" and "ssid" are fixed
        // to "events".
        String s1 = getTourEvent().getCode().toLowerCase();
        String s2 = AdTags.toKeywordSlug(getTitle(), true);
        // Gives "event_<tour code lower-cased>_<title slug>_<year>". A null year
        // prints as "null".
        String pid = String.format(Locale.US, "event_%s_%s_%d", s1, AdTags.toKeywordSlug(getTitle(), true), getYear());
        out.putString("s1", "events");
        out.putString("s2", s1);
        out.putString("s3", s2);
        out.putString("pid", pid);
        out.putString("ssid", "events");
        out.putString("kw", AdTags.normalizeGender(getTourEvent().getGenderCode()));
        out.putString("pageURL", getPageUrl());
    }

    public Date getEndDate() {
        return repository.getEventEndDate(eventId);
    }

    public Date getEndTimestamp() {
        return repository.getEventEndTimestamp(eventId);
    }

    public enum EventFormat {
        WAVE_POOL, WAVE_POOL_TEAM, TRADITIONAL, FINALS;
    }

    public EventFormat getFormat() {
        String type = repository.getEventType(eventId);
        // A null type, or one with no matching constant after US upper-casing, gives TRADITIONAL;
        // "wave_pool" gives WAVE_POOL.
        if (type == null) return EventFormat.TRADITIONAL;
        try {
            return EventFormat.valueOf(type.toUpperCase(Locale.US));
        } catch (Exception ex) {
            return EventFormat.TRADITIONAL;
        }
    }
}
