/*
 * Represents one entry of a user's feed and works out what kind of entry it is. The feed item id
 * carries a kind prefix, and getItemType consults the data reader for details; Content and Round
 * objects are built lazily from that id and kept. The init methods attach an athlete or content
 * directly, and each is-check treats an already attached object as decisive before falling back to
 * the id-based type.
 */
package app.content;

import android.util.Log;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserFeedItem {
    private static final String TAG = "o0";

    private String feedItemId;

    private Content content;
    private Round athleteInfo;
    private Athlete heatItem, athleteItem;

    private List pendingItems = new ArrayList();

    private SurfDataReader profile;

    /**
     * This constructor leaves the feed item id null, so getItemType classifies the entry by its
     * content instead of by an id.
     */
    public UserFeedItem() {
        profile = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
    }

    public UserFeedItem(String feedItemId, SurfDataReader dataReader) {
        this.feedItemId = feedItemId;
        this.profile = dataReader;
    }

    public Athlete getHeatItem() {
        return heatItem;
    }

    public Content getContent() {
        if (content != null) {
            return content;
        }

        // The new Content is cached, so after the first call isContent returns true whatever kind
        // the id names.
        return (content = new Content(profile.getFeedItemContentId(feedItemId)));
    }

    public Round getAthleteInfo() {
        if (athleteInfo != null) {
            return athleteInfo;
        }

        // Cached like getContent, so once this has run, isHeat returns true without checking the
        // type.
        return (athleteInfo = new Round(profile.getFeedItemHeatId(feedItemId)));
    }

    public FeedItemType getItemType() {
        AspApplication.logInfo(TAG,"getFeedItemType - feed item id: "+feedItemId);
        if (feedItemId == null) {
            Content content = getContent();
            if (content != null) {
                // Without an id, the content's own type decides: VIDEO maps to CONTENT_VIDEO,
                // COLLECTION maps to CONTENT_COLLECTION, and anything else maps to
                // CONTENT_ARTICLE.
                Content.ContentType2 contentType = content.getContentType();
                if (Content.ContentType2.VIDEO.equals(contentType)) {
                    return FeedItemType.CONTENT_VIDEO;
                } else if (Content.ContentType2.COLLECTION.equals(contentType)) {
                    return FeedItemType.CONTENT_COLLECTION;
                } else {
                    return FeedItemType.CONTENT_ARTICLE;
                }
            }
            return FeedItemType.UNKNOWN;
        }

        // The id is read as kind, underscore, item id; for example, "heat_12" gives kind "heat"
        // and item "12".
        String[] idParts = feedItemId.split("_");
        String type = idParts[0];
        String itemId = idParts[1];

        if (type.equals("content")) {
            String providerEnum = profile.getContentType(itemId);
            if (providerEnum != null) {
                // Example: kind "content" with reader type "video" builds "CONTENT_VIDEO", which
                // valueOf resolves; a key with no matching constant is logged, and the method then
                // returns null.
                String key = String.format("%s_%s", type, providerEnum).toUpperCase(Locale.US);
                FeedItemType itemType;
                try {
                    itemType = FeedItemType.valueOf(key);
                    return itemType;
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Problem with " + key + ", " + e.getMessage());
                }
            }
        } else if (type.equals("heat")) {
            // A heat that has started yields HEAT_SCORE; one not yet started yields HEAT_DRAW.
            if (profile.isHeatStarted(itemId)) {
                return FeedItemType.HEAT_SCORE;
            } else {
                return FeedItemType.HEAT_DRAW;
            }
        } else if (type.equals("athlete")) {
            return FeedItemType.ATHLETE;
        }
        return null;
    }

    public Athlete getDisplayItem() {
        return athleteItem;
    }

    public boolean isAthleteItem() {
        if (heatItem != null) {
            return true;
        }
        FeedItemType itemType = getItemType();
        if (itemType == null) {
            return false;
        } else {
            return itemType.equals(FeedItemType.ATHLETE);
        }
    }
    
    public boolean isContent() {
        if (content != null) {
            return true;
        }
        FeedItemType itemType = getItemType();
        if (itemType == null) {
            return false;
        } else {
            return itemType.equals(FeedItemType.CONTENT_ARTICLE)
                    || itemType.equals(FeedItemType.CONTENT_VIDEO)
                    || itemType.equals(FeedItemType.CONTENT_COLLECTION);
        }
    }

    public boolean isHeat() {
        if (athleteInfo != null) {
            return true;
        }
        FeedItemType itemType = getItemType();
        if (itemType == null) {
            return false;
        } else {
            return itemType.equals(FeedItemType.HEAT_SCORE) || itemType.equals(FeedItemType.HEAT_DRAW);
        }
    }

    public void initHeatItem(String athleteItem) {
        // The same Athlete becomes both the heat item and the display item, and having it makes
        // isAthleteItem return true.
        heatItem = new Athlete(athleteItem, profile);
        this.athleteItem = heatItem;
    }

    public void initContent(String itemId) {
        content = new Content(itemId, profile);
    }

    @Override
    public String toString() {
        return String.format("AspUserFeedItem-%s", feedItemId);
    }

    public static enum FeedItemType {
        UNKNOWN, CONTENT_ARTICLE, CONTENT_VIDEO, CONTENT_COLLECTION,
         HEAT_SCORE, HEAT_DRAW, ATHLETE
    }
}
