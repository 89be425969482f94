/*
 * Presents one entry of a playlist as a ContentItem2, reading each field from SurfDataReader by
 * the pair of playlist id and content id instead of from a Content object. Type is always VIDEO,
 * date always null and children always an empty list. getExtras gathers several getters into a
 * Bundle, and createFragment opens WatchVideoFragment at a given index inside the playlist, adding
 * a series id when the playlist's parent is a series hub. Season designation and series are looked
 * up by playlist id alone, while episode designation, images and tags belong to the entry.
 */
package app.content;

import android.os.Bundle;
import android.text.TextUtils;

import app.content.Content.ContentType2;
import app.feed.ContentItem2;
import player.VideoPlayer;
import app.fragments.SingleActivityFragment;
import app.fragments.WatchVideoFragment;

import app.ui2.PlayerSourceMapper;

import analytics.SurfDataReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaylistVideo implements ContentItem2 {

    /**
     * All three are set only by the constructor and are not null-checked; each getter passes them
     * straight to the reader.
     */
    private SurfDataReader repository;
    private String playlistId;
    private String contentId;

    public PlaylistVideo(SurfDataReader repository, String playlistId, String contentId) {
        this.repository = repository;
        this.playlistId = playlistId;
        this.contentId = contentId;
    }

    @Override
    public Date getDate(){
        return null;
    }

    /**
     * Returns the same horizontal image URL as getImageUrl.
     */
    @Override
    public String getSubtitle(){
        return getImageUrl();
    }

    @Override
    public String getImageUrl() {
        return repository.getContentPlaylistItemHorizontalImageUrl(this.playlistId, this.contentId);
    }

    /**
     * The provider code stored for the entry is turned into a player image type by
     * PlayerSourceMapper.parseSourceType.
     */
    @Override
    public VideoPlayer.Image getImage() {
        String source = repository.getContentPlaylistItemProviderCode(this.playlistId, this.contentId);
        return PlayerSourceMapper.parseSourceType(source);
    }

    /**
     * "contentId" holds the provider video id, not getId(), and "keyart", "webimage0" and
     * "webimage1" all hold the horizontal image URL. Each put is a separate reader lookup.
     */
    @Override
    public Bundle getExtras(){
        Bundle extras = new Bundle();
        extras.putString("title", getTitle());
        extras.putString("contentId", getVideoId());
        extras.putString("description", getDescription());
        extras.putString("keyart", getImageUrl());
        extras.putString("webimage0", getSubtitle());
        extras.putString("webimage1", getSubtitle());
        extras.putString("playlistId", playlistId);

        return extras;
    }

    @Override
    public String getDisplayName(){
        String name = getSeriesName();
        String playlistTitle = getPlaylistTitle();

        // if we have a playlist create new description
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(playlistTitle)) {
            return String.format("%s, %s", name, playlistTitle);
        } else if (!TextUtils.isEmpty(playlistTitle)) {
            return playlistTitle;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return null;
    }

    /**
     * Season "S1", episode "E3" and title "Heat" give "S1 E3: Heat"; with only the episode it
     * gives "E3: Heat"; with no episode designation it gives null even when a season exists.
     */
    @Override
    public String getAccessibilityText() {
        String name = getSeriesName();
        String title = getPlaylistTitle();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title) ) {
            return String.format("%s %s: %s", name, title, getTitle());
        } else if (!TextUtils.isEmpty(title)) {
            return String.format("%s: %s", title, getTitle());
        }

        return null;
    }

    @Override
    public ContentType2 getContentType() {
        return ContentType2.VIDEO;
    }

    @Override
    public String getDescription() {
        return this.repository.getContentPlaylistItemDescription(this.playlistId, this.contentId);
    }

    @Override
    public Integer getDuration() {
        return this.repository.getContentPlaylistItemVideoDuration(this.playlistId, this.contentId);
    }

    @Override
    public String getId() {
        return this.contentId;
    }

    @Override
    public String getTitle() {
        return this.repository.getContentPlaylistItemTitle(this.playlistId, this.contentId);
    }

    @Override
    public String getVideoId() {
        return this.repository.getContentPlaylistItemProviderVideoId(this.playlistId, this.contentId);
    }

    @Override
    public Sponsor getSponsor() {
        List<Sponsor> sponsors = getSponsors();
        if(sponsors != null && sponsors.size() > 0 ) {
            return sponsors.get(0);
        }
        return null;
    }

    @Override
    public String getBadge() {
        String badge = this.repository.getContentPlaylistItemLogoUrl(this.playlistId, this.contentId);
        if (!TextUtils.isEmpty(badge)) {
            return badge;
        }

        return this.repository.getContentPlaylistItemLogoUrl(this.playlistId, this.contentId);
    }

    /**
     * The series is found through the playlist id; when one exists its title is returned,
     * otherwise the entry's own title.
     */
    @Override
    public String getCategory() {
        // get series relationship
        String seriesId = this.repository.getContentSeriesId(this.playlistId);
        if (!TextUtils.isEmpty(seriesId)) {
            return repository.getContentTitle(seriesId);
        }

        // use local title if no series
        return getTitle();
    }

    /**
     * Tag model ids of kind "sponsor" are each wrapped in a Sponsor; none gives null rather than
     * an empty list, which getSponsor checks for.
     */
    @Override
    public List getSponsors() {
        List children = this.repository.getContentPlaylistItemTagModelIds(this.playlistId, this.contentId, "sponsor");
        List<Sponsor> sponsors = new ArrayList<>();

        for (String childId : (List<String>) children) {
            sponsors.add(new Sponsor(childId));
        }

        if (sponsors.size() > 0) {
            return sponsors;
        }
        return null;
    }

    /**
     * Expects the reader to return a non-null list for "event" tags; only the first id becomes an
     * Event.
     */
    @Override
    public Event getEvent() {
        List events = this.repository.getContentPlaylistItemTagModelIds(this.playlistId, this.contentId, "event");

        if(events.size() > 0) {
            return new Event((String) events.get(0));
        }
        return null;
    }

    @Override
    public String getPlaylistTitle(){
        String episodeDesignation = this.repository.getContentPlaylistItemEpisodeDesignation(this.playlistId, this.contentId);
        return episodeDesignation;
    }

    /** A playlist video is labelled with its episode designation. */
    @Override
    public String getLabel() {
        return getPlaylistTitle();
    }

    @Override
    public String getCaption(){
        return this.repository.getContentPlaylistItemVerticalImageUrl(this.playlistId, this.contentId);
    }

    /**
     * playlist is dereferenced at once, so it must be non-null; a null position opens index 0. The
     * series id is added only when the playlist's parent is a hub whose type is SERIES.
     */
    @Override
    public SingleActivityFragment createFragment(Content playlist, Integer position) {
        Bundle extras = new Bundle();
        extras.putString(WatchVideoFragment.ARG_PARENT_ID, playlist.getId());
        extras.putInt(WatchVideoFragment.ARG_INDEX, position != null ? position : 0);

        Content series = playlist.getParent();
        if (series != null && ContentType2.HUB.equals(series.getContentType())) {
            HubContent hub = new HubContent(series);
            if (HubContent.HubType.SERIES.equals(hub.getHubType())) {
                extras.putString(WatchVideoFragment.ARG_SERIES_ID, series.getId());
            }
        }
        WatchVideoFragment fragment = new WatchVideoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public List getChildren(){
        return new ArrayList<>();
    }

    /**
     * Read by playlist id, so every entry of one playlist returns the same value.
     */
    @Override
    public String getSeriesName() {
        return this.repository.getContentSeasonDesignation(this.playlistId);
    }

    @Override
    public String getPath(){
        return this.repository.getContentPlaylistItemGifVideoUrl(this.playlistId, this.contentId);
    }

    @Override
    public String getUrl(){
        return this.repository.getContentPlaylistItemShortTitle(this.playlistId, this.contentId);
    }
}
