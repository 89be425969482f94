/*
 * The accessors a collection page reads from any item type: the date, the text fields, the image
 * addresses, the video id and whether there is a video.
 */
package app.media;

import java.util.Date;

import player.VideoPlayer;

/**
 * One page of a photo or video collection: a gallery item, an athlete's or event's photo, or a
 * saved content.
 */
public interface ContentItem {
    Date getDate();

    String getDescription();

    String getId();

    String getImageUrl();

    String getHeroImageUrl();

    /** Where the item's video plays from; null when it has none. */
    VideoPlayer.Image getImage();

    String getCaption();

    String getCredit();

    String getTitle();

    String getVideoId();

    boolean hasVideo();
}
