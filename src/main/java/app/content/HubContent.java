/*
 * Hub content that, under carousel or one-by-one layouts, shows its titles, deck and key art from
 * a neighbouring child instead of its own. Both constructors resolve the first and last neighbour
 * once; layout starts null, so setLayout must be called before the getters for the child path to
 * apply. Each overridden getter prefers last, then first, and otherwise uses the hub's own value.
 * getHubType and getPlaylistItems read hub fields from the inherited repository by id.
 */
package app.content;

import android.content.Context;
import android.text.TextUtils;

import com.lorbebex.android.R;

import java.util.List;

public class HubContent extends Content {

    /**
     * Captured once at construction and never refreshed, so later changes to the hub's neighbours
     * are not seen.
     */
    Content first;
    Content last;
    TileSection.LayoutType layout;

    public enum HubType {

        SERIES, UNSUPPORTED
    }

    /**
     * Only the id of the passed Content is kept; all other fields are reread through the
     * repository.
     */
    public HubContent(Content item) {
        super(item.getId());
        resolveChildren();
    }

    public HubContent(String id) {
        super(id);
        resolveChildren();
    }

    private void resolveChildren(){
        first = getFirstNeighbour();
        last = getNeighbour();
    }

    /**
     * True only when layout is Carousel or OneByOne and at least one neighbour exists; a null
     * layout gives false because equals against a constant returns false for null.
     */
    private boolean usesChildLayout() {
        boolean carousel = TileSection.LayoutType.Carousel.equals(layout);
        boolean oneByOne = TileSection.LayoutType.OneByOne.equals(layout);
        return (carousel || oneByOne) && (last != null || first != null);
    }

    @Override
    public String getKeyArtVerticalImageUrl() {
        if (!usesChildLayout()) {
            return super.getKeyArtVerticalImageUrl();
        } else if (last != null) {
            return last.getKeyArtVerticalImageUrl();
        } else if (first != null) {
            return first.getKeyArtVerticalImageUrl();
        }
        return super.getKeyArtVerticalImageUrl();
    }

    /**
     * Outside child layout this and the two title getters below return the hub's deck, not a
     * title; getBaseTitle is the route to the hub's own title.
     */
    @Override
    public String getDisplayTitle(){
        if (!usesChildLayout()) {
            return super.getDeck();
        } else if (last != null) {
            return last.getDisplayTitle();
        } else if (first != null) {
            return first.getDisplayTitle();
        }
        return super.getDisplayTitle();
    }

    @Override
    public String getTitle(){
        if (!usesChildLayout()) {
            return super.getDeck();
        } else if (last != null) {
            return last.getTitle();
        } else if (first != null) {
            return first.getTitle();
        }
        return super.getTitle();
    }

    @Override
    public String getCompactTitle(){
        if (!usesChildLayout()) {
            return super.getDeck();
        } else if (last != null) {
            return last.getCompactTitle();
        } else if (first != null) {
            return first.getCompactTitle();
        }
        return super.getCompactTitle();
    }

    /**
     * Featured content ids are read fresh from the repository for this hub's id on every call.
     */
    public List getPlaylistItems() {
        return this.repository.getHubFeaturedContentIds(this.getId());
    }

    /**
     * Chooses between two string resources by hub type, reading the type from the repository each
     * call.
     */
    public String getActionLabel(Context context) {
        if (HubType.SERIES.equals(getHubType())) {
            return context.getString(R.string.cta_content_video);
        }
        return context.getString(R.string.cta_content_hub);
    }

    public String getBaseTitle() {
        return super.getTitle();
    }

    /**
     * Only the exact lowercase string "series" maps to SERIES; null, empty, "Series" or any other
     * value gives UNSUPPORTED.
     */
    public HubType getHubType() {
        String type = this.repository.getHubType(this.getId());

        if (TextUtils.isEmpty(type)) {
            return HubType.UNSUPPORTED;
        }

        if (type.equals("series")) {
            return HubType.SERIES;
        }

        return HubType.UNSUPPORTED;
    }

    public void setLayout(TileSection.LayoutType layout) { this.layout = layout; }

    @Override
    public String getDeck() {
        if (!usesChildLayout()) {
            return super.getDeck();
        } else if (last != null) {
            return last.getDeck();
        } else if (first != null) {
            return first.getDeck();
        }
        return super.getDeck();
    }


    @Override
    public String getKeyArtGifVideoUrl() {
        if (!usesChildLayout()) {
            return super.getKeyArtGifVideoUrl();
        } else if (last != null) {
            return last.getKeyArtGifVideoUrl();
        } else if (first != null) {
            return first.getKeyArtGifVideoUrl();
        }
        return super.getKeyArtGifVideoUrl();
    }

    @Override
    public String getKeyArt() {
        if (!usesChildLayout()) {
            return super.getKeyArt();
        } else if (last != null) {
            return last.getKeyArt();
        } else if (first != null) {
            return first.getKeyArt();
        }
        return super.getKeyArt();
    }

    @Override
    public String getKeyArtOriginalImageUrl() {
        if (!usesChildLayout()) {
            return super.getKeyArtOriginalImageUrl();
        } else if (last != null) {
            return last.getKeyArtOriginalImageUrl();
        } else if (first != null) {
            return first.getKeyArtOriginalImageUrl();
        }
        return super.getKeyArtOriginalImageUrl();
    }

    @Override
    public String getKeyArtSquareImageUrl() {
        if (!usesChildLayout()) {
            return super.getKeyArtSquareImageUrl();
        } else if (last != null) {
            return last.getKeyArtSquareImageUrl();
        } else if (first != null) {
            return first.getKeyArtSquareImageUrl();
        }
        return super.getKeyArtSquareImageUrl();
    }

}
