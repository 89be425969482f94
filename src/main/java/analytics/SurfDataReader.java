/*
 * Reads typed values from the key-value store inherited from JsonSession by formatting
 * colon-separated paths such as athletes:<id>:height and handing them to the store's typed getters
 * for strings, integers, floats, booleans, dates, lists and JSON objects. Most methods are a
 * single lookup, so the store's contents and its null handling decide the result. A few config and
 * flag getters substitute a default when the store yields null. The tag-model and widget methods
 * walk lists of JSON objects and skip any entry that lacks a required field.
 * getGoogleTagManagerSettings alone takes the class-wide lock and flattens a store sub-map into a
 * sorted map with sanitized keys.
 */
package analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.JsonSession;

/**
 * The class declares no per-instance fields, so each getter reads the inherited store at call time
 * and returns whatever it holds then. Nothing is cached, and two calls can differ if the store
 * changes in between. Most getters return the boxed value unchanged, so a Boolean, Integer or
 * Float result may be null and must be checked before unboxing; only the getters that write an
 * explicit default guarantee a non-null value.
 */
public class SurfDataReader extends JsonSession {

    /**
     * Static, so it serializes getGoogleTagManagerSettings across every instance of this class,
     * not just within one reader. No other method in this class synchronizes on it, so plain
     * getters can still run while the settings are being flattened.
     */
    private static final Object LOCK = new Object();

    /**
     * Collects the modelId of every JSON object stored under the given key whose modelType equals
     * type. getTagModelIds and getContentPlaylistItemTagModelIds both delegate here. For example,
     * models [{modelType:athlete, modelId:a1}, {modelType:event, modelId:e1}, {modelType:athlete,
     * modelId:a2}] with type "athlete" give [a1, a2].
     */
    private List<String> modelIdsOfType(String key, String type) {
        List<JSONObject> models = store.getJsonObjects(key);
        List<String> modelIds = new ArrayList<String>();
        // A null or empty type returns an empty list instead of matching every model, so callers
        // always get a list back from this method.
        if (type != null && !type.isEmpty()) {
            for (JSONObject model : models) {
                // getString throws JSONException when modelType or modelId is missing. The catch
                // skips only that entry, so one malformed model does not drop the ones after it.
                try {
                    // The comparison is exact and case-sensitive: "Athlete" does not match
                    // "athlete". Duplicate ids are kept, and the result follows the order of the
                    // stored list.
                    if (type.equals(model.getString("modelType"))) {
                        modelIds.add(model.getString("modelId"));
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return modelIds;
    }

    /**
     * The athlete getters build paths under athletes:<athleteId>: and pass them to one typed store
     * getter each. A null id is formatted by String.format as the text null, so the lookup targets
     * that literal path rather than failing here.
     */
    public Integer getAthleteCareerPrizeMoney(String athleteId) {
        String key = String.format("athletes:%s:careerStats:prizeMoney", athleteId);
        return store.getInteger(key);
    }

    /**
     * Per-event stats are keyed by athlete first and then by event. For example, athlete a1 and
     * event e1 read athletes:a1:eventStats:e1:place.
     */
    public Integer getAthleteEventPlace(String athleteId, String eventId) {
        String key = String.format("athletes:%s:eventStats:%s:place", athleteId, eventId);
        return store.getInteger(key);
    }

    public Integer getAthleteEventPoints(String athleteId, String eventId) {
        String key = String.format("athletes:%s:eventStats:%s:points", athleteId, eventId);
        return store.getInteger(key);
    }

    /**
     * The rankStats entries are keyed by region id. rank, prizeMoney, rankChange and points are
     * four separate keys and are not derived from one another here.
     */
    public Integer getAthleteRankStatRank(String athleteId, String regionId) {
        String key = String.format("athletes:%s:rankStats:%s:rank", athleteId, regionId);
        return store.getInteger(key);
    }

    public Integer getAthleteRankStatPrizeMoney(String athleteId, String regionId) {
        String key = String.format("athletes:%s:rankStats:%s:prizeMoney", athleteId, regionId);
        return store.getInteger(key);
    }

    public Integer getAthleteRankChange(String athleteId, String regionId) {
        String key = String.format("athletes:%s:rankStats:%s:rankChange", athleteId, regionId);
        return store.getInteger(key);
    }

    public Integer getAthleteRankPoints(String athleteId, String regionId) {
        String key = String.format("athletes:%s:rankStats:%s:points", athleteId, regionId);
        return store.getInteger(key);
    }

    /**
     * The tourYearRegionStats paths need all four keys in the order region, year, tour. For
     * example, a1, r1, 5, t1 read athletes:a1:tourYearRegionStats:r1:5:t1:rank. A null year is
     * formatted as the text null by %d instead of throwing.
     */
    public Integer getAthleteRegionRank(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:rank", athleteId, regionId, year, tourId);
        return store.getInteger(key);
    }

    /**
     * The average heat score is read as a Float, while the sibling counters in this group are
     * Integers.
     */
    public Float getAthleteAvgHeatScore(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:avgHeatScore", athleteId, regionId, year, tourId);
        return store.getFloat(key);
    }

    /**
     * Returns the stored list of event ids for this athlete, region, year and tour. The list is
     * not filtered or ranked here.
     */
    public List<String> getAthleteBestEventIds(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:bestEventIds", athleteId, regionId, year, tourId);
        return store.getStringList(key);
    }

    public Integer getAthleteHeatWins(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:numHeatWins", athleteId, regionId, year, tourId);
        return store.getInteger(key);
    }

    public Integer getAthleteRegionPoints(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:points", athleteId, regionId, year, tourId);
        return store.getInteger(key);
    }

    public Integer getAthleteRegionPrizeMoney(String athleteId, String regionId, Integer year, String tourId) {
        String key = String.format("athletes:%s:tourYearRegionStats:%s:%d:%s:prizeMoney", athleteId, regionId, year, tourId);
        return store.getInteger(key);
    }

    /**
     * The year is formatted with %d, so the key holds the plain year number, for example
     * athletes:a1:yearEventIds:5.
     */
    public List<String> getAthleteYearEventIds(String athleteId, Integer year) {
        String key = String.format("athletes:%s:yearEventIds:%d", athleteId, year);
        return store.getStringList(key);
    }

    /**
     * Weight is read as a Float and height as an Integer. Each uses the store's conversion for its
     * type.
     */
    public Float getAthleteWeight(String athleteId) {
        String key = String.format("athletes:%s:weight", athleteId);
        return store.getFloat(key);
    }

    public Integer getAthleteHeight(String athleteId) {
        String key = String.format("athletes:%s:height", athleteId);
        return store.getInteger(key);
    }

    /**
     * Reads an integer list, unlike the id lists in this class, which are read as strings.
     */
    public List<Integer> getAthleteYears(String athleteId) {
        String key = String.format("athletes:%s:years", athleteId);
        return store.getIntegerList(key);
    }

    /**
     * The profile text fields below come back exactly as stored, with no trimming or fallback. A
     * missing field yields whatever the store returns for an absent key.
     */
    public String getAthleteFirstName(String athleteId) {
        String key = String.format("athletes:%s:firstName", athleteId);
        return store.getString(key);
    }

    public String getAthleteLastName(String athleteId) {
        String key = String.format("athletes:%s:lastName", athleteId);
        return store.getString(key);
    }

    public String getAthleteHeroImageUrl(String athleteId) {
        String key = String.format("athletes:%s:heroImageUrl", athleteId);
        return store.getString(key);
    }

    public String getAthleteHeadshotImageUrl(String athleteId) {
        String key = String.format("athletes:%s:headshotImageUrl", athleteId);
        return store.getString(key);
    }

    public String getAthleteNationAbbr(String athleteId) {
        String key = String.format("athletes:%s:nationAbbr", athleteId);
        return store.getString(key);
    }

    public String getAthleteNationImageUrl(String athleteId) {
        String key = String.format("athletes:%s:nationImageUrl", athleteId);
        return store.getString(key);
    }

    public String getAthleteHometown(String athleteId) {
        String key = String.format("athletes:%s:hometown", athleteId);
        return store.getString(key);
    }

    public String getAthleteFeaturedContentsHubId(String athleteId) {
        String key = String.format("athletes:%s:featuredContentsHubId", athleteId);
        return store.getString(key);
    }

    public String getAthleteGender(String athleteId) {
        String key = String.format("athletes:%s:gender", athleteId);
        return store.getString(key);
    }

    /**
     * The birthdate is returned as the raw stored string, not parsed through store.getDate as the
     * event and content timestamps are.
     */
    public String getAthleteBirthdate(String athleteId) {
        String key = String.format("athletes:%s:birthdate", athleteId);
        return store.getString(key);
    }

    public String getAthleteStance(String athleteId) {
        String key = String.format("athletes:%s:stance", athleteId);
        return store.getString(key);
    }

    public String getAthletePrimaryRegionId(String athleteId) {
        String key = String.format("athletes:%s:primaryRegionId", athleteId);
        return store.getString(key);
    }

    public String getAthletePrimaryTourId(String athleteId) {
        String key = String.format("athletes:%s:primaryTourId", athleteId);
        return store.getString(key);
    }

    /**
     * Athlete tags are read through getTagModelIds, whose path is contents:<id>:tags:models. The
     * athlete id is therefore looked up in the contents namespace, filtered to modelType athlete.
     */
    public List<String> getAthleteTagModels(String athleteId) {
        return getTagModelIds(athleteId, "athlete");
    }

    /**
     * Each content kind (article, photo, video) has a totalContentCount and a contentIds entry
     * under the same searchResults path. The count is stored separately and is never computed from
     * the size of the id list.
     */
    public Integer getAthleteArticleContentCount(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-article:totalContentCount", athleteId);
        return store.getInteger(key);
    }

    public List<String> getAthleteArticleContentIds(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-article:contentIds", athleteId);
        return store.getStringList(key);
    }

    public Integer getAthletePhotoContentCount(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-photo:totalContentCount", athleteId);
        return store.getInteger(key);
    }

    public List<String> getAthletePhotoContentIds(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-photo:contentIds", athleteId);
        return store.getStringList(key);
    }

    public Integer getAthleteVideoContentCount(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-video:totalContentCount", athleteId);
        return store.getInteger(key);
    }

    public List<String> getAthleteVideoContentIds(String athleteId) {
        String key = String.format("athletes:%s:searchResults:athleteContents-video:contentIds", athleteId);
        return store.getStringList(key);
    }

    /**
     * N_A stands for every direction that is neither left nor right. getEventFirstWaveDirection
     * returns it for a missing or unrecognized value.
     */
    public enum WaveDirection {
        LEFT,
        RIGHT,
        N_A;

        /**
         * LEFT and RIGHT swap. N_A and a null argument both map to N_A, so the result is never
         * null.
         */
        public static WaveDirection opposite(WaveDirection dir) {
            if (dir == LEFT) return RIGHT;
            if (dir == RIGHT) return LEFT;
            return N_A;
        }
    }

    /**
     * String.format with Locale.US and no format specifiers returns the text unchanged. The
     * feature flag is off unless the store holds an explicit true; a null value counts as
     * disabled.
     */
    public boolean isRegwallEnabled() {
        String key = String.format(Locale.US, "config:featuresSettings:regwall");
        Boolean regwall = store.getBoolean(key);
        if (regwall != null) {
            return regwall;
        }
        return false;
    }

    /**
     * The regwall text and media settings sit under config:regwallSettings, apart from the on/off
     * flag under featuresSettings. None of these getters checks the flag.
     */
    public String getRegwallTitle() {
        String key = String.format(Locale.US, "config:regwallSettings:title");
        return store.getString(key);
    }

    public String getRegwallSubtitle() {
        String key = String.format(Locale.US, "config:regwallSettings:subtitle");
        return store.getString(key);
    }

    public String getRegwallVideoUrl() {
        String key = String.format(Locale.US, "config:regwallSettings:videoUrl");
        return store.getString(key);
    }

    public String getRegwallImageUrl() {
        String key = String.format(Locale.US, "config:regwallSettings:imageUrl");
        return store.getString(key);
    }

    /**
     * Both parameters are ignored. The result is the device's current time, created fresh on each
     * call, so repeated calls move forward.
     */
    public Date getNow(String tour1, String tour2) {
        return new Date();
    }

    /**
     * Reads the same key as getContentTagCategoryIds, so the two return the same list.
     */
    public List<String> getContentCategoryIds(String contentId) {
        String key = String.format("contents:%s:tags:categoryIds", contentId);
        return store.getStringList(key);
    }

    /**
     * Category ids, for example from getContentCategoryIds, are resolved to their code and name in
     * the categories namespace.
     */
    public String getCategoryCode(String categoryId) {
        String key = String.format("categories:%s:code", categoryId);
        return store.getString(key);
    }

    public String getCategoryName(String categoryId) {
        String key = String.format("categories:%s:name", categoryId);
        return store.getString(key);
    }

    /**
     * Builds a map from modelId to modelType with no type filter, unlike modelIdsOfType. If the
     * same modelId appears twice, the later type overwrites the earlier one. The HashMap does not
     * keep the stored order, and entries missing either field are skipped through the
     * JSONException catch.
     */
    public Map<String, String> getContentTagModels(String contentId) {
        String key = String.format("contents:%s:tags:models", contentId);
        List<JSONObject> models = store.getJsonObjects(key);
        Map<String, String> modelMap = new HashMap<String, String>();
        for (JSONObject model : models) {
            try {
                modelMap.put(model.getString("modelId"), model.getString("modelType"));
            } catch (JSONException ignored) {
            }
        }
        return modelMap;
    }

    /**
     * Country flags are keyed by country id, separate from the location and athlete nation fields.
     */
    public String getCountryFlagUrl(String countryId) {
        String key = String.format("countries:%s:flagUrl", countryId);
        return store.getString(key);
    }

    /**
     * The content getters below read one field each under contents:<contentId>:. Fields nested
     * under articleContent, videoContent, linkContent and similar sections exist only for content
     * of that kind, so other content returns whatever the store gives for an absent key.
     */
    public String getContentDescription(String contentId) {
        String key = String.format("contents:%s:description", contentId);
        return store.getString(key);
    }

    public String getContentShortTitle(String contentId) {
        String key = String.format("contents:%s:shortTitle", contentId);
        return store.getString(key);
    }

    public String getContentSubtitle(String contentId) {
        String key = String.format("contents:%s:subtitle", contentId);
        return store.getString(key);
    }

    public String getContentKicker(String contentId) {
        String key = String.format("contents:%s:kicker", contentId);
        return store.getString(key);
    }

    public String getContentTitle(String contentId) {
        String key = String.format("contents:%s:title", contentId);
        return store.getString(key);
    }

    /**
     * The published time goes through store.getDate, so parsing and any failure to parse are
     * handled by the store, not here.
     */
    public Date getContentPublishedTime(String contentId) {
        String key = String.format("contents:%s:publishedTimestamp", contentId);
        return store.getDate(key);
    }

    public String getContentHeatId(String contentId) {
        String key = String.format("contents:%s:heatId", contentId);
        return store.getString(key);
    }

    /**
     * modelContent holds a modelId and modelType pair. Callers need both to know which namespace
     * the id belongs to.
     */
    public String getContentModelId(String contentId) {
        String key = String.format("contents:%s:modelContent:modelId", contentId);
        return store.getString(key);
    }

    public String getContentModelType(String contentId) {
        String key = String.format("contents:%s:modelContent:modelType", contentId);
        return store.getString(key);
    }

    public String getContentWebsiteUrl(String contentId) {
        String key = String.format("contents:%s:websiteUrl", contentId);
        return store.getString(key);
    }

    /**
     * The animated key-art video sits at keyArt:hqGifUrls:mp4_360p:video. The logo is its sibling
     * at keyArt:hqGifUrls:logoAssetUrl, and the static images sit directly under keyArt.
     */
    public String getContentKeyArtGifVideoUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:hqGifUrls:mp4_360p:video", contentId);
        return store.getString(key);
    }

    public String getContentKeyArtHorizontalImageUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:horizontalImageUrl", contentId);
        return store.getString(key);
    }

    public String getContentKeyArtLogoUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:hqGifUrls:logoAssetUrl", contentId);
        return store.getString(key);
    }

    public String getContentKeyArtOriginalImageUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:originalImageUrl", contentId);
        return store.getString(key);
    }

    public String getContentKeyArtSquareImageUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:squareImageUrl", contentId);
        return store.getString(key);
    }

    public String getContentKeyArtVerticalImageUrl(String contentId) {
        String key = String.format("contents:%s:keyArt:verticalImageUrl", contentId);
        return store.getString(key);
    }

    /**
     * The article body and the video body are stored under different sections (articleContent and
     * videoContent), so each getter finds text only for its own content kind.
     */
    public String getContentArticleBody(String contentId) {
        String key = String.format("contents:%s:articleContent:body", contentId);
        return store.getString(key);
    }

    /**
     * The duration is returned exactly as stored as an Integer; no unit conversion is done here.
     */
    public Integer getContentVideoDuration(String contentId) {
        String key = String.format("contents:%s:videoContent:duration", contentId);
        return store.getInteger(key);
    }

    /**
     * The provider code and provider video id are read independently. Callers that need both must
     * handle either one being absent.
     */
    public String getContentProviderCode(String contentId) {
        String key = String.format("contents:%s:videoContent:providerCode", contentId);
        return store.getString(key);
    }

    public String getContentProviderVideoId(String contentId) {
        String key = String.format("contents:%s:videoContent:providerVideoId", contentId);
        return store.getString(key);
    }

    public String getContentProviderImageUrl(String contentId) {
        String key = String.format("contents:%s:videoContent:providerImageUrl", contentId);
        return store.getString(key);
    }

    public String getContentVideoBody(String contentId) {
        String key = String.format("contents:%s:videoContent:body", contentId);
        return store.getString(key);
    }

    public String getContentEpisodeDesignation(String contentId) {
        String key = String.format("contents:%s:videoContent:episodeDesignation", contentId);
        return store.getString(key);
    }

    public String getContentPlaylistId(String contentId) {
        String key = String.format("contents:%s:videoContent:playlistId", contentId);
        return store.getString(key);
    }

    public String getContentSeriesId(String contentId) {
        String key = String.format("contents:%s:videoContent:seriesId", contentId);
        return store.getString(key);
    }

    /**
     * seasonDesignation is read directly under contents:<id>, while the season's episode ids below
     * are nested under seasonContent.
     */
    public String getContentSeasonDesignation(String contentId) {
        String key = String.format("contents:%s:seasonDesignation", contentId);
        return store.getString(key);
    }

    public String getContentSeasonFirstEpisodeId(String contentId) {
        String key = String.format("contents:%s:seasonContent:firstEpisodeId", contentId);
        return store.getString(key);
    }

    public String getContentSeasonFeaturedEpisodeId(String contentId) {
        String key = String.format("contents:%s:seasonContent:featuredEpisodeId", contentId);
        return store.getString(key);
    }

    /**
     * The playlist item ids are the keys for the getters that follow. Those getters read the copy
     * nested under playlistContent:itemContents:<itemId> inside the playlist, not
     * contents:<itemId>.
     */
    public List<String> getContentPlaylistItemIds(String contentId) {
        String key = String.format("contents:%s:playlistContent:itemContentIds", contentId);
        return store.getStringList(key);
    }

    /**
     * Each playlist-item getter needs both the playlist's content id and the item id. A valid item
     * id paired with the wrong playlist reads a path that is not the item's entry.
     */
    public String getContentPlaylistItemEpisodeDesignation(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:episodeDesignation", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemShortTitle(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:shortTitle", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemTitle(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:title", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemDescription(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:description", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemType(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:contentType", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemHorizontalImageUrl(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:keyArt:horizontalImageUrl", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemGifVideoUrl(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:keyArt:hqGifUrls:mp4_360p:video", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemLogoUrl(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:keyArt:hqGifUrls:logoAssetUrl", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemVerticalImageUrl(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:keyArt:verticalImageUrl", contentId, playlistItemId);
        return store.getString(key);
    }

    /**
     * Filters the item's tag models to one modelType through modelIdsOfType, so a null or empty
     * modelType returns an empty list.
     */
    public List<String> getContentPlaylistItemTagModelIds(String contentId, String playlistItemId, String modelType) {
        return modelIdsOfType(String.format("contents:%s:playlistContent:itemContents:%s:tags:models", contentId, playlistItemId), modelType);
    }

    public Integer getContentPlaylistItemVideoDuration(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:videoContent:duration", contentId, playlistItemId);
        return store.getInteger(key);
    }

    public String getContentPlaylistItemProviderCode(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:videoContent:providerCode", contentId, playlistItemId);
        return store.getString(key);
    }

    public String getContentPlaylistItemProviderVideoId(String contentId, String playlistItemId) {
        String key = String.format("contents:%s:playlistContent:itemContents:%s:videoContent:providerVideoId", contentId, playlistItemId);
        return store.getString(key);
    }

    /**
     * The content type is the raw stored string. Nothing in this class maps it to constants.
     */
    public String getContentType(String contentId) {
        String key = String.format("contents:%s:contentType", contentId);
        return store.getString(key);
    }

    /**
     * Link content holds a link type, a social provider name and content id, and a url as four
     * separate keys, each possibly absent.
     */
    public String getContentLinkType(String contentId) {
        String key = String.format("contents:%s:linkContent:linkType", contentId);
        return store.getString(key);
    }

    public String getContentSocialProviderContentId(String contentId) {
        String key = String.format("contents:%s:linkContent:socialProviderContentId", contentId);
        return store.getString(key);
    }

    public String getContentSocialProviderName(String contentId) {
        String key = String.format("contents:%s:linkContent:socialProviderName", contentId);
        return store.getString(key);
    }

    public String getContentLinkUrl(String contentId) {
        String key = String.format("contents:%s:linkContent:url", contentId);
        return store.getString(key);
    }

    public String getContentAuthor(String contentId) {
        String key = String.format("contents:%s:author", contentId);
        return store.getString(key);
    }

    public String getContentHubFeaturedEpisodeId(String contentId) {
        String key = String.format("contents:%s:hubContent:featuredEpisodeId", contentId);
        return store.getString(key);
    }

    public String getContentHubFeaturedSeasonId(String contentId) {
        String key = String.format("contents:%s:hubContent:featuredSeasonId", contentId);
        return store.getString(key);
    }

    public String getContentHubFirstSeasonId(String contentId) {
        String key = String.format("contents:%s:hubContent:firstSeasonId", contentId);
        return store.getString(key);
    }

    public String getContentHubFirstSeasonFeaturedEpisodeId(String contentId) {
        String key = String.format("contents:%s:hubContent:firstSeasonFeaturedEpisodeId", contentId);
        return store.getString(key);
    }

    /**
     * The three pixel-tracking urls (click, full, preview) are stored directly under the content.
     * They are returned for the caller to request; this class makes no request.
     */
    public String getContentPixelTrackingClickUrl(String contentId) {
        String key = String.format("contents:%s:pixelTrackingClickUrl", contentId);
        return store.getString(key);
    }

    public String getContentPixelTrackingFullUrl(String contentId) {
        String key = String.format("contents:%s:pixelTrackingFullUrl", contentId);
        return store.getString(key);
    }

    public String getContentPixelTrackingPreviewUrl(String contentId) {
        String key = String.format("contents:%s:pixelTrackingPreviewUrl", contentId);
        return store.getString(key);
    }

    /**
     * Returns the stored Boolean as is, so a collection without the flag can yield null rather
     * than false.
     */
    public Boolean isContentFirstItemVideo(String contentId) {
        String key = String.format("contents:%s:collectionContent:isFirstItemVideo", contentId);
        return store.getBoolean(key);
    }

    /**
     * The collection-item getters mirror the playlist ones: both the collection's content id and
     * the item id select the copy nested under collectionContent:itemContents.
     */
    public String getContentCollectionItemHorizontalImageUrl(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:keyArt:horizontalImageUrl", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionItemOriginalImageUrl(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:keyArt:originalImageUrl", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionPhotoImageUrl(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:photoContent:imageUrl", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionPhotographerName(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:photoContent:photographerName", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionPhotoProviderName(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:photoContent:providerName", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionProviderImageUrl(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:videoContent:providerImageUrl", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionProviderVideoId(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:videoContent:providerVideoId", contentId, collectionItemId);
        return store.getString(key);
    }

    public String getContentCollectionProviderCode(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:videoContent:providerCode", contentId, collectionItemId);
        return store.getString(key);
    }

    /**
     * Ids from this list are the collectionItemId arguments that the item getters above expect.
     */
    public List<String> getContentCollectionItemIds(String contentId) {
        String key = String.format("contents:%s:collectionContent:itemContentIds", contentId);
        return store.getStringList(key);
    }

    /**
     * Alternative contents are keyed by the platform string. The category id and content id for
     * one platform are separate keys and may be present independently.
     */
    public String getContentAlternativeCategoryId(String contentId, String platform) {
        String key = String.format("contents:%s:alternativeContents:categories:%s:alternativeCategoryId", contentId, platform);
        return store.getString(key);
    }

    public String getContentAlternativeContentId(String contentId, String platform) {
        String key = String.format("contents:%s:alternativeContents:categories:%s:alternativeContentId", contentId, platform);
        return store.getString(key);
    }

    public String getContentCollectionItemDescription(String contentId, String collectionItemId) {
        String key = String.format("contents:%s:collectionContent:itemContents:%s:description", contentId, collectionItemId);
        return store.getString(key);
    }

    /**
     * Lists the language keys stored for the live video. The stream getters below take a language
     * to select streams:<language>.
     */
    public List<String> getContentLiveVideoLanguages(String contentId) {
        String key = String.format("contents:%s:liveVideoContent:languages", contentId);
        return store.getStringList(key);
    }

    public String getContentLiveVideoStatus(String contentId) {
        String key = String.format("contents:%s:liveVideoContent:liveVideoStatus", contentId);
        return store.getString(key);
    }

    public String getContentLiveVideoType(String contentId) {
        String key = String.format("contents:%s:liveVideoContent:liveVideoType", contentId);
        return store.getString(key);
    }

    /**
     * The aws, embed and youtube stream ids are siblings under the same language entry. Each may
     * be absent even when another is present.
     */
    public String getContentLiveVideoAwsStreamId(String contentId, String language) {
        String key = String.format("contents:%s:liveVideoContent:streams:%s:aws:streamId", contentId, language);
        return store.getString(key);
    }

    public String getContentLiveVideoEmbedStreamId(String contentId, String language) {
        String key = String.format("contents:%s:liveVideoContent:streams:%s:embed:streamId", contentId, language);
        return store.getString(key);
    }

    public String getContentYoutubeStreamId(String contentId, String language) {
        String key = String.format("contents:%s:liveVideoContent:streams:%s:youtube:streamId", contentId, language);
        return store.getString(key);
    }

    public String getContentLiveVideoFeaturedEventId(String contentId) {
        String key = String.format("contents:%s:liveVideoContent:featuredEventId", contentId);
        return store.getString(key);
    }

    /**
     * Same key as getContentCategoryIds, so the two return the same list.
     */
    public List<String> getContentTagCategoryIds(String contentId) {
        String key = String.format("contents:%s:tags:categoryIds", contentId);
        return store.getStringList(key);
    }

    /**
     * Reads videoId from the stored widgetJson section of the content.
     */
    public String getContentWidgetVideoId(String contentId) {
        String key = String.format("contents:%s:widgetJson:videoId", contentId);
        return store.getString(key);
    }

    public String getContentInfo(String contentId) {
        String key = String.format("contents:%s:info", contentId);
        return store.getString(key);
    }

    /**
     * The event search results follow the athlete pattern: ids and totalContentCount per content
     * kind, stored separately.
     */
    public List<String> getEventVideoContentIds(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-video:contentIds", eventId);
        return store.getStringList(key);
    }

    public Integer getEventVideoContentCount(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-video:totalContentCount", eventId);
        return store.getInteger(key);
    }

    public List<String> getEventArticleContentIds(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-article:contentIds", eventId);
        return store.getStringList(key);
    }

    public Integer getEventArticleContentCount(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-article:totalContentCount", eventId);
        return store.getInteger(key);
    }

    public List<String> getEventPhotoContentIds(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-photo:contentIds", eventId);
        return store.getStringList(key);
    }

    public Integer getEventPhotoContentCount(String eventId) {
        String key = String.format("events:%s:searchResults:eventContents-photo:totalContentCount", eventId);
        return store.getInteger(key);
    }

    /**
     * Event tags come from contents:<eventId>:tags:models filtered to modelType event, not from
     * the events namespace.
     */
    public List<String> getEventTagModels(String eventId) {
        return getTagModelIds(eventId, "event");
    }

    /**
     * The id is always placed in the contents namespace whatever kind of entity it names. For
     * example, getHeatTagModels("h1") reads contents:h1:tags:models and keeps only models whose
     * modelType is heat.
     */
    public List<String> getTagModelIds(String id, String modelType) {
        return modelIdsOfType(String.format("contents:%s:tags:models", id), modelType);
    }

    public List<String> getHeatTagModels(String heatId) {
        return getTagModelIds(heatId, "heat");
    }

    public List<String> getTourTagModels(String tourId) {
        return getTagModelIds(tourId, "tour");
    }

    /**
     * The event getters below read single fields under events:<eventId>:. The Boolean flags come
     * back as stored and may be null.
     */
    public String getEventName(String eventId) {
        String key = String.format("events:%s:name", eventId);
        return store.getString(key);
    }

    public String getEventStatus(String eventId) {
        String key = String.format("events:%s:eventStatus", eventId);
        return store.getString(key);
    }

    public String getEventType(String eventId) {
        String key = String.format("events:%s:eventType", eventId);
        return store.getString(key);
    }

    public Boolean isEventLive(String eventId) {
        String key = String.format("events:%s:isLive", eventId);
        return store.getBoolean(key);
    }

    public Boolean isEventLinkableFromSchedule(String eventId) {
        String key = String.format("events:%s:isLinkableFromSchedule", eventId);
        return store.getBoolean(key);
    }

    /**
     * Start and end are stored twice, as startTimestamp and endTimestamp and as startDate and
     * endDate. Each getter reads only its own key and never falls back to the other.
     */
    public Date getEventStartTimestamp(String eventId) {
        String key = String.format("events:%s:startTimestamp", eventId);
        return store.getDate(key);
    }

    public Date getEventNextStatusTime(String eventId) {
        String key = String.format("events:%s:nextStatusTimestamp", eventId);
        return store.getDate(key);
    }

    public Date getEventEndTimestamp(String eventId) {
        String key = String.format("events:%s:endTimestamp", eventId);
        return store.getDate(key);
    }

    public Date getEventStartDate(String eventId) {
        String key = String.format("events:%s:startDate", eventId);
        return store.getDate(key);
    }

    public Date getEventEndDate(String eventId) {
        String key = String.format("events:%s:endDate", eventId);
        return store.getDate(key);
    }

    public String getEventLocationName(String eventId) {
        String key = String.format("events:%s:locationName", eventId);
        return store.getString(key);
    }

    public String getEventLocationId(String eventId) {
        String key = String.format("events:%s:locationId", eventId);
        return store.getString(key);
    }

    /**
     * The stop number is read as an Integer here. getJointEventStopNumber reads its stop number as
     * a String.
     */
    public Integer getEventStopNumber(String eventId) {
        String key = String.format("events:%s:stopNumber", eventId);
        return store.getInteger(key);
    }

    public String getEventRegionId(String eventId) {
        String key = String.format("events:%s:regionId", eventId);
        return store.getString(key);
    }

    /**
     * Returns the stored joint event id for this event. The jointEvents getters further down read
     * that namespace by id.
     */
    public String getEventJointEventId(String eventId) {
        String key = String.format("events:%s:jointEventId", eventId);
        return store.getString(key);
    }

    public String getEventCurrentRoundId(String eventId) {
        String key = String.format("events:%s:currentRoundId", eventId);
        return store.getString(key);
    }

    public String getEventWinnerAthleteId(String eventId) {
        String key = String.format("events:%s:winnerAthleteId", eventId);
        return store.getString(key);
    }

    public Integer getEventYear(String eventId) {
        String key = String.format("events:%s:year", eventId);
        return store.getInteger(key);
    }

    public String getEventTimezone(String eventId) {
        String key = String.format("events:%s:timezone", eventId);
        return store.getString(key);
    }

    public String getEventWebsiteUrl(String eventId) {
        String key = String.format("events:%s:websiteUrl", eventId);
        return store.getString(key);
    }

    public String getEventMinisiteUrl(String eventId) {
        String key = String.format("events:%s:minisiteUrl", eventId);
        return store.getString(key);
    }

    /**
     * The minisite url and live url each have their own open-external flag. Both flags are raw
     * Booleans and may be null.
     */
    public Boolean isEventMinisiteUrlOpenExternal(String eventId) {
        String key = String.format("events:%s:isMinisiteUrlOpenExternal", eventId);
        return store.getBoolean(key);
    }

    public String getEventMinisiteLiveUrl(String eventId) {
        String key = String.format("events:%s:minisiteLiveUrl", eventId);
        return store.getString(key);
    }

    public Boolean isEventMinisiteLiveUrlOpenExternal(String eventId) {
        String key = String.format("events:%s:isMinisiteLiveUrlOpenExternal", eventId);
        return store.getBoolean(key);
    }

    public String getEventCategory(String eventId) {
        String key = String.format("events:%s:category", eventId);
        return store.getString(key);
    }

    public String getEventSeriesFlag(String eventId) {
        String key = String.format("events:%s:seriesFlag", eventId);
        return store.getString(key);
    }

    public String getEventDescription(String eventId) {
        String key = String.format("events:%s:description", eventId);
        return store.getString(key);
    }

    public Boolean isEventAthleteEvent(String eventId) {
        String key = String.format("events:%s:isAthleteEvent", eventId);
        return store.getBoolean(key);
    }

    /**
     * Maps the stored direction text onto WaveDirection. Unlike getWaveDirection, which returns
     * raw text, this method never returns null.
     */
    public WaveDirection getEventFirstWaveDirection(String eventId) {
        String key = String.format("events:%s:firstWaveDirection", eventId);
        String direction = store.getString(key);
        // equalsIgnoreCase returns false for a null argument, so a missing direction falls through
        // to N_A. For example, "LEFT" gives LEFT, "Right" gives RIGHT, and "north" gives N_A.
        if ("left".equalsIgnoreCase(direction)) {
            return WaveDirection.LEFT;
        } else if ("right".equalsIgnoreCase(direction)) {
            return WaveDirection.RIGHT;
        }
        return WaveDirection.N_A;
    }

    public String getEventTourId(String eventId) {
        String key = String.format("events:%s:tourId", eventId);
        return store.getString(key);
    }

    public String getEventTitleSponsorId(String eventId) {
        String key = String.format("events:%s:titleSponsorId", eventId);
        return store.getString(key);
    }

    /**
     * The window length in days and the current window day number are stored as two separate keys.
     * Their relation is not checked here.
     */
    public Integer getEventWindowNumDays(String eventId) {
        String key = String.format("events:%s:windowNumDays", eventId);
        return store.getInteger(key);
    }

    public String getEventBigWaveAlertStatus(String eventId) {
        String key = String.format("events:%s:bigWaveAlertStatus", eventId);
        return store.getString(key);
    }

    public String getEventBroadcastStatus(String eventId) {
        String key = String.format("events:%s:broadcastStatus", eventId);
        return store.getString(key);
    }

    public String getEventStatusMessage(String eventId) {
        String key = String.format("events:%s:statusMessage", eventId);
        return store.getString(key);
    }

    public List<String> getEventCurrentHeatIds(String eventId) {
        String key = String.format("events:%s:currentHeatIds", eventId);
        return store.getStringList(key);
    }

    public Integer getEventCurrentWindowDayNumber(String eventId) {
        String key = String.format("events:%s:currentWindowDayNumber", eventId);
        return store.getInteger(key);
    }

    public String getEventKeyArtGifVideoUrl(String eventId) {
        String key = String.format("events:%s:keyArt:hqGifUrls:mp4_360p:video", eventId);
        return store.getString(key);
    }

    public String getEventKeyArtHorizontalImageUrl(String eventId) {
        String key = String.format("events:%s:keyArt:horizontalImageUrl", eventId);
        return store.getString(key);
    }

    public String getEventKeyArtOriginalImageUrl(String eventId) {
        String key = String.format("events:%s:keyArt:originalImageUrl", eventId);
        return store.getString(key);
    }

    public String getEventKeyArtSquareImageUrl(String eventId) {
        String key = String.format("events:%s:keyArt:squareImageUrl", eventId);
        return store.getString(key);
    }

    public String getEventKeyArtVerticalImageUrl(String eventId) {
        String key = String.format("events:%s:keyArt:verticalImageUrl", eventId);
        return store.getString(key);
    }

    /**
     * The key names are firstReplayHeatIdOfDay and firstReplayHeatOfDayLabel, which differ from
     * the method names.
     */
    public String getEventFirstReplayHeatId(String eventId) {
        String key = String.format("events:%s:firstReplayHeatIdOfDay", eventId);
        return store.getString(key);
    }

    public String getEventFirstReplayHeatLabel(String eventId) {
        String key = String.format("events:%s:firstReplayHeatOfDayLabel", eventId);
        return store.getString(key);
    }

    /**
     * Forecast articles are keyed by a timestamp string. Their field names must match the stored
     * ones exactly, including the capitals and the space in "Social Image".
     */
    public String getEventForecastArticleAuthor(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:articleMetadata:author", eventId, timestamp);
        return store.getString(key);
    }

    public String getEventForecastArticleSocialImage(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:Social Image", eventId, timestamp);
        return store.getString(key);
    }

    public String getEventForecastArticleAnswer(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:Answer", eventId, timestamp);
        return store.getString(key);
    }

    public String getEventForecastQuestion(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:Question", eventId, timestamp);
        return store.getString(key);
    }

    public String getEventForecastSubtitle(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:Subtitle", eventId, timestamp);
        return store.getString(key);
    }

    public String getEventForecastTitle(String eventId, String timestamp) {
        String key = String.format("events:%s:forecast:articles:%s:Title", eventId, timestamp);
        return store.getString(key);
    }

    /**
     * The forecast id list is returned as one String, not split into a list. Any parsing into
     * article timestamps is up to the caller.
     */
    public String getEventForecastIdList(String eventId) {
        String key = String.format("events:%s:forecast:_metadata:idList", eventId);
        return store.getString(key);
    }

    /**
     * Both flags are returned as stored. A null result means the store held no value, which is
     * different from false.
     */
    public Boolean hasEventReplayVideos(String eventId) {
        String key = String.format("events:%s:hasReplayVideos", eventId);
        return store.getBoolean(key);
    }

    public Boolean hasEventForecast(String eventId) {
        String key = String.format("events:%s:hasForecast", eventId);
        return store.getBoolean(key);
    }

    /**
     * These round ids are the keys for the round getters below.
     */
    public List<String> getEventRoundIds(String eventId) {
        String key = String.format("events:%s:roundIds", eventId);
        return store.getStringList(key);
    }

    public List<String> getEventLiveVideoContentIds(String eventId) {
        String key = String.format("events:%s:liveVideoContentIds", eventId);
        return store.getStringList(key);
    }

    public Boolean isEventOver(String eventId) {
        String key = String.format("events:%s:isOver", eventId);
        return store.getBoolean(key);
    }

    /**
     * The heat getters below read under heats:<heatId>:. Status is a string, while isStarted,
     * isOver, isLive and isTiebreaker are independent Booleans, not derived from status.
     */
    public Date getHeatEndTime(String heatId) {
        String key = String.format("heats:%s:endTime", heatId);
        return store.getDate(key);
    }

    public String getHeatEventId(String heatId) {
        String key = String.format("heats:%s:eventId", heatId);
        return store.getString(key);
    }

    public String getHeatRoundId(String heatId) {
        String key = String.format("heats:%s:roundId", heatId);
        return store.getString(key);
    }

    public Integer getHeatNumber(String heatId) {
        String key = String.format("heats:%s:heatNumber", heatId);
        return store.getInteger(key);
    }

    public Float getHeatAvgWaveScore(String heatId) {
        String key = String.format("heats:%s:avgWaveScore", heatId);
        return store.getFloat(key);
    }

    public Integer getHeatNumAthletes(String heatId) {
        String key = String.format("heats:%s:numAthletes", heatId);
        return store.getInteger(key);
    }

    public Boolean isHeatStarted(String heatId) {
        String key = String.format("heats:%s:isStarted", heatId);
        return store.getBoolean(key);
    }

    public String getHeatStatus(String heatId) {
        String key = String.format("heats:%s:status", heatId);
        return store.getString(key);
    }

    public Boolean isHeatOver(String heatId) {
        String key = String.format("heats:%s:isOver", heatId);
        return store.getBoolean(key);
    }

    public Boolean isHeatTiebreaker(String heatId) {
        String key = String.format("heats:%s:isTiebreaker", heatId);
        return store.getBoolean(key);
    }

    /**
     * Per-athlete heat fields sit under heats:<heatId>:athletes:<athleteId>:. Both ids are needed,
     * because the same athlete has separate entries in each heat.
     */
    public Boolean isHeatAthleteInterference(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:interference", heatId, athleteId);
        return store.getBoolean(key);
    }

    public String getHeatAthleteInterferenceType(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:interferenceType", heatId, athleteId);
        return store.getString(key);
    }

    public Boolean isHeatLive(String heatId) {
        String key = String.format("heats:%s:isLive", heatId);
        return store.getBoolean(key);
    }

    public Integer getHeatAthletePlace(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:place", heatId, athleteId);
        return store.getInteger(key);
    }

    public String getHeatAthleteSinglet(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:singlet", heatId, athleteId);
        return store.getString(key);
    }

    public String getHeatAthleteNeedsText(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:needsText", heatId, athleteId);
        return store.getString(key);
    }

    /**
     * The heat score is a Float read as stored. It is not computed from the athlete's waves here.
     */
    public Float getHeatAthleteScore(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:score", heatId, athleteId);
        return store.getFloat(key);
    }

    public String getHeatAthleteStatus(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:status", heatId, athleteId);
        return store.getString(key);
    }

    /**
     * preStartOrderedAthleteIds and athleteIds are separate stored lists. This getter returns the
     * pre-start order and does not fall back to the plain list.
     */
    public List<String> getHeatPreStartAthleteIds(String heatId) {
        String key = String.format("heats:%s:preStartOrderedAthleteIds", heatId);
        return store.getStringList(key);
    }

    public List<String> getHeatAthleteIds(String heatId) {
        String key = String.format("heats:%s:athleteIds", heatId);
        return store.getStringList(key);
    }

    /**
     * Returns the wave ids for one athlete in one heat. The wave getters further down look up
     * details by wave id.
     */
    public List<String> getHeatWaveIds(String heatId, String athleteId) {
        String key = String.format("heats:%s:athletes:%s:waveIds", heatId, athleteId);
        return store.getStringList(key);
    }

    public String getHeatReplayVideoCategoryId(String heatId) {
        String key = String.format("heats:%s:replayVideoCategoryId", heatId);
        return store.getString(key);
    }

    public String getHeatReplayVideoContentId(String heatId) {
        String key = String.format("heats:%s:replayVideoContentId", heatId);
        return store.getString(key);
    }

    /**
     * The round getters below read under rounds:<roundId>:. The round's heat ids are the keys for
     * the heat getters above.
     */
    public List<String> getRoundHeatIds(String roundId) {
        String key = String.format("rounds:%s:heatIds", roundId);
        return store.getStringList(key);
    }

    public String getRoundName(String roundId) {
        String key = String.format("rounds:%s:name", roundId);
        return store.getString(key);
    }

    public String getRoundShortName(String roundId) {
        String key = String.format("rounds:%s:shortName", roundId);
        return store.getString(key);
    }

    public String getRoundAbbr(String roundId) {
        String key = String.format("rounds:%s:abbr", roundId);
        return store.getString(key);
    }

    public Integer getRoundNumber(String roundId) {
        String key = String.format("rounds:%s:roundNumber", roundId);
        return store.getInteger(key);
    }

    public Boolean isRoundStarted(String roundId) {
        String key = String.format("rounds:%s:isStarted", roundId);
        return store.getBoolean(key);
    }

    public Boolean isRoundOver(String roundId) {
        String key = String.format("rounds:%s:isOver", roundId);
        return store.getBoolean(key);
    }

    public Boolean isRoundActive(String roundId) {
        String key = String.format("rounds:%s:isActive", roundId);
        return store.getBoolean(key);
    }

    public Boolean isRoundNightSession(String roundId) {
        String key = String.format("rounds:%s:isNightSession", roundId);
        return store.getBoolean(key);
    }

    public Boolean isRoundLocked(String roundId) {
        String key = String.format("rounds:%s:isLocked", roundId);
        return store.getBoolean(key);
    }

    /**
     * The round's maximum heat score is read as a Float, exactly as stored.
     */
    public Float getRoundMaxHeatScore(String roundId) {
        String key = String.format("rounds:%s:maxHeatScore", roundId);
        return store.getFloat(key);
    }

    public String getRoundEventId(String roundId) {
        String key = String.format("rounds:%s:eventId", roundId);
        return store.getString(key);
    }

    public String getRegionName(String regionId) {
        String key = String.format("regions:%s:name", regionId);
        return store.getString(key);
    }

    /**
     * Reads the top-level regionIds key, so it needs no argument.
     */
    public List<String> getRegionIds() {
        return store.getStringList("regionIds");
    }

    /**
     * The rank getters read under ranks:<rankId>:. The athlete ids come from the rank's stored
     * search results.
     */
    public String getRankName(String rankId) {
        String key = String.format("ranks:%s:name", rankId);
        return store.getString(key);
    }

    public String getRankDisplayName(String rankId) {
        String key = String.format("ranks:%s:displayName", rankId);
        return store.getString(key);
    }

    public List<String> getRankAthleteIds(String rankId) {
        String key = String.format("ranks:%s:searchResults:rankAthletes:athleteIds", rankId);
        return store.getStringList(key);
    }

    public String getRankTourId(String rankId) {
        String key = String.format("ranks:%s:tourId", rankId);
        return store.getString(key);
    }

    public String getRankRegionId(String rankId) {
        String key = String.format("ranks:%s:regionId", rankId);
        return store.getString(key);
    }

    /**
     * The rank year is a String here, while the tour and athlete year parameters elsewhere are
     * Integers.
     */
    public String getRankYear(String rankId) {
        String key = String.format("ranks:%s:year", rankId);
        return store.getString(key);
    }

    public String getLanguageName(String languageCode) {
        String key = String.format("languages:%s:name", languageCode);
        return store.getString(key);
    }

    /**
     * The location getters return the separate address parts as stored. formattedName is stored on
     * its own, not assembled from city, state and country here.
     */
    public String getLocationCity(String locationId) {
        String key = String.format("locations:%s:city", locationId);
        return store.getString(key);
    }

    public String getLocationCountry(String locationId) {
        String key = String.format("locations:%s:country", locationId);
        return store.getString(key);
    }

    public String getLocationState(String locationId) {
        String key = String.format("locations:%s:state", locationId);
        return store.getString(key);
    }

    public String getLocationTown(String locationId) {
        String key = String.format("locations:%s:town", locationId);
        return store.getString(key);
    }

    public String getLocationCountryId(String locationId) {
        String key = String.format("locations:%s:countryId", locationId);
        return store.getString(key);
    }

    public String getLocationFormattedName(String locationId) {
        String key = String.format("locations:%s:formattedName", locationId);
        return store.getString(key);
    }

    /**
     * The login-user getters use fixed keys under loginUser:, so they need no id and read whatever
     * user data the store currently holds.
     */
    public String getLoginUserGender() {
        return store.getString("loginUser:gender");
    }

    public String getLoginUserZipCode() {
        return store.getString("loginUser:zipCode");
    }

    public String getLoginUserCountry() {
        return store.getString("loginUser:country");
    }

    public String getLoginUserCountryId() {
        return store.getString("loginUser:countryId");
    }

    public String getLoginUserFirstName() {
        return store.getString("loginUser:firstName");
    }

    public String getLoginUserLastName() {
        return store.getString("loginUser:lastName");
    }

    public String getLoginUserEmailAddress() {
        return store.getString("loginUser:emailAddress");
    }

    public String getLoginUserTimezone() {
        return store.getString("loginUser:timezone");
    }

    public String getLoginUserLocale() {
        return store.getString("loginUser:locale");
    }

    /**
     * The birth year and registered timestamp are returned as raw strings, not as an Integer or a
     * Date.
     */
    public String getLoginUserBirthYear() {
        return store.getString("loginUser:birthYear");
    }

    public String getLoginUserRegisteredTimestamp() {
        return store.getString("loginUser:registeredTimestamp");
    }

    /**
     * Converts a missing step flag into 0, so the result is always a primitive int.
     */
    public int getLoginUserRegStep1Complete() {
        Integer regStep1Complete = store.getInteger("loginUser:regStep1Complete");
        return regStep1Complete != null ? regStep1Complete : 0;
    }

    public String getLoginUserId() {
        return store.getString("loginUser:userId");
    }

    public String getLoginUserAvatarUrl() {
        return store.getString("loginUser:avatarUrl");
    }

    public List<String> getLoginUserSavedContents() {
        return store.getStringList("loginUser:savedContents");
    }

    /**
     * Favorite models are stored per model type, for tours and athletes, under
     * favoriteModels:<type>.
     */
    public List<String> getLoginUserFavoriteTours() {
        return store.getStringList("loginUser:favoriteModels:tour");
    }


    public List<String> getLoginUserFavoriteAthletes() {
        return store.getStringList("loginUser:favoriteModels:athlete");
    }


    public List<String> getLoginUserPushNotificationTags() {
        return store.getStringList("loginUser:pushNotificationTags");
    }

    /**
     * True whenever the store yields any non-null string for this device's notification id,
     * including an empty string. The result is never null even though the return type is Boolean.
     */
    public Boolean hasPushNotificationId(String udid) {
        String key = String.format("loginUser:notifications:push:%s:notificationId", udid);
        return store.getString(key) != null;
    }

    /**
     * String.format with no specifiers leaves the key unchanged. A missing value counts as no
     * privileges, so the method returns true only for a stored true.
     */
    public Boolean hasAdminPrivileges() {
        String key = String.format("loginUser:hasAdminPrivileges");
        Boolean goAdmin = store.getBoolean(key);
        return goAdmin != null ? goAdmin : false;
    }

    /**
     * Thresholds are stored per device udid under the user's push notification settings.
     */
    public String getLoginUserPushThreshold(String udid) {
        String key = String.format("loginUser:notifications:push:%s:threshold", udid);
        return store.getString(key);
    }

    /**
     * Reads the access_token field inside the stored oAuthAccessToken of the login user.
     */
    public String getLoginUserAccessToken() {
        return store.getString("loginUser:oAuthAccessToken:access_token");
    }

    /**
     * Every login-user getter reads a path that begins with loginUser:. This removes the loginUser
     * key from the store.
     */
    public void clearLoginUser() {
        store.remove("loginUser");
    }

    /**
     * The notification ids from this list are the arguments for the description, group and
     * display-name getters below.
     */
    public List<String> getPushNotificationIds() {
        return store.getStringList("notifications:types:push:notificationIds");
    }

    public String getNotificationDescription(String notificationId) {
        String key = String.format("notifications:notifications:%s:description", notificationId);
        return store.getString(key);
    }

    /**
     * The return type is int, so the stored Integer is unboxed. This needs a group to be stored
     * for the id, unlike getLoginUserRegStep1Complete, which substitutes 0.
     */
    public int getNotificationGroup(String notificationId) {
        String key = String.format("notifications:notifications:%s:group", notificationId);
        return store.getInteger(key);
    }

    public String getNotificationDisplayName(String notificationId) {
        String key = String.format("notifications:notifications:%s:displayName", notificationId);
        return store.getString(key);
    }

    /**
     * The joint-event getters below read under jointEvents:<jointEventId>:, using the same field
     * names as the event getters where the fields overlap.
     */
    public List<String> getJointEventIds(String jointEventId) {
        String key = String.format("jointEvents:%s:eventIds", jointEventId);
        return store.getStringList(key);
    }

    public Date getJointEventNextStatusTime(String jointEventId) {
        String key = String.format("jointEvents:%s:nextStatusTimestamp", jointEventId);
        return store.getDate(key);
    }

    public Boolean isJointEventMinisiteLiveUrlOpenExternal(String jointEventId) {
        String key = String.format("jointEvents:%s:isMinisiteLiveUrlOpenExternal", jointEventId);
        return store.getBoolean(key);
    }

    public Boolean isJointEventMinisiteUrlOpenExternal(String jointEventId) {
        String key = String.format("jointEvents:%s:isMinisiteUrlOpenExternal", jointEventId);
        return store.getBoolean(key);
    }

    public Integer getJointEventCountdownThresholdDays(String jointEventId) {
        String key = String.format("jointEvents:%s:countdownThresholdDays", jointEventId);
        return store.getInteger(key);
    }

    public String getJointEventFeaturedEventId(String jointEventId) {
        String key = String.format("jointEvents:%s:featuredEventId", jointEventId);
        return store.getString(key);
    }

    public String getJointEventHorizontalImageUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:keyArt:horizontalImageUrl", jointEventId);
        return store.getString(key);
    }

    public String getJointEventSquareImageUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:keyArt:squareImageUrl", jointEventId);
        return store.getString(key);
    }

    public String getJointEventVerticalImageUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:keyArt:verticalImageUrl", jointEventId);
        return store.getString(key);
    }

    public String getJointEventGifVideoUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:keyArt:hqGifUrls:mp4_360p:video", jointEventId);
        return store.getString(key);
    }

    public String getJointEventLocationId(String jointEventId) {
        String key = String.format("jointEvents:%s:locationId", jointEventId);
        return store.getString(key);
    }

    public String getJointEventMinisiteLiveUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:minisiteLiveUrl", jointEventId);
        return store.getString(key);
    }

    public String getJointEventMinisiteUrl(String jointEventId) {
        String key = String.format("jointEvents:%s:minisiteUrl", jointEventId);
        return store.getString(key);
    }

    public String getJointEventName(String jointEventId) {
        String key = String.format("jointEvents:%s:name", jointEventId);
        return store.getString(key);
    }

    public String getJointEventNativeAppLinkId(String jointEventId) {
        String key = String.format("jointEvents:%s:json:nativeAppLinkId", jointEventId);
        return store.getString(key);
    }

    /**
     * The joint event's stop number is read as a String, unlike getEventStopNumber.
     */
    public String getJointEventStopNumber(String jointEventId) {
        String key = String.format("jointEvents:%s:stopNumber", jointEventId);
        return store.getString(key);
    }

    public String getJointEventStatus(String jointEventId) {
        String key = String.format("jointEvents:%s:jointEventStatus", jointEventId);
        return store.getString(key);
    }

    /**
     * The status header, status message and their colors are four separate keys. The colors are
     * returned as raw strings.
     */
    public String getJointEventStatusHeaderColor(String jointEventId) {
        String key = String.format("jointEvents:%s:statusHeaderColor", jointEventId);
        return store.getString(key);
    }

    public String getJointEventStatusHeader(String jointEventId) {
        String key = String.format("jointEvents:%s:statusHeader", jointEventId);
        return store.getString(key);
    }

    public String getJointEventStatusMessageColor(String jointEventId) {
        String key = String.format("jointEvents:%s:statusMessageColor", jointEventId);
        return store.getString(key);
    }

    public String getJointEventStatusMessage(String jointEventId) {
        String key = String.format("jointEvents:%s:statusMessage", jointEventId);
        return store.getString(key);
    }

    public Boolean isJointEventLinkable(String jointEventId) {
        String key = String.format("jointEvents:%s:isLinkable", jointEventId);
        return store.getBoolean(key);
    }

    /**
     * Unlike the other joint-event Boolean getters, this one replaces null with false, so it never
     * returns null.
     */
    public Boolean isJointEventLive(String jointEventId) {
        String key = String.format("jointEvents:%s:isLive", jointEventId);
        Boolean isLive = store.getBoolean(key);
        return isLive != null ? isLive : false;
    }

    public Date getJointEventStartDate(String jointEventId) {
        String key = String.format("jointEvents:%s:startDate", jointEventId);
        return store.getDate(key);
    }

    public Date getJointEventEndDate(String jointEventId) {
        String key = String.format("jointEvents:%s:endDate", jointEventId);
        return store.getDate(key);
    }

    public String getJointEventTitleSponsorId(String jointEventId) {
        String key = String.format("jointEvents:%s:titleSponsorId", jointEventId);
        return store.getString(key);
    }

    public List<String> getJointEventContentIds(String jointEventId) {
        String key = String.format("jointEvents:%s:searchResults:jointEventContents:contentIds", jointEventId);
        return store.getStringList(key);
    }

    /**
     * A search item resolves to either an athlete id or a content id, and each is read separately.
     * A caller can check which one is non-null.
     */
    public String getSearchItemAthleteId(String searchId) {
        String key = String.format("searchItems:%s:athleteId", searchId);
        return store.getString(key);
    }

    public String getSearchItemContentId(String searchId) {
        String key = String.format("searchItems:%s:contentId", searchId);
        return store.getString(key);
    }

    /**
     * Selects which stored search result set to read by an optional time suffix. For example, a
     * time of "abc" reads searchResults:search-abc:searchItemIds.
     */
    public List<String> getSearchItemIds(String time) {
        // TextUtils.isEmpty treats null and "" the same, so both read the base search result set.
        String searchId = TextUtils.isEmpty(time) ? "search" : "search-" + time;
        String key = String.format("searchResults:%s:searchItemIds", searchId);
        return store.getStringList(key);
    }

    /**
     * The sponsor code and name sit directly under the sponsor, while the logos, prefix and text
     * color sit under details.
     */
    public String getSponsorCode(String sponsorId) {
        String key = String.format("sponsors:%s:code", sponsorId);
        return store.getString(key);
    }

    public String getSponsorDarkThemeLogoUrl(String sponsorId) {
        String key = String.format("sponsors:%s:details:darkThemeLogoUrl", sponsorId);
        return store.getString(key);
    }

    public String getSponsorLightThemeLogoUrl(String sponsorId) {
        String key = String.format("sponsors:%s:details:lightThemeLogoUrl", sponsorId);
        return store.getString(key);
    }

    public String getSponsorName(String sponsorId) {
        String key = String.format("sponsors:%s:name", sponsorId);
        return store.getString(key);
    }

    public String getSponsorPrefix(String sponsorId) {
        String key = String.format("sponsors:%s:details:prefix", sponsorId);
        return store.getString(key);
    }

    public String getSponsorTextColor(String sponsorId) {
        String key = String.format("sponsors:%s:details:textColor", sponsorId);
        return store.getString(key);
    }

    public String getOneTrustAppId() {
        String key = String.format(Locale.US, "config:oneTrustAppId");
        return store.getString(key);
    }

    /**
     * Compares a fixed app version code with the minimum version configured for Google video ads.
     * With the fixed value 279, a configured "250" gives true and "300" gives false.
     */
    public boolean isGoogleVideoAdsSupported() {
        String key = String.format(Locale.US, "config:featuresMinAppVersion:googleVideoAds");
        String androidVersion = store.getString(key);
        // A missing minimum means the feature is supported; isSocialEmbedSupported treats the same
        // case as unsupported.
        if (androidVersion != null) {
            // the app's own version code, compared against the configured minimum
            int appVersion = 279;
            // Integer.parseInt throws NumberFormatException for non-numeric text such as "2.1",
            // and this method does not catch it.
            int version = Integer.parseInt(androidVersion);
            return appVersion >= version;
        }
        return true;
    }

    public String getGoogleVideoAdsCmsId() {
        String key = String.format(Locale.US, "config:googleVideoAdsCmsId");
        return store.getString(key);
    }

    /**
     * A judge id, such as one from getWaveJudgeIds, selects that judge's score under judgeScores.
     */
    public Float getWaveJudgeScore(String waveId, String judgeId) {
        String key = String.format("waves:%s:judgeScores:%s:score", waveId, judgeId);
        return store.getFloat(key);
    }

    public List<String> getWaveJudgeIds(String waveId) {
        String key = String.format("waves:%s:judgeIds", waveId);
        return store.getStringList(key);
    }

    public String getWaveAthleteId(String waveId) {
        String key = String.format("waves:%s:athleteId", waveId);
        return store.getString(key);
    }

    /**
     * Returns the raw direction text, not a WaveDirection. Callers that need the enum must map it
     * themselves, as getEventFirstWaveDirection does for events.
     */
    public String getWaveDirection(String waveId) {
        String key = String.format("waves:%s:direction", waveId);
        return store.getString(key);
    }

    public String getWaveEventId(String waveId) {
        String key = String.format("waves:%s:eventId", waveId);
        return store.getString(key);
    }

    public String getWaveHeatId(String waveId) {
        String key = String.format("waves:%s:heatId", waveId);
        return store.getString(key);
    }

    public String getWaveRoundId(String waveId) {
        String key = String.format("waves:%s:roundId", waveId);
        return store.getString(key);
    }

    public Integer getWaveNumber(String waveId) {
        String key = String.format("waves:%s:waveNumber", waveId);
        return store.getInteger(key);
    }

    /**
     * rawScore and score are stored separately as Floats. Neither is computed from the other or
     * from the judge scores here.
     */
    public Float getWaveRawScore(String waveId) {
        String key = String.format("waves:%s:rawScore", waveId);
        return store.getFloat(key);
    }

    public Float getWaveScore(String waveId) {
        String key = String.format("waves:%s:score", waveId);
        return store.getFloat(key);
    }

    /**
     * counted, halfScore and interference are independent raw Booleans and may be null.
     */
    public Boolean isWaveCounted(String waveId) {
        String key = String.format("waves:%s:counted", waveId);
        return store.getBoolean(key);
    }

    public Boolean isWaveHalfScore(String waveId) {
        String key = String.format("waves:%s:halfScore", waveId);
        return store.getBoolean(key);
    }

    public Boolean isWaveInterference(String waveId) {
        String key = String.format("waves:%s:interference", waveId);
        return store.getBoolean(key);
    }

    public String getWaveReplayVideoContentId(String waveId) {
        String key = String.format("waves:%s:replayVideoContentId", waveId);
        return store.getString(key);
    }

    /**
     * Series data uses the serieses namespace. Here the year is passed as a String and formatted
     * with %s.
     */
    public String getSeriesName(String seriesId) {
        String key = String.format("serieses:%s:name", seriesId);
        return store.getString(key);
    }

    public List<String> getSeriesYearEventIds(String seriesId, String year) {
        String key = String.format("serieses:%s:years:%s:eventIds", seriesId, year);
        return store.getStringList(key);
    }

    /**
     * The tour getters read under tours:<tourId>:. The name with and without gender are separate
     * stored keys.
     */
    public String getTourNameWithoutGender(String tourId) {
        String key = String.format("tours:%s:nameWithoutGender", tourId);
        return store.getString(key);
    }

    public String getTourDisplayCode(String tourId) {
        String key = String.format("tours:%s:displayCode", tourId);
        return store.getString(key);
    }

    public String getTourName(String tourId) {
        String key = String.format("tours:%s:name", tourId);
        return store.getString(key);
    }

    public String getTourCode(String tourId) {
        String key = String.format("tours:%s:code", tourId);
        return store.getString(key);
    }

    public String getTourGender(String tourId) {
        String key = String.format("tours:%s:gender", tourId);
        return store.getString(key);
    }

    public List<String> getTourDefaultRankIds(String tourId) {
        String key = String.format("tours:%s:defaultRankIds", tourId);
        return store.getStringList(key);
    }

    public Boolean isTourNotificationEnabled(String tourId) {
        String key = String.format("tours:%s:notificationEnabled", tourId);
        return store.getBoolean(key);
    }

    /**
     * The stored key is notificationEnabledForNotLoggedIn. The result is a raw Boolean that may be
     * null.
     */
    public Boolean isTourNotificationEnabledForLoggedOut(String tourId) {
        String key = String.format("tours:%s:notificationEnabledForNotLoggedIn", tourId);
        return store.getBoolean(key);
    }

    public String getTourSponsorName(String tourId) {
        String key = String.format("tours:%s:sponsorName", tourId);
        return store.getString(key);
    }

    public String getTourFeaturedEventId(String tourId) {
        String key = String.format("tours:%s:featuredEventId", tourId);
        return store.getString(key);
    }

    /**
     * Reads the top-level tourIds list, which needs no argument.
     */
    public List<String> getTourIds() {
        return store.getStringList("tourIds");
    }


    /**
     * The year is formatted with %d, for example tours:t1:events:5. The region ranking ids use the
     * same tour and year pattern.
     */
    public List<String> getTourEventIds(String tourId, Integer year) {
        String key = String.format("tours:%s:events:%d", tourId, year);
        return store.getStringList(key);
    }

    public List<String> getTourRegionRankingIds(String tourId, Integer year) {
        String key = String.format("tours:%s:regionsWithRankings:%d", tourId, year);
        return store.getStringList(key);
    }

    /**
     * Falls back to the device's current calendar year when the tour has no configured default, so
     * the result is never null.
     */
    public Integer getTourEventsDefaultYear(String tourId) {
        String key = String.format("tours:%s:eventsDefaultYear", tourId);
        Integer tourYear = store.getInteger(key);
        return tourYear != null ? tourYear : Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Joint tour ids come from a top-level list. Their names are read under jointTours:<id>.
     */
    public List<String> getJointTourIds() {
        return store.getStringList("jointTourIds");
    }

    public String getJointTourName(String jointTourId) {
        String key = String.format("jointTours:%s:name", jointTourId);
        return store.getString(key);
    }

    public List<String> getJointTourUpcomingEventIds(String jointTourId) {
        // The id is uppercased with the default locale before lookup. For example, "abc" reads
        // jointTours:ABC:upcomingEventIds, while getJointTourName uses the id as given.
        String key = String.format("jointTours:%s:upcomingEventIds", jointTourId.toUpperCase());
        return store.getStringList(key);
    }

    /**
     * Both app-version getters return 1 when nothing is configured, so callers always get a number
     * to compare.
     */
    public Integer getMinAppVersion() {
        String key = String.format(Locale.US, "config:minAppVersion");
        Integer version = store.getInteger(key);
        return version != null ? version : 1;
    }

    public Integer getCurrentAppVersion() {
        String key = String.format(Locale.US, "config:currentAppVersion");
        Integer version = store.getInteger(key);
        return version != null ? version : 1;
    }

    /**
     * Always returns a hub id. The configured value wins when it is non-empty; otherwise the fixed
     * fallback hub id below is returned.
     */
    public String getNativeAppHomeNavHubId() {
        String key = String.format(Locale.US, "config:nativeAppHomeNavHubIdV2");
        String hubId = store.getString(key);
        // An empty configured string is treated like a missing one.
        if (!TextUtils.isEmpty(hubId)) {
            return hubId;
        }
        return "503710";
    }

    public String getWatchNavHubId() {
        String key = String.format(Locale.US, "config:watchNavHubId");
        return store.getString(key);
    }

    /**
     * The default year falls back to getEventsEndYear, which in turn falls back to the current
     * year. So the lookup order is the configured default year, then the configured end year, then
     * the device year.
     */
    public Integer getEventsDefaultYear() {
        String key = String.format(Locale.US, "config:eventsDefaultYear");
        Integer defaultYear = store.getInteger(key);
        return defaultYear != null ? defaultYear : getEventsEndYear();
    }

    /**
     * Uses a fixed start year of 2008 when none is configured.
     */
    public Integer getEventsStartYear() {
        String key = String.format(Locale.US, "config:eventsStartYear");
        Integer startYear = store.getInteger(key);
        return startYear != null ? startYear : 2008;
    }

    /**
     * Uses the device's current year when no end year is configured.
     */
    public Integer getEventsEndYear() {
        String key = String.format(Locale.US, "config:eventsEndYear");
        Integer endYear = store.getInteger(key);
        return endYear != null ? endYear : Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The parameters are month then year, but the key puts the year first. For example, month 3
     * and year 5 read site:eventsInYear:5:months:3:eventIds.
     */
    public List<String> getSiteEventIdsInMonth(Integer month, Integer year) {
        String key = String.format("site:eventsInYear:%d:months:%d:eventIds", year, month);
        return store.getStringList(key);
    }

    public String getHeaderDefault() {
        String key = String.format(Locale.US, "config:headerDefault");
        return store.getString(key);
    }

    /**
     * Missing embed-player config counts as enabled. This default is the opposite of the regwall
     * flag.
     */
    public boolean isEmbedPlayerEnabled() {
        String key = String.format(Locale.US, "config:featuresSettings:embedPlayer");
        Boolean enabled = store.getBoolean(key);
        return enabled != null ? enabled : true;
    }

    /**
     * Uses the same version comparison as isGoogleVideoAdsSupported, but a missing minimum gives
     * false. A non-numeric value still throws NumberFormatException from parseInt.
     */
    public boolean isSocialEmbedSupported() {
        String key = String.format(Locale.US, "config:featuresMinAppVersion:socialEmbed");
        String androidVersion = store.getString(key);
        if (androidVersion != null) {
            // the app's own version code, compared against the configured minimum
            int appVersion = 279;
            int version = Integer.parseInt(androidVersion);
            return appVersion >= version;
        }
        return false;
    }

    /**
     * Returns 13 when no maximum item count is configured.
     */
    public Integer getWebAndAppMaxItemsCount() {
        String key = String.format(Locale.US, "config:webAndAppMaxItemsCount");
        Integer maxItemsCount = store.getInteger(key);
        return maxItemsCount != null ? maxItemsCount : 13;
    }

    /**
     * Both header feature flags default to enabled when nothing is stored.
     */
    public boolean isHeaderEventStripEnabled() {
        String key = String.format(Locale.US, "config:featuresSettings:headerEventStrip");
        Boolean enabled = store.getBoolean(key);
        return enabled != null ? enabled : true;
    }

    public boolean isHeaderRankingsEnabled() {
        String key = String.format(Locale.US, "config:featuresSettings:headerRankings");
        Boolean enabled = store.getBoolean(key);
        return enabled != null ? enabled : true;
    }

    /**
     * Returns an ad interval of 3 when none is configured. The value is not range-checked here.
     */
    public Integer getDfpAdsInterval() {
        String key = String.format(Locale.US, "config:featuresSettings:dfpAdsInterval");
        Integer interval = store.getInteger(key);
        return interval != null ? interval : 3;
    }

    /**
     * Feed content ids come from one fixed key. The feedItems getters below read individual items
     * by feed item id.
     */
    public List<String> getFeedContentIds() {
        String key = String.format("feed:contentIds");
        return store.getStringList(key);
    }

    public String getFeedItemContentId(String feedItemId) {
        String key = String.format("feedItems:%s:contentId", feedItemId);
        return store.getString(key);
    }

    public String getFeedItemHeatId(String feedItemId) {
        String key = String.format("feedItems:%s:heatId", feedItemId);
        return store.getString(key);
    }

    /**
     * Builds a map from widgetId to location in the stored order, because a LinkedHashMap keeps
     * insertion order. For a duplicate widgetId, the later location wins but the position of the
     * first occurrence is kept. Sections missing either field are skipped.
     */
    public Map<String, String> getHubWidgetLocations(String hubId) {
        String key = String.format("hubs:%s:widgets", hubId);
        List<JSONObject> sections = store.getJsonObjects(key);
        Map<String, String> sectionIdLocationMap = new LinkedHashMap<>();
        for (JSONObject section : sections) {
            try {
                sectionIdLocationMap.put(section.getString("widgetId"), section.getString("location"));
            } catch (JSONException ignored) {
            }
        }
        return sectionIdLocationMap;
    }

    public String getHubType(String hubId) {
        String key = String.format("hubs:%s:hubType", hubId);
        return store.getString(key);
    }

    public List<String> getHubFeaturedContentIds(String hubId) {
        String key = String.format("hubs:%s:contents:featured", hubId);
        return store.getStringList(key);
    }

    public List<String> getHubContentLinkIds(String hubId) {
        String key = String.format("hubs:%s:contents:linkIds", hubId);
        return store.getStringList(key);
    }

    /**
     * Hub links are keyed by link id, and the ids come from the hub's stored linkIds list.
     */
    public String getHubLinkTitle(String hubId, String linkId) {
        String key = String.format("hubs:%s:contents:links:%s:title", hubId, linkId);
        return store.getString(key);
    }

    public String getHubLinkDisplayType(String hubId, String linkId) {
        String key = String.format("hubs:%s:contents:links:%s:displayType", hubId, linkId);
        return store.getString(key);
    }

    /**
     * Flattens every stored entry under analytics:slugs:<slug>:google-tag-manager into a sorted
     * map of string values keyed by sanitized suffixes.
     */
    public Map<String, String> getGoogleTagManagerSettings(String analyticsSlug) {
        // The static lock lets only one thread at a time, across all instances, build these
        // settings.
        synchronized (LOCK) {
            String googleTagManagerKey = String.format("analytics:slugs:%s:google-tag-manager", analyticsSlug);
            // The store supplies the sub-map for this key path. Its entries still carry the full
            // prefix, which is stripped below.
            SortedMap<String, ?> map = store.getSubMap(googleTagManagerKey);
            SortedMap<String, String> result = new TreeMap<String, String>();
            // The prefix to strip ends with a colon, so the leading separator goes as well and
            // only the suffix remains.
            String analyticsKey = String.format(Locale.US, "%s:", googleTagManagerKey);
            // Iterates a HashSet copy of the entries instead of the sub-map itself, so the loop
            // does not run over the store's map directly.
            Set<Map.Entry<String, ?>> keyValues = new HashSet<Map.Entry<String, ?>>(map.entrySet());
            for (Map.Entry<String, ?> keyValue : keyValues) {
                // Removes the prefix, then replaces each non-word character with an underscore.
                // For example, analytics:slugs:home:google-tag-manager:page-type becomes
                // page_type, and a nested a:b becomes a_b. If two keys sanitize to the same text,
                // the one iterated last wins, and HashSet order is unspecified.
                String key = keyValue.getKey().replace(analyticsKey, "").replaceAll("\\W", "_");
                Object valueObj = keyValue.getValue();
                try {
                    // Array values are joined with commas, then all double quotes are removed. For
                    // example, ["a","b"] joins to "a","b" and ends up as a,b.
                    if (valueObj instanceof JSONArray) {
                        JSONArray valueArray = (JSONArray) valueObj;
                        // JSONArray.join declares JSONException. On failure the catch below drops
                        // only this entry.
                        String value = valueArray.join(",").replace("\"", "");
                        result.put(key, value);
                    } else {
                        // Any other value is stored through toString, and a null value becomes an
                        // empty string instead of being dropped.
                        valueObj = valueObj != null ? valueObj.toString() : "";
                        result.put(key, (String) valueObj);
                    }
                } catch (JSONException ignored) {
                }
            }
            // Clears only the local HashSet copy. The store's sub-map and the result map are left
            // as they are.
            keyValues.clear();
            // The result is a TreeMap, so the keys come back in sorted order whatever order they
            // were read in.
            return result;
        }
    }

    /**
     * The widget getters below read single fields under widgets:<widgetId>:. The colors, ctaUrl
     * and displayAds are returned as raw strings.
     */
    public String getWidgetCtaText(String widgetId) {
        String key = String.format("widgets:%s:ctaText", widgetId);
        return store.getString(key);
    }

    public String getWidgetTextColor(String widgetId) {
        String key = String.format("widgets:%s:textColor", widgetId);
        return store.getString(key);
    }

    public String getWidgetBackgroundColor(String widgetId) {
        String key = String.format("widgets:%s:backgroundColor", widgetId);
        return store.getString(key);
    }

    /**
     * The widget date goes through store.getDate, like the event and content timestamps.
     */
    public Date getWidgetDateTime(String widgetId) {
        String key = String.format("widgets:%s:dateTime", widgetId);
        return store.getDate(key);
    }

    public String getWidgetType(String widgetId) {
        String key = String.format("widgets:%s:type", widgetId);
        return store.getString(key);
    }

    public String getWidgetDisplayAds(String widgetId) {
        String key = String.format("widgets:%s:displayAds", widgetId);
        return store.getString(key);
    }

    /**
     * includeDays and leadingZeros are raw Booleans and may be null when not configured.
     */
    public Boolean isWidgetIncludeDays(String widgetId) {
        String key = String.format("widgets:%s:includeDays", widgetId);
        return store.getBoolean(key);
    }

    public String getWidgetCtaUrl(String widgetId) {
        String key = String.format("widgets:%s:ctaUrl", widgetId);
        return store.getString(key);
    }

    public Boolean isWidgetLeadingZeros(String widgetId) {
        String key = String.format("widgets:%s:leadingZeros", widgetId);
        return store.getBoolean(key);
    }

    public String getWidgetMobileCtaText(String widgetId) {
        String key = String.format("widgets:%s:mobileCtaText", widgetId);
        return store.getString(key);
    }

    public String getWidgetBannerHtml(String widgetId) {
        String key = String.format("widgets:%s:bannerHtml", widgetId);
        return store.getString(key);
    }

    /**
     * Same mapping as getHubWidgetLocations but read from jointEvents:<id>:widgetIds. This one
     * uses a HashMap, so the stored order is not kept; a duplicate widgetId still keeps the later
     * location.
     */
    public Map<String, String> getJointEventWidgetLocations(String id) {
        String key = String.format("jointEvents:%s:widgetIds", id);
        List<JSONObject> sections = store.getJsonObjects(key);
        Map<String, String> sectionIdLocationMap = new HashMap<String, String>();
        for (JSONObject section : sections) {
            try {
                sectionIdLocationMap.put(section.getString("widgetId"), section.getString("location"));
            } catch (JSONException ignored) {
            }
        }
        return sectionIdLocationMap;
    }
}
