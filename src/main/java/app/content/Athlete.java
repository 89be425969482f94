/*
 * Models one athlete as nothing more than an id plus a SurfDataReader, and reads every attribute
 * from that reader each time it is asked, so nothing here is cached. Most getters pass the athlete
 * id straight through, sometimes with a heat id or with tour, year and region filters. A few
 * getters derive values: pound and feet-and-inch conversions, an ordinal suffix for event places,
 * lists of Event objects, and the first video in the featured hub. The content getters, which the
 * ContentLoader interface requires, take an optional ServiceDataLoader whose reader replaces this
 * athlete's reader for that one call. Fetching content goes through the loader's
 * loadAthleteContents call.
 */
package app.content;

import android.text.TextUtils;

import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.media.ContentLoader;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as a ContentItem2 whose type is ATHLETE and whose title is the full name.
 */
public class Athlete extends ContentItem2 implements ContentLoader {
    /**
     * Key for every reader query; set once in a constructor and never changed.
     */
    private String athleteId;
    /**
     * Reader used by every getter unless a loader argument overrides it for a single call.
     */
    private SurfDataReader repository;

    /**
     * Takes the application-wide reader from the app component; the cast requires that reader to
     * be a SurfDataReader.
     */
    public Athlete(String athleteId) {
        this.athleteId = athleteId;
        this.repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getReader();
    }

    /**
     * Uses the supplied reader in place of the application-wide one for all later reads.
     */
    public Athlete(String athleteId, SurfDataReader repository) {
        this.athleteId = athleteId;
        this.repository = repository;
    }

    /**
     * First entry of getYears(), or null when the list is empty; the cast expects Integer
     * entries.
     */
    public Integer getFirstYear() {
        List years = getYears();
        return years.size() > 0 ? (Integer) years.get(0) : null;
    }

    public String getNationAbbr() {
        return this.repository.getAthleteNationAbbr(this.athleteId);
    }

    public String getNationImageUrl() {
        return this.repository.getAthleteNationImageUrl(this.athleteId);
    }

    /**
     * A non-null loader's reader replaces this athlete's repository for this call only, and a null
     * count becomes 0. getVideoCount and getArticleCount follow the same pattern.
     */
    public Integer getPhotoCount(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        Integer count = repo.getAthletePhotoContentCount(this.athleteId);
        return Integer.valueOf(count != null ? count.intValue() : 0);
    }

    public String getPrimaryRegionId() {
        return this.repository.getAthletePrimaryRegionId(this.athleteId);
    }

    public String getPrimaryTourId() {
        return this.repository.getAthletePrimaryTourId(this.athleteId);
    }

    /**
     * The heat must be non-null, since its id is read before the query; the same holds for the
     * other getRankStat methods.
     */
    public Integer getRankStatPoints(Heat heat) {
        return this.repository.getAthleteRankPoints(this.athleteId, heat.getHeatId());
    }

    public Integer getRankStatPrizeMoney(Heat heat) {
        return this.repository.getAthleteRankStatPrizeMoney(this.athleteId, heat.getHeatId());
    }

    public Integer getRankStatRank(Heat heat) {
        return this.repository.getAthleteRankStatRank(this.athleteId, heat.getHeatId());
    }

    public Integer getRankStatChange(Heat heat) {
        return this.repository.getAthleteRankChange(this.athleteId, heat.getHeatId());
    }

    public String getStance() {
        return this.repository.getAthleteStance(this.athleteId);
    }

    /**
     * Builds one Event per id, in the reader's order, without filtering; each Event gets only its
     * id, not this athlete's reader.
     */
    public List getEvents(Integer year) {
        List eventIds = this.repository.getAthleteYearEventIds(this.athleteId, year);
        List results = new ArrayList();
        for (String eventId : (List<String>) eventIds) {
            results.add(new Event(eventId));
        }
        return results;
    }

    /**
     * Same lookup as getEvents, but keeps only events whose isValid() is true, so the result can
     * be shorter than the id list.
     */
    public List getValidEvents(Integer year) {
        List eventIds = this.repository.getAthleteYearEventIds(this.athleteId, year);
        List results = new ArrayList();
        for (String eventId : (List<String>) eventIds) {
            Event event = new Event(eventId);
            if (event.isValid()) {
                results.add(event);
            }
        }
        return results;
    }

