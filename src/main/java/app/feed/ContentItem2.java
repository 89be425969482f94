/*
 * Describes one list entry, whether a Content or a playlist video, so carousels, playlists and
 * watch screens can read its title, images, timing, sponsors and children without knowing the
 * concrete type. Callers such as SummaryViewModel bind from these getters. On a tap they show the
 * fragment that createFragment returns, passing the owning playlist and the item's index as its
 * position.
 */
package app.feed;

import android.os.Bundle;

import app.content.Content;
import app.content.Content.ContentType2;
import app.content.Event;
import app.content.Sponsor;
import app.fragments.SingleActivityFragment;

import java.util.Date;
import java.util.List;

import player.VideoPlayer;

/**
 * One item of a content list (a Content, or a video of a playlist) as the carousels, playlists
 * and watch screens show it, and the screen that opens it.
 */
public interface ContentItem2 {
    Date getDate();

    String getSubtitle();

    String getImageUrl();

    VideoPlayer.Image getImage();

    Bundle getExtras();

    String getDisplayName();

    String getAccessibilityText();

    ContentType2 getContentType();

    String getDescription();

    Integer getDuration();

    String getId();

    String getTitle();

    String getVideoId();

    Sponsor getSponsor();

    String getBadge();

    String getLabel();

    String getCategory();

    List getSponsors();

    Event getEvent();

    String getSeriesName();

    String getCaption();

    SingleActivityFragment createFragment(Content item, Integer position);

    List getChildren();

    String getPath();

    String getUrl();

    String getPlaylistTitle();
}
