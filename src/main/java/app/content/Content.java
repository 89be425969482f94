/*
 * Models one content item (article, video, live video, hub and so on) as an id plus a
 * SurfDataReader, and reads most properties from the reader on demand. Derived values include the
 * resolved ContentType2, display titles built from the season designation, kicker and title, the
 * image chosen for the device, the player chosen for live video, and the analytics keys written by
 * fillAnalyticsBundle. Related items such as the collection, the series parent, neighbouring
 * episodes and the heat are built with this object's reader. Tagged events, athletes and sponsors
 * are built with their one-argument constructors. getModel caches the model it builds, and the
 * parent is whatever setParent last stored.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.SurfDataReader;

import app.common.UiUtils;

import player.VideoPlayer;
import app.ui2.AdTags;
import app.ui2.PlayerSourceMapper;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Content {
    /**
     * Key for every reader query.
     */
    protected String contentId;
    /**
     * When non-null, getContentType returns this value without asking the reader.
     */
    protected ContentType2 contentType;
    /**
     * Source for all reads; setRepository can replace it after construction.
     */
    protected SurfDataReader repository;
    /**
     * Filled lazily by getModel and reused after the first successful build.
     */
    protected ContentItem2 model;
    protected Content parent;

    /**
     * Takes the application-wide reader from the app component; the cast requires a
     * SurfDataReader.
     */
    public Content(String contentId) {
        this.contentId = contentId;
        this.repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getReader();
    }

    public Content(String contentId, SurfDataReader repository) {
        this.contentId = contentId;
        this.repository = repository;
    }

    /**
     * Example: a VIDEO with id 42 gives "videos_details_42"; every other type, null included,
     * gives "news_article_42".
     */
    private String buildPid() {
        if (ContentType2.VIDEO.equals(getContentType())) {
            return String.format(Locale.US, "videos_details_%s", new Object[]{getId()});
        }
        return String.format(Locale.US, "news_article_%s", new Object[]{getId()});
    }

    /**
     * Written under key "s1" by fillAnalyticsBundle; only VIDEO gives "videos".
     */
    private String buildSection() {
        return ContentType2.VIDEO.equals(getContentType()) ? "videos" : "news";
    }

    /**
     * Lowercased tour code of the first event tag, else the code of the first tour tag, else
     * "details". Event tags take priority.
     */
    private String buildCategory() {
        String tourEventName;
        // The tag lookups take the relation names "event" and "tour" as plain strings.
        List<String> events = this.repository.getTagModelIds(getId(), "event");
        if (events != null && !events.isEmpty()) {
            tourEventName = new Event((String) events.get(0)).getTourEvent().getCode().toLowerCase();
        } else {
            List<String> tours = this.repository.getTagModelIds(getId(), "tour");
            if (tours != null && !tours.isEmpty()) {
                tourEventName = new Tour((String) tours.get(0)).getCode().toLowerCase();
            } else {
                tourEventName = "details";
            }
        }
        return tourEventName;
    }

    /**
     * Slug of the first tagged event's title, made by AdTags.toKeywordSlug with true as its flag;
     * null when no event is tagged, and fillAnalyticsBundle then leaves "s3" out.
     */
    private String buildEventId() {
        List<String> events = this.repository.getTagModelIds(getId(), "event");
        if (events == null || events.isEmpty()) {
            return null;
        }
        return AdTags.toKeywordSlug(new Event((String) events.get(0)).getTitle(), Boolean.valueOf(true));
    }

    /**
     * The analytics "type" key gets "article" for every content, videos included.
     */
    private String buildTypeName() {
        return "article";
    }

    public String getKeyArtGifVideoUrl() {
        return this.repository.getContentKeyArtGifVideoUrl(this.contentId);
    }

    public String getDeck() {
        return this.repository.getContentDescription(this.contentId);
    }

    public String getId() {
        return this.contentId;
    }

    /**
     * Always the session's default locale, not the device locale; getPlayerType and
     * getVideoPlaybackSpec fall back to it.
     */
    public Locale getLocale() {
        return UserSession.DEFAULT_LOCALE;
    }

    public List getRelatedIds() {
        return this.repository.getContentCollectionItemIds(this.contentId);
    }

    /**
     * Resolution order: a preset contentType, then the reader's type string uppercased with
     * Locale.US and matched to the enum. A null string gives null, and an unmatched string such as
     * "podcast" gives ARTICLE.
     */
    public ContentType2 getContentType() {
        ContentType2 contentType = this.contentType;
        if (contentType != null) {
            return contentType;
        }
        String type = this.repository.getContentType(this.contentId);
        if (type == null) {
            return null;
        }
        ContentType2 contentType2 = ContentType2.ARTICLE;
        try {
            contentType2 = ContentType2.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
        }
        // A social link overrides whatever the type string said, so a "video" link of type social
        // still reports LINK_SOCIAL.
        if (isSocial()) {
            contentType2 = ContentType2.LINK_SOCIAL;
        }
        return contentType2;
    }

    public String getPixelTrackingClickUrl() {
        return this.repository.getContentPixelTrackingClickUrl(this.contentId);
    }

    /**
     * Videos without horizontal key art fall back to getProviderImageUrl(). Other types return the
     * null or empty value unchanged.
     */
    public String getKeyArt() {
        String url = this.repository.getContentKeyArtHorizontalImageUrl(this.contentId);
        return ((url == null || url.isEmpty()) && ContentType2.VIDEO.equals(getContentType())) ? getProviderImageUrl() : url;
    }

    public String getPixelTrackingFullUrl() {
        return this.repository.getContentPixelTrackingFullUrl(this.contentId);
    }

    public String getPixelTrackingPreviewUrl() {
        return this.repository.getContentPixelTrackingPreviewUrl(this.contentId);
    }

    /**
     * Reads the same widget video id field as getVideoId.
     */
    public String getLabel() {
        return this.repository.getContentWidgetVideoId(this.contentId);
    }

    /** The card's info line, e.g. "6 episodes"; null when the content has none. */
    public String getInfo() {
        return this.repository.getContentInfo(this.contentId);
    }

    public String getProviderImageUrl() {
        return this.repository.getContentProviderImageUrl(this.contentId);
    }

    /**
     * Later reads go to the new reader; Athlete uses this so that content follows the loader's
     * reader.
     */
    public void setRepository(SurfDataReader repository) {
        this.repository = repository;
    }

    public String getWebsiteUrl() {
        return this.repository.getContentWebsiteUrl(this.contentId);
    }

    public String getKeyArtVerticalImageUrl() {
        return this.repository.getContentKeyArtVerticalImageUrl(this.contentId);
    }

    public String getAuthor() {
        return this.repository.getContentAuthor(this.contentId);
    }

    public String getProviderVideoId() {
        return this.repository.getContentProviderVideoId(this.contentId);
    }

    /** The video of the content's widget, as getLabel reads it (the featured athlete's video). */
    public String getVideoId() {
        return this.repository.getContentWidgetVideoId(this.contentId);
    }

    /**
     * The ids of the athletes the content is tagged with.
     */
    public List getAthletes() {
        return this.repository.getAthleteTagModels(this.contentId);
    }

    /**
     * A missing flag is logged and treated as false.
     */
    public boolean isFirstItemVideo() {
        Boolean result = this.repository.isContentFirstItemVideo(this.contentId);
        if (result != null) {
            return result.booleanValue();
        }
        AspApplication.logInfo("test", "doesn't have first item video");
        return false;
    }

    public String getLinkUrl() {
        return this.repository.getContentLinkUrl(this.contentId);
    }

    public String getArticleBody() {
        return this.repository.getContentArticleBody(this.contentId);
    }

    public Integer getVideoDuration() {
        return this.repository.getContentVideoDuration(this.contentId);
    }

    public String getTitle() {
        return this.repository.getContentTitle(this.contentId);
    }

    public String getKicker() {
        return this.repository.getContentKicker(this.contentId);
    }

    public String getKeyArtOriginalImageUrl() {
        return this.repository.getContentKeyArtOriginalImageUrl(this.contentId);
    }

    public String getVideoBody() {
        return this.repository.getContentVideoBody(this.contentId);
    }

    public String getKeyArtSquareImageUrl() {
        return this.repository.getContentKeyArtSquareImageUrl(this.contentId);
    }

    public Date getPublishedDate() {
        return this.repository.getContentPublishedTime(this.contentId);
    }

    public String getShortTitle() {
        return this.repository.getContentShortTitle(this.contentId);
    }

    /**
     * Every return is a key art logo URL, not a title. It walks up the series parents and takes
     * the logo of the highest ancestor that has one, falling back level by level to this item's
     * own logo.
     */
    public String getTitleOrParentTitle() {
        Content feature = getFeatureParent();
        String title = feature != null ? feature.getTitleOrParentTitle() : null;
        return TextUtils.isEmpty(title) ? repository.getContentKeyArtLogoUrl(contentId) : title;
    }

    /**
     * The kicker and title are used only together, and a title without a kicker is dropped.
     * Example: no season designation, kicker "Recap" and title "Final" give "Recap: Final". An
     * all-empty result falls back to the subtitle.
     */
    public String getDisplayTitle() {
        String stringBuilder;
        Content collection = getCollection();
        String seasonDesignation = getSeasonDesignation();
        String kicker = getKicker();
        String title = getTitle();
        StringBuffer sb = new StringBuffer();
        // A non-null collection season designation wins even when empty. The content's own season
        // designation is used only when there is no collection or its designation is null.
        if (collection == null || collection.getSeasonDesignation() == null) {
            if (!TextUtils.isEmpty(seasonDesignation)) {
                sb.append(seasonDesignation);
                sb.append(" ");
            }
        } else {
            sb.append(collection.getSeasonDesignation());
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(kicker)) {
            sb.append(" ");
            sb.append(kicker);
            if (!TextUtils.isEmpty(title)) {
                sb.append(": ");
                sb.append(title);
            }
        }
        // Trimming removes the space added before a leading kicker and the space after a lone
        // season designation.
        stringBuilder = sb.toString().trim();
        // Only an empty result reaches the subtitle; a result that is just a season designation is
        // kept.
        if (TextUtils.isEmpty(stringBuilder)) {
            stringBuilder = repository.getContentSubtitle(contentId);
        }
        return stringBuilder;
    }

    public List getAthleteTags() {
        return this.repository.getAthleteTagModels(this.contentId);
    }

    /**
     * Every id must parse as an integer or Integer.valueOf throws NumberFormatException, and ids
     * that MediaCategory.fromId cannot resolve add null entries.
     */
    public List getAllCategories() {
        List<String> categoryIds = this.repository.getContentCategoryIds(getId());
        List categories = new ArrayList(categoryIds.size());
        for (String candidateCategoryId : categoryIds) {
            categories.add(MediaCategory.fromId(Integer.valueOf(candidateCategoryId)));
        }
        return categories;
    }

    /**
     * Same conversion as getAllCategories, but over the tag category ids instead of all category
     * ids.
     */
    public List getCategories() {
        List<String> categoryIds = this.repository.getContentTagCategoryIds(this.contentId);
        List<MediaCategory> results = new ArrayList();
        for (String categoryId : categoryIds) {
            results.add(MediaCategory.fromId(Integer.valueOf(categoryId)));
        }
        return results;
    }

    /**
     * Null when the reader has no playlist id; an empty id still produces a Content.
     */
    public Content getCollection() {
        String collectionId = this.repository.getContentPlaylistId(this.contentId);
        return collectionId != null ? new Content(collectionId, this.repository) : null;
    }

    /**
     * The series parent is used by getCompactTitle and getTitleOrParentTitle.
     */
    public Content getFeatureParent() {
        String parentId = this.repository.getContentSeriesId(this.contentId);
        return parentId != null ? new Content(parentId, this.repository) : null;
    }

    public String getSeasonDesignation() {
        return this.repository.getContentSeasonDesignation(getId());
    }

    /**
     * Only LIVEVIDEO content looks at stream ids; every other type, and a live video with no
     * usable stream, gets EXOPLAYER.
     */
    public VideoPlayer.PlayerType getPlayerType(Locale locale) {
        if (ContentType2.LIVEVIDEO.equals(getContentType())) {
            boolean embedEnabled = this.repository.isEmbedPlayerEnabled();
            if (locale == null) {
                locale = getLocale();
            }
            String languageCode = locale.getLanguage();
            // Stream ids are looked up under "jp" for Japanese, not the ISO code "ja".
            if ("ja".equals(languageCode)) {
                languageCode = "jp";
            }
            String embedStreamId = this.repository.getContentLiveVideoEmbedStreamId(getId(), languageCode);
            // Order matters: the embed player needs both the global switch and an embed stream,
            // then an AWS stream picks EXOPLAYER, then a YouTube stream picks YOUTUBE.
            if (embedEnabled && !TextUtils.isEmpty(embedStreamId)) {
                return VideoPlayer.PlayerType.EMBED;
            }
            if (!TextUtils.isEmpty(this.repository.getContentLiveVideoAwsStreamId(getId(), languageCode))) {
                return VideoPlayer.PlayerType.EXOPLAYER;
            }
            if (!TextUtils.isEmpty(this.repository.getContentYoutubeStreamId(getId(), languageCode))) {
                return VideoPlayer.PlayerType.YOUTUBE;
            }
        }
        return VideoPlayer.PlayerType.EXOPLAYER;
    }

    /**
     * Wraps the reader's heat id in a Round that shares this reader.
     */
    public Round getRelatedItem() {
        String roundId = this.repository.getContentHeatId(this.contentId);
        return roundId == null ? null : new Round(roundId, this.repository);
    }

    /**
     * Prefers the featured season's featured episode, then the first season's featured episode.
     * Each episode is read only when its season id is non-empty, and null comes back when neither
     * gives an episode.
     */
    public Content getNeighbour() {
        String neighbourId;
        if (!TextUtils.isEmpty(this.repository.getContentHubFeaturedSeasonId(getId()))) {
            neighbourId = this.repository.getContentHubFeaturedEpisodeId(getId());
            if (!TextUtils.isEmpty(neighbourId)) {
                return new Content(neighbourId, this.repository);
            }
        }
        if (!TextUtils.isEmpty(this.repository.getContentHubFirstSeasonId(getId()))) {
            neighbourId = this.repository.getContentHubFirstSeasonFeaturedEpisodeId(getId());
            if (!TextUtils.isEmpty(neighbourId)) {
                return new Content(neighbourId, this.repository);
            }
        }
        return null;
    }

    /**
     * Unlike getNeighbour, this returns the season itself: the featured season first, then the
     * first season.
     */
    public Content getFirstNeighbour() {
        String neighbourId = this.repository.getContentHubFeaturedSeasonId(getId());
        if (!TextUtils.isEmpty(neighbourId)) {
            return new Content(neighbourId, this.repository);
        }
        neighbourId = this.repository.getContentHubFirstSeasonId(getId());
        if (!TextUtils.isEmpty(neighbourId)) {
            return new Content(neighbourId, this.repository);
        }
        return null;
    }

    /**
     * The provider name is uppercased and matched to the enum; a null name or an unknown network
     * lands in the catch and gives null.
     */
    public SocialNetwork getSocialNetwork() {
        try {
            return SocialNetwork.valueOf(this.repository.getContentSocialProviderName(getId()).toUpperCase(Locale.US));
        } catch (Exception e) {
            return null;
        }
    }

    public String getSocialProviderContentId() {
        return this.repository.getContentSocialProviderContentId(getId());
    }

    /**
     * Prefers the series parent's title over this item's own title.
     */
    public String getCompactTitle() {
        Content feature = getFeatureParent();
        return feature != null ? feature.getTitle() : getTitle();
    }

    /**
     * The cast requires event tag entries to be id strings.
     */
    public Event getFirstEvent() {
        List events = getEvents();
        return events.size() > 0 ? new Event((String) events.get(0)) : null;
    }

    public List getEvents() {
        return this.repository.getEventTagModels(this.contentId);
    }

    public List getHeatTags() {
        return this.repository.getHeatTagModels(this.contentId);
    }

    /**
     * The reader maps tag ids to relation type names. Names that match no ItemType are skipped,
     * and only EVENT, ATHLETE and SPONSOR produce objects, so asking for any other type gives an
     * empty list.
     */
    public List getModelsOfType(ContentItem2.ItemType modelType) {
        Map<String, String> tags = this.repository.getContentTagModels(this.contentId);
        List collection = new ArrayList();
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            String tagId = (String) entry.getKey();
            ContentItem2.ItemType tagRelationType;
            try {
                tagRelationType = ContentItem2.ItemType.valueOf(((String) entry.getValue()).toUpperCase(Locale.US));
            } catch (Exception e) {
                continue;
            }
            if (tagRelationType.equals(modelType)) {
                if (tagRelationType.equals(ContentItem2.ItemType.EVENT)) {
                    // Tagged models are built with the application-wide reader, not this content's
                    // reader.
                    collection.add(new Event(tagId));
                } else if (tagRelationType.equals(ContentItem2.ItemType.ATHLETE)) {
                    collection.add(new Athlete(tagId));
                } else if (tagRelationType.equals(ContentItem2.ItemType.SPONSOR)) {
                    collection.add(new Sponsor(tagId));
                }
            }
        }
        return collection;
    }

    /**
     * The first sponsor in the tag map's iteration order, or null when none is tagged.
     */
    public Sponsor getFirstSponsor() {
        List<Sponsor> sponsors = getModelsOfType(ContentItem2.ItemType.SPONSOR);
        return sponsors.size() > 0 ? (Sponsor) sponsors.get(0) : null;
    }

    public List getTourTags() {
        return this.repository.getTourTagModels(this.contentId);
    }

    /**
     * Title and description default to "" so those keys are always strings; the three image keys
     * can hold null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        String title = getTitle();
        if (title == null) {
            title = "";
        }
        String description = getDeck();
        if (description == null) {
            description = "";
        }
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("keyart", getKeyArt());
        bundle.putString("webimage0", getKeyArtSquareImageUrl());
        bundle.putString("webimage1", getKeyArtVerticalImageUrl());
        return bundle;
    }

    /**
     * Live video maps the player chosen under the session locale to a source type; other content
     * parses the reader's provider code instead.
     */
    public VideoPlayer.Image getVideoPlaybackSpec() {
        return ContentType2.LIVEVIDEO.equals(getContentType()) ? PlayerSourceMapper.toSourceType(getPlayerType(getLocale())) : PlayerSourceMapper.parseSourceType(this.repository.getContentProviderCode(this.contentId));
    }

    /**
     * The preset's numeric id is passed as a string; an alternative id that is not numeric makes
     * Integer.valueOf throw.
     */
    public MediaCategory getCategoryFor(MediaCategory presetId) {
        if (presetId == null) {
            return null;
        }
        String categoryId = this.repository.getContentAlternativeCategoryId(this.contentId, String.valueOf(presetId.categoryId));
        return categoryId == null ? null : MediaCategory.fromId(Integer.valueOf(categoryId));
    }

    /**
     * The alternative item is built with the application-wide reader, not this content's reader.
     */
    public Content getContentFor(MediaCategory presetId) {
        if (presetId == null) {
            return null;
        }
        String contentId = this.repository.getContentAlternativeContentId(this.contentId, String.valueOf(presetId.categoryId));
        return contentId == null ? null : new Content(contentId);
    }

    /**
     * Tablets get key art. Phones with a density strictly between 0 and 1 (e.g. 0.75) get the
     * vertical key art image. Everything else, including 0 and 1.5, gets the square key art image.
     * On phones screenDensityDpi must be non-null.
     */
    public String getImageForDevice(Context context, Float screenDensityDpi) {
        if (UiUtils.isTablet(context)) {
            return getKeyArt();
        }
        if (screenDensityDpi.floatValue() < 1.0f && screenDensityDpi.floatValue() > 0.0f) {
            return getKeyArtVerticalImageUrl();
        }
        return getKeyArtSquareImageUrl();
    }

    /**
     * Keys written: "s1" section, "s2" category, "s3" event slug only when an event is tagged,
     * "type" and "pid"; an existing value under any of them is overwritten.
     */
    public void fillAnalyticsBundle(Bundle bundle) {
        bundle.putString("s1", buildSection());
        bundle.putString("s2", buildCategory());
        String eventId = buildEventId();
        if (eventId != null) {
            bundle.putString("s3", eventId);
        }
        bundle.putString("type", buildTypeName());
        bundle.putString("pid", buildPid());
    }

    /**
     * A null link type or an unknown name lands in the catch and counts as not social; the match
     * is case-insensitive through uppercasing.
     */
    public boolean isSocial() {
        try {
            return LinkType.valueOf(this.repository.getContentLinkType(getId()).toUpperCase(Locale.US)).equals(LinkType.SOCIAL);
        } catch (Exception e) {
            return false;
        }
    }

    public void setParent(Content parent2) {
        this.parent = parent2;
    }

    public Content getParent() {
        return this.parent;
    }

    /**
     * The model is built only for MODEL content, from the reader's model type (case-insensitive)
     * and id. An unrecognised type leaves the field null, so the next call tries again, and a null
     * model type string makes toLowerCase throw.
     */
    public ContentItem2 getModel() {
        ContentType2 contentType = getContentType();
        if (this.model == null && ContentType2.MODEL.equals(contentType)) {
            String modelType = this.repository.getContentModelType(this.contentId).toLowerCase();
            String modelId = this.repository.getContentModelId(this.contentId);
            if ("event".equals(modelType)) {
                AspApplication.logInfo("AspContent", "getModel: EVENT");
                this.model = new Event(modelId);
            } else if ("athlete".equals(modelType)) {
                AspApplication.logInfo("AspContent", "getModel: ATHLETE");
                this.model = new Athlete(modelId);
            } else if ("jointevent".equals(modelType)) {
                AspApplication.logInfo("AspContent", "getModel: JOINTEVENT");
                this.model = new JointEvent(modelId);
            }
        }
        return this.model;
    }

    /**
     * Matched against the reader's type string after uppercasing, so "livevideo" maps to
     * LIVEVIDEO.
     */
    public enum ContentType2 {
        GALLERY,
        VIDEO,
        ARTICLE,
        COLLECTION,
        PHOTO,
        LINK,
        HUB,
        MODEL,
        EVENT_LIVE,
        LIVEVIDEO,
        PERFECT_BRACKET,
        LINK_SOCIAL,
        PLAYLIST,
        WIDGET
    }

    /**
     * isSocial matches the reader's link type against these names.
     */
    public enum LinkType {
        SOCIAL,
        INTERNAL,
        EXTERNAL,
        FILE
    }

    /**
     * getSocialNetwork matches the reader's provider name against these names.
     */
    public enum SocialNetwork {
        INSTAGRAM,
        YOUTUBE,
        FACEBOOK,
        TWITTER
    }
}
