/*
 * Adapts one Content record to the ContentItem2 interface used by feed items: most getters forward
 * to a single wrapped Content, and createFragment picks and configures the screen that opens the
 * item. The constructor first rewraps playlist content as FallbackContent and hub content as
 * HubContent, so every later getter reaches those subclasses' overrides. createFragment branches
 * on content type, fills an argument Bundle with ids, and returns an event, watch-video or content
 * fragment, or null. Several getters return a field other than their name suggests, so callers get
 * exactly the wrapped field named in each body.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorbebex.android.AspApplication;

import app.common.UiUtils;
import app.content.Content.ContentType2;
import app.content.ContentItem2.ItemType;
import app.feed.ContentItem2;
import player.VideoPlayer;
import app.fragments.ContentFragment;
import app.fragments.EventFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.WatchVideoFragment;
import app.broadcast.LiveBroadcastEventFragment;
import app.ui2.WatchEventHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentItem implements ContentItem2 {

    /**
     * Assigned once in the constructor and never replaced; every getter except createFragment's
     * category lookup reads from it.
     */
    private Content wrapped;

    /**
     * content is dereferenced at once, so a null argument throws NullPointerException.
     */
    public ContentItem(Content content){

        // convert playlist to fallback content in here
        ContentType2 contentType = content.getContentType();

        // The instanceof check stops an already-wrapped FallbackContent from being wrapped twice,
        // and the early return means at most one wrapping applies.
        if (ContentType2.PLAYLIST.equals(contentType) && !(content instanceof FallbackContent)) {
            wrapped = new FallbackContent(content);
            return;
        }

        // Building a HubContent resolves its first and last neighbour right away, so that lookup
        // happens here once per ContentItem.
        if (ContentType2.HUB.equals(contentType) && !(content instanceof HubContent)) {
            wrapped = new HubContent(content);
            return;
        }

        wrapped = content;
    }

    @Override
    public Date getDate() {
        return wrapped.getPublishedDate();
    }

    /**
     * Returns the wrapped content's original-size key art URL, not a text subtitle.
     */
    @Override
    public String getSubtitle() {
        return wrapped.getKeyArtOriginalImageUrl();
    }

    @Override
    public String getImageUrl() {
        return wrapped.getKeyArt();
    }

    @Override
    public VideoPlayer.Image getImage() {
        return wrapped.getVideoPlaybackSpec();
    }

    @Override
    public Bundle getExtras() {
        return wrapped.toBundle();
    }

    /**
     * With season designation "S2" and playlist title "Finals" this gives "S2, Finals"; with only
     * one of them non-empty it gives that one; with neither it gives null. getPlaylistTitle is
     * null for any type but PLAYLIST, so other items show only the season designation.
     */
    @Override
    public String getDisplayName() {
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

    @Override
    public String getAccessibilityText(){
        return wrapped.getDisplayTitle();
    }

    @Override
    public ContentType2 getContentType() {
        return this.wrapped.getContentType();
    }

    @Override
    public String getDescription() {
        return this.wrapped.getDeck();
    }

    @Override
    public Integer getDuration() {
        return this.wrapped.getVideoDuration();
    }

    @Override
    public String getId() {
        return this.wrapped.getId();
    }

    @Override
    public String getTitle() {
        return this.wrapped.getTitle();
    }

    @Override
    public String getVideoId() {
        return this.wrapped.getProviderVideoId();
    }

    /**
     * getSponsors is called a second time to take the element, so the sponsor list is rebuilt from
     * the wrapped content before the first entry is returned.
     */
    @Override
    public Sponsor getSponsor() {
        List<Sponsor> sponsors = getSponsors();
        if (sponsors != null && sponsors.size() > 0) {
            return (Sponsor) getSponsors().get(0);
        }
        return null;
    }

    @Override
    public String getBadge() {
        return this.wrapped.getTitleOrParentTitle();
    }

    @Override
    public String getCategory() {
        return this.wrapped.getCompactTitle();
    }

    /**
     * Every model of type SPONSOR is cast to Sponsor, so a model of any other class throws
     * ClassCastException. No sponsors gives null rather than an empty list, which getSponsor
     * checks for.
     */
    @Override
    public List getSponsors() {
        List children = this.wrapped.getModelsOfType(ItemType.SPONSOR);
        List<Sponsor> sponsors = new ArrayList<>();

        for (Object model : children) {
            sponsors.add((Sponsor) model);
        }

        if (sponsors.size() > 0) {
            return sponsors;
        }
        return null;
    }

    /**
     * Expects getEvents() to return a non-null list; only its first entry is turned into an Event.
     */
    @Override
    public Event getEvent() {
        List events = this.wrapped.getEvents();

        if (events.size() > 0) {
            return new Event((String) events.get(0));
        }
        return null;
    }

    @Override
    public String getLabel() {
        return this.wrapped.getLabel();
    }

    @Override
    public String getSeriesName() {
        return this.wrapped.getSeasonDesignation();
    }

    @Override
    public String getCaption() {
        return wrapped.getKeyArtVerticalImageUrl();
    }

    /**
     * The Content argument is the container the item was opened from and is read only in the VIDEO
     * and PLAYLIST branches; position is read only in VIDEO, where null becomes index 0. HUB
     * without a first neighbour, and any type without a case, return null.
     */
    @Override
    public SingleActivityFragment createFragment(Content item, Integer position) {
        Bundle extras = new Bundle();
        ContentType2 type = getContentType();

        switch (type) {
            case VIDEO: {

                Event event;

                // Check for replay or condensed category
                List<MediaCategory> categories = new Content(this.getId()).getCategories();
                // The first replay category with an event returns an event screen; if getEvent is
                // null it stays null on every pass, so the loop ends and the all-video check below
                // decides.
                for (MediaCategory cat : categories) {
                    if (cat.categoryId == MediaCategory.CONDENSED_REPLAY_ID ||
                            cat.categoryId == MediaCategory.FULL_REPLAY_ID) {
                        event = getEvent();
                        if (event != null) {
                            Context context = AspApplication.getInstance().getApplicationContext();
                            // Tablets get EventFragment with just the event id; other devices get
                            // LiveBroadcastEventFragment, which also receives the first heat tag's
                            // id when one exists.
                            if (UiUtils.isTablet(context)) {
                                EventFragment fragment = new EventFragment();
                                extras.putString("eventId", event.getEventId());
                                fragment.setArguments(extras);
                                return fragment;
                            } else {
                                LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
                                extras.putString("eventId", event.getEventId());

                                Round round = getRound();
                                if(round != null) {
                                    extras.putString("heatId", round.getId());
                                }
                                fragment.setArguments(extras);
                                return fragment;
                            }
                        }
                    }
                }

                // Otherwise the video opens either inside its container's watch list at the given
                // index, or alone in ContentFragment keyed by this item's id.
                if (WatchEventHelper.isAllVideo(item)) {
                    extras.putString(WatchVideoFragment.ARG_PARENT_ID, item.getId());
                    extras.putInt(WatchVideoFragment.ARG_INDEX, position != null ? position : 0);
                    WatchVideoFragment fragment = new WatchVideoFragment();
                    fragment.setArguments(extras);
                    return fragment;
                } else {
                    ContentFragment fragment = new ContentFragment();
                    extras.putString("contentId", getId());
                    fragment.setArguments(extras);
                    return fragment;
                }
            }
            // Live video hands fragment creation to a VideoItem built from the same id.
            case LIVEVIDEO: {
                VideoItem video = new VideoItem(getId());
                return video.createFragment();
            }
            case ARTICLE: {
                ContentFragment fragment = new ContentFragment();
                extras.putString("contentId", getId());
                fragment.setArguments(extras);
                return fragment;
            }
            // The playlist is its own parent and index 0 starts playback at its first item; the
            // series id is added only when the container is a hub whose type is SERIES.
            case PLAYLIST: {
                extras.putString(WatchVideoFragment.ARG_PARENT_ID, getId());

                if (item != null && ContentType2.HUB.equals(item.getContentType())) {
                    HubContent hub = new HubContent(item);
                    if (HubContent.HubType.SERIES.equals(hub.getHubType())) {
                        extras.putString(WatchVideoFragment.ARG_SERIES_ID, item.getId());
                    }
                }

                extras.putInt(WatchVideoFragment.ARG_INDEX, 0);
                WatchVideoFragment fragment = new WatchVideoFragment();
                fragment.setArguments(extras);
                return fragment; }
            // The hub's own id becomes the series id and its first neighbour's id the parent id; a
            // non-null second neighbour also supplies the video id to start from.
            case HUB: {
                Content first = wrapped.getFirstNeighbour();
                if (first == null) {
                    return null;
                } else {
                    extras.putString(WatchVideoFragment.ARG_SERIES_ID, wrapped.getId());
                    extras.putString(WatchVideoFragment.ARG_PARENT_ID, first.getId());

                    Content last = wrapped.getNeighbour();
                    if (last != null) {
                        extras.putString(WatchVideoFragment.ARG_VIDEO_ID, last.getId());
                    }
                    WatchVideoFragment fragment = new WatchVideoFragment();
                    fragment.setArguments(extras);
                    return fragment; }
            }
            default:
        }

        return null;
    }

    @Override
    public List getChildren() {
        return this.wrapped.getCategories();
    }

    @Override
    public String getPath() {
        return this.wrapped.getKeyArtGifVideoUrl();
    }

    @Override
    public String getUrl() {
        return this.wrapped.getShortTitle();
    }

    /**
     * Non-playlists return null. A playlist is wrapped again in FallbackContent and the title
     * comes from getFallbackIfDisabled(), or null when that returns null.
     */
    @Override
    public String getPlaylistTitle() {
        if (!ContentType2.PLAYLIST.equals(getContentType())) {
            return null;
        }

        Content playlist = new FallbackContent(getContent()).getFallbackIfDisabled();

        if (playlist != null) {
            return playlist.getTitle();
        }

        return null;
    }

    public Content getContent() {
        return this.wrapped;
    }

    /**
     * Round(String) takes its data reader from the application singleton, so the application must
     * be initialised before this is called.
     */
    public Round getRound() {
        // Expects getHeatTags() to return a list, possibly empty. Only the first id becomes a Round.
        List heatIds = this.wrapped.getHeatTags();
        if (heatIds.size() > 0) {
            return new Round((String) heatIds.get(0));
        }
        return null;
    }
}