    /**
     * The getTour methods all pass the tour id, year and region id through unchanged, so the
     * reader alone decides what a null filter means.
     */
    public Float getTourAvgHeatScore(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteAvgHeatScore(this.athleteId, tourId, year, regionId);
    }

    public List getTourBestEventIds(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteBestEventIds(this.athleteId, tourId, year, regionId);
    }

    public Integer getTourHeatWins(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteHeatWins(this.athleteId, tourId, year, regionId);
    }

    public Integer getTourPoints(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteRegionPoints(this.athleteId, tourId, year, regionId);
    }

    public Integer getTourPrizeMoney(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteRegionPrizeMoney(this.athleteId, tourId, year, regionId);
    }

    public Integer getTourRank(String tourId, Integer year, String regionId) {
        return this.repository.getAthleteRegionRank(this.athleteId, tourId, year, regionId);
    }

    public List getYears() {
        return this.repository.getAthleteYears(this.athleteId);
    }

    public Integer getVideoCount(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        Integer count = repo.getAthleteVideoContentCount(this.athleteId);
        return Integer.valueOf(count != null ? count.intValue() : 0);
    }

    public Float getWeightKg() {
        return this.repository.getAthleteWeight(this.athleteId);
    }

    /**
     * Example: 70 kg gives 70 × 2.20462 = 154.32, which rounds to 154 lb; a missing weight stays
     * null rather than becoming 0.
     */
    public Integer getWeightLb() {
        Float weightInKg = getWeightKg();
        // kilograms to pounds
        return weightInKg == null ? null : Integer.valueOf((int) Math.round(((double) weightInKg.floatValue()) * 2.20462d));
    }

    /**
     * The chosen reader is set on each Content so that later reads of those items use the same
     * data source as the id list; getVideos and getArticles do the same.
     */
    @Override
    public List getPhotos(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        List ids = repo.getAthletePhotoContentIds(this.athleteId);
        List collection = new ArrayList();
        for (String contentId : (List<String>) ids) {
            Content content = new Content(contentId);
            content.setRepository(repo);
            collection.add(content);
        }
        return collection;
    }

    @Override
    public List getVideos(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        List ids = repo.getAthleteVideoContentIds(this.athleteId);
        List collection = new ArrayList();
        for (String contentId : (List<String>) ids) {
            Content content = new Content(contentId);
            content.setRepository(repo);
            collection.add(content);
        }
        return collection;
    }

    /**
     * Only the athlete id, the content type and the two Integer arguments are forwarded, with
     * CachedDataLoader.FIVE_MINUTES as the cache duration; the loader must be non-null, and
     * results arrive through responseCallbacks.
     */
    @Override
    public void loadContent(ServiceDataLoader loader, Long number, Content.ContentType2 contentType, Integer number2, Integer number3, HttpRequests.ResponseCallbacks responseCallbacks) {
        loader.loadAthleteContents(CachedDataLoader.FIVE_MINUTES, getId(), contentType, number2, number3, responseCallbacks);
    }

    @Override
    public List getArticles(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        List ids = repo.getAthleteArticleContentIds(this.athleteId);
        List collection = new ArrayList();
        for (String contentId : (List<String>) ids) {
            Content content = new Content(contentId);
            content.setRepository(repo);
            collection.add(content);
        }
        return collection;
    }

    @Override
    public String getId() {
        return this.athleteId;
    }

    @Override
    public String getTitle() {
        return getFullName();
    }

    @Override
    public ItemType getType() {
        return ItemType.ATHLETE;
    }

    public Integer getArticleCount(ServiceDataLoader loader) {
        SurfDataReader repo = this.repository;
        if (loader != null) {
            repo = (SurfDataReader) loader.getReader();
        }
        Integer count = repo.getAthleteArticleContentCount(this.athleteId);
        return Integer.valueOf(count != null ? count.intValue() : 0);
    }

    public String getBirthdate() {
        return this.repository.getAthleteBirthdate(this.athleteId);
    }

    public Integer getCareerPrizeMoney() {
        return this.repository.getAthleteCareerPrizeMoney(this.athleteId);
    }

    public Integer getEventPlace(String eventId) {
        return this.repository.getAthleteEventPlace(this.athleteId, eventId);
    }

