/*
 * Presents one item of a content collection as a ContentItem. Every per-item value is looked up in
 * the data reader by the pair of the collection's content id and this item's id, while title, date
 * and caption come from the enclosing Content. Whether the item has a provider video id decides
 * which image lookups the image getters use.
 */
package app.content;

import android.text.TextUtils;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import app.ui2.PlayerSourceMapper;

import app.media.ContentItem;
import player.VideoPlayer;

import java.util.Date;

public class SavedFeedItem implements ContentItem {
    private Content feedItem;
    private String itemId;
    private SurfDataReader profile;

    public SavedFeedItem(Content feedItem, String itemId) {
        this.feedItem = feedItem;
        this.itemId = itemId;
        profile = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
    }

    @Override
    public Date getDate() {
        return feedItem.getPublishedDate();
    }

    @Override
    public String getDescription() {
        return profile.getContentCollectionItemDescription(feedItem.getId(), itemId);
    }

    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public String getImageUrl() {
        String imageUrl = null;
        // Video items take the original image and fall back to the provider image when that is
        // null; non-video items use the photo image instead.
        if (hasVideo()) {
            imageUrl = profile.getContentCollectionItemOriginalImageUrl(feedItem.getId(), itemId);
            if (imageUrl == null) {
                imageUrl = profile.getContentCollectionProviderImageUrl(feedItem.getId(), itemId);
            }
        } else {
            imageUrl = profile.getContentCollectionPhotoImageUrl(feedItem.getId(), itemId);
        }

        return imageUrl;
    }

    @Override
    public String getHeroImageUrl() {
        String heroImageUrl = null;
        // Only video items have a separate horizontal hero image; photo items reuse whatever
        // getImageUrl returns.
        if (hasVideo()) {
            heroImageUrl = profile.getContentCollectionItemHorizontalImageUrl(feedItem.getId(), itemId);
        } else {
            heroImageUrl = getImageUrl();
        }
        return heroImageUrl;
    }

    @Override
    public VideoPlayer.Image getImage() {
        // The reader's provider code for this item is turned into a player image type by
        // PlayerSourceMapper.
        return PlayerSourceMapper.parseSourceType(profile.getContentCollectionProviderCode(feedItem.getId(), itemId));
    }

    @Override
    public String getCaption() {
        return feedItem.getWebsiteUrl();
    }

    @Override
    public String getCredit() {
        String provider = profile.getContentCollectionPhotoProviderName(feedItem.getId(), itemId);
        String photographer = profile.getContentCollectionPhotographerName(feedItem.getId(), itemId);

        String creditText;
        // Example: provider "P" with photographer "Q" gives "P / Q"; only "Q" gives "Q"; only "P"
        // gives "P"; if neither is non-empty, the result is null.
        if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(photographer)) {
            creditText = provider + " / " + photographer;
        } else if (!TextUtils.isEmpty(photographer)) {
            creditText = photographer;
        } else if (TextUtils.isEmpty(provider)) {
            creditText = null;
        } else {
            creditText = provider;
        }

        return creditText;
    }

    @Override
    public String getTitle() {
        return feedItem.getTitle();
    }

    @Override
    public String getVideoId() {
        return profile.getContentCollectionProviderVideoId(feedItem.getId(), itemId);
    }

    @Override
    public boolean hasVideo() {
        // An item counts as a video exactly when the reader has a provider video id for it, the
        // same value getVideoId returns.
        return profile.getContentCollectionProviderVideoId(feedItem.getId(), itemId) != null;
    }
}
