/*
 * Represents one section of tiles on a page: it wraps the content item named by the section id and
 * builds the list of items to render for it. The constructor wraps playlists in FallbackContent
 * and hubs in HubContent. getLayoutType maps the display-type string stored for the slot key and
 * section id to a LayoutType, and getItems picks a loader from that layout. The loaded list is
 * cached in items and its size in itemCount, so the items reflect the data store as it was at
 * first load.
 */
package app.content;

import android.text.TextUtils;

import analytics.SurfDataReader;

import app.ui2.WatchEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TileSection {

    /**
     * Each constant carries the display-type label the data store uses, and toString returns that
     * label rather than the constant name.
     */
    public enum LayoutType {
        Carousel("carousel"),
        FeaturedAthlete("featuredAthlete"),
        FeaturedWithGrid("featured with grid"),
        FourByOne("4x1"),
        FourByTwo("4x2"),
        HotDrops("hotDrops"),
        Hp2Carousel("hp2Carousel"),
        OneByOne("1x1"),
        Schedule("schedule"),
        ThreeByOne("3x1"),
        Ticker("ticker"),
        TwelveByOne("12x1"),
        TwoByOne("2x1");

        private String label;
        LayoutType(String label) { this.label = label; }
        public String getLabel() { return label; }
        @Override
        public String toString() { return label; }
    }

    /* Static Initialization block to build map of layout types. */
    private static final Map typesByLabel = new HashMap();
    static {
        // Built once at class load so that a label such as 4x2 maps straight to FourByTwo.
        for (LayoutType type : LayoutType.values()) {
            typesByLabel.put(type.getLabel(), type);
        }
    }

    private SurfDataReader dataStore;
    private String sectionId;
    private String slotKey;
    private int position;
    /**
     * Null until getItemCount first runs; after that it holds the size of the cached item list.
     */
    private Integer itemCount;
    private Content content;
    /**
     * Null means not loaded yet; getItems fills it once and returns the same list afterwards.
     */
    private List items = null;

    /**
     * Creates a new tile section referencing the given content item
     * @param id Identifier of a single content item
     * @param slotKey Key of this tile on the caller's page.
     */
    public TileSection(String id, String slotKey, SurfDataReader dataStore, int position) {
        this.sectionId = id;
        this.slotKey = slotKey;
        this.dataStore = dataStore;
        // Read raw first only to learn its content type, which decides the wrapper kept in
        // content.
        Content item = new Content(id, dataStore);
        Content.ContentType2 type = item.getContentType();
        if (Content.ContentType2.PLAYLIST.equals(type)) {
            this.content = new FallbackContent(item);
        } else if (Content.ContentType2.HUB.equals(type)) {
            this.content = new HubContent(item);
        } else {
            this.content = item;
        }
        this.position = position;
    }

    /**
     * Loads the items of a Carousel layout. For a Playlist, every item becomes a PlaylistVideo;
     * otherwise the featured content of the hub is wrapped as content items.
     */
    private List loadCarouselItems() {
        Content.ContentType2 type = getContentType();
        List items, sectionIds;
        boolean playlist, hub;

        playlist = Content.ContentType2.PLAYLIST.equals(type);
        // A playlist section lists its playlist item ids; every other type reads the hub featured
        // content ids.
        if (playlist) {
            sectionIds = this.dataStore.getContentPlaylistItemIds(this.getSectionId());
        } else {
            sectionIds = this.dataStore.getHubFeaturedContentIds(this.getSectionId());
        }

        hub = this.content instanceof HubContent;
        // True only when this section's content was wrapped as HubContent whose hub type is
        // SERIES.
        boolean series = hub && HubContent.HubType.SERIES.equals(((HubContent) content).getHubType());

        items = new ArrayList();
        for (String childId : (List<String>)sectionIds) {
            Content raw = new Content(childId, this.dataStore);
            Content.ContentType2 childType = raw.getContentType();
            if (playlist) {
                // Playlist children are not inspected by type; each one becomes a PlaylistVideo
                // tied to this section id.
                items.add(new PlaylistVideo(this.dataStore, getSectionId(), childId));
            } else {
                Content content = raw;

                if (Content.ContentType2.HUB.equals(childType)) {
                    content = new HubContent(raw);

                    /* Nested hubs are always rendered as a carousel. */
                    ((HubContent) content).setLayout(LayoutType.Carousel);

                } else if (Content.ContentType2.PLAYLIST.equals(childType)) {
                    content = new FallbackContent(raw);

                    /* Disabled for playlists inside Series hubs */
                    if (series) {
                        ((FallbackContent)content).setEnabled(false);
                    }
                }
                // Every non-playlist child ends up as a ContentItem, whether wrapped or raw.
                ContentItem item = new ContentItem((Content)content);
                items.add(item);
            }
        }
        return items;
    }

    private List loadTiles(Integer count) {
        List items = WatchEventHelper.getContentItems(this.getContent());
        LayoutType layout = this.getLayoutType();

        /* Set rendering context on hubs */
        Iterator i = items.iterator();
        // Gives each hub tile this section's layout, so a hub inside a FourByOne section renders
        // as FourByOne.
        while (i.hasNext()) {
            app.feed.ContentItem2 item = (app.feed.ContentItem2) i.next();
            if (item instanceof ContentItem) {
                Content content = ((ContentItem) item).getContent();
                if (content instanceof HubContent) {
                    ((HubContent)content).setLayout(layout);
                }
            }
        }

        if (count == null) {
            return items;
        }

        List results = new ArrayList();
        for (int j = 0; j < items.size(); j++) {
            // Copies at most count items: count 4 with 10 items keeps the first 4, and count 4
            // with 3 items keeps all 3.
            if (j == count) break;
            results.add((app.feed.ContentItem2) items.get(j));
        }
        return results;
    }

    public Content getContent() {
        return this.content;
    }

    public Content.ContentType2 getContentType() {
        return this.content.getContentType();
    }

    public LayoutType getLayoutType() {
        // Looked up per slot and section, so the same content can use a different layout on
        // another slot; an unknown label gets null from the map.
        String link = this.dataStore.getHubLinkDisplayType(this.slotKey, this.sectionId);
        if (link == null) return null;
        try {
            return (LayoutType)typesByLabel.get(link);
        } catch (Exception e) {}
        return null;
    }

    public Map getMetadata() {
        return this.dataStore.getHubWidgetLocations(this.sectionId);
    }

    /**
     * The section id is the identifier of the content item that this tile represents.
     */
    public String getSectionId() { return this.sectionId; }

    public int getItemCount() {
        if (itemCount != null) return itemCount.intValue();
        // May trigger the whole item load through getItems.
        itemCount = this.getItems().size();
        return itemCount.intValue();
    }

    public ContentItem2 getOwner() {
        return content.getModel();
    }
    public Sponsor getSponsor() {
        // The first SPONSOR model wins; none gives null.
        List list = getContent().getModelsOfType(ContentItem2.ItemType.SPONSOR);
        if (list.size() > 0) {
            return (Sponsor)list.get(0);
        }
        return null;
    }

    /**
     * Returns the heading to be used for this tile section. The heading is looked up by slot key
     * and section id, falling back to the title of the content itself.
     */
    public String getHeading() {
        // A per-slot title overrides the content's own title when it is not empty.
        String text = this.dataStore.getHubLinkTitle(slotKey, sectionId);
        if (TextUtils.isEmpty(text)) {
            text = content.getTitle();
        }
        return text;
    }

    public List getItems() {
        if (this.items != null) {
            return this.items;
        }
        LayoutType layout = getLayoutType();
        // No layout, including an unknown label, loads every tile with no limit.
        if (layout == null) {
            this.items = loadTiles(null);
            return this.items;
        }
        switch (layout) {
            case Carousel:      this.items = loadCarouselItems(); break;
            // Grid layouts cap the tiles at columns times rows, e.g. 4x2 keeps 8.
            case FourByTwo:     this.items = loadTiles(8); break;
            case FourByOne:     this.items = loadTiles(4); break;
            case ThreeByOne:    this.items = loadTiles(3); break;
            case TwoByOne:      this.items = loadTiles(2); break;
            case OneByOne:
            // OneByOne and Ticker show the section content itself as a single item, passing the
            // layout on to a hub.
            case Ticker:
                /* In this special case, we want to load the content. */
                this.items = new ArrayList();
                Content content = this.getContent();
                if (content instanceof HubContent) {
                    ((HubContent) content).setLayout(layout);
                }
                ContentItem item = new ContentItem(this.getContent());
                this.items.add(item);
                break;
            case TwelveByOne:   this.items = loadTiles(12); break;
            // FeaturedAthlete, FeaturedWithGrid, HotDrops, Hp2Carousel and Schedule load every
            // tile with no limit.
            default:    this.items = loadTiles(null); break;
        }
        // Keeps the cached value a list so that callers and getItemCount never see null.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        return this.items;
    }
}