    /**
     * Returns the suffix to print after the athlete's place in the given event, or an empty string
     * when there is no place.
     */
    public String getOrdinalSuffix(String key) {
        Integer stat = getEventPlace(key);
        if (stat == null) {
            return "";
        }
        // The device's default locale picks the rule set, so the same place can give "st" on one
        // device and "o" on another.
        String lang = Locale.getDefault().getLanguage();
        Tour tour = new Event(key).getTourEvent();
        // Without a tour the gender code defaults to "m", which gives the masculine "o" in
        // Portuguese.
        String genderCode = tour != null ? tour.getGenderCode() : "m";
        // Portuguese uses only gender: "a" for a code that lowercases to "f", otherwise "o",
        // whatever the place.
        if (lang.equals("pt")) {
            return (genderCode == null || !"f".equals(genderCode.toLowerCase())) ? "o" : "a";
        } else {
            // Examples: 1 and 21 give "st", 22 gives "nd", 23 gives "rd", and 11, 12, 13 and 113
            // give "th" because their last two digits are checked first.
            int val = stat.intValue() % 10;
            if (val == 1 && stat.intValue() % 100 != 11) {
                return "st";
            }
            if (val == 2 && stat.intValue() % 100 != 12) {
                return "nd";
            }
            if (val != 3 || stat.intValue() % 100 == 13) {
                return "th";
            }
            return "rd";
        }
    }

    public Integer getEventPoints(String eventId) {
        return this.repository.getAthleteEventPoints(this.athleteId, eventId);
    }

    /**
     * An empty or missing hub id gives null rather than a HubContent with no id.
     */
    public HubContent getCollection() {
        String hubId = this.repository.getAthleteFeaturedContentsHubId(this.athleteId);
        return TextUtils.isEmpty(hubId) ? null : new HubContent(hubId);
    }

    /**
     * Scans the featured hub's playlist in order and returns the first item whose type is VIDEO;
     * null when there is no hub or no video item.
     */
    public Content getFirstVideo() {
        HubContent collection = getCollection();
        if (collection == null) {
            return null;
        }
        for (String contentId : (List<String>) collection.getPlaylistItems()) {
            // These Content objects use the application-wide reader, not this athlete's reader.
            Content content = new Content(contentId);
            if (Content.ContentType2.VIDEO.equals(content.getContentType())) {
                return content;
            }
        }
        return null;
    }

    public String getFirstName() {
        return this.repository.getAthleteFirstName(this.athleteId);
    }

    /**
     * String concatenation turns a missing first name or surname into the text "null".
     */
    public String getFullName() {
        return getFirstName() + " " + getSurname();
    }

    public String getGender() {
        return this.repository.getAthleteGender(this.athleteId);
    }

    /**
     * Compares case-insensitively, so "Injured" and "WITHDRAWN" also count; a null status gives
     * false.
     */
    public Boolean isInjuredOrWithdrawn(String heatId) {
        String status = this.repository.getHeatAthleteStatus(heatId, this.athleteId);
        return Boolean.valueOf("injured".equalsIgnoreCase(status) || "withdrawn".equalsIgnoreCase(status));
    }

    public Integer getHeightCm() {
        return this.repository.getAthleteHeight(this.athleteId);
    }

    /**
     * Example: 180 cm gives 180 × 0.393701 = 70.87, rounded to 71 inches, which prints as 5'11"; a
     * missing height gives an empty string.
     */
    public String getHeightFormatted() {
        Integer heightCm = getHeightCm();
        if (heightCm == null) {
            return "";
        }
        // centimetres to inches, shown as feet and inches
        int inches = (int) Math.round(((double) heightCm.intValue()) * 0.393701d);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%d'%d\"", new Object[]{Integer.valueOf((int) Math.floor(inches / 12)), Integer.valueOf(Math.round(inches % 12))});
    }

    public String getHeroImageUrl() {
        return this.repository.getAthleteHeroImageUrl(this.athleteId);
    }

    public String getHometown() {
        return this.repository.getAthleteHometown(this.athleteId);
    }

    public String getHeadshotUrl() {
        return this.repository.getAthleteHeadshotImageUrl(this.athleteId);
    }

    public String getSurname() {
        return this.repository.getAthleteLastName(this.athleteId);
    }
}
