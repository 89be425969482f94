/*
 * Adapts a Content record to the ContentItem interface by mapping each getter straight onto the
 * source Content. It never reports a video, a player image or a credit, and it serves the
 * content's website URL as the caption.
 */
package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import app.media.ContentItem;
import player.VideoPlayer;

import java.util.Date;

public class BasicFeedItem implements ContentItem {

    private Content source;
    private SurfDataReader profile;

    public BasicFeedItem(Content source) {
        this.source = source;
        profile = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
    }

    @Override
    public Date getDate() {
        return source.getPublishedDate();
    }

    @Override
    public String getDescription() {
        return source.getDeck();
    }

    @Override
    public String getId() {
        return source.getId();
    }

    /**
     * The list image is the original key-art URL, while getHeroImageUrl below returns the key-art
     * value itself.
     */
    @Override
    public String getImageUrl() {
        return source.getKeyArtOriginalImageUrl();
    }

    @Override
    public String getHeroImageUrl() {
        return source.getKeyArt();
    }

    @Override
    public VideoPlayer.Image getImage() {
        return null;
    }

    @Override
    public String getCaption() {
        return source.getWebsiteUrl();
    }

    @Override
    public String getCredit() {
        return null;
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    @Override
    public String getVideoId() {
        return null;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }
}
