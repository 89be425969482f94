/*
 * Feeds a ViewPager with one CollectionItemFragment per loaded content item and keeps the screen's
 * fullscreen chrome in step with the pages. Live pages are tracked by position from
 * instantiateItem to destroyItem, so a change in caption visibility reaches every page that has a
 * view. One flag, chromeVisible, answers both the caption and the action bar queries. Taps in
 * fullscreen toggle it, and portrait forces it back on, telling the listener and the pages each
 * time. More items arrive through addItems, and getTotalCount reports the collection's full size.
 */
package app.adapters;

import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import analytics.ContentNodeParser;

import app.fragments.CollectionItemFragment;
import app.media.ContentItem;

import com.lorbebex.activities.SingleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a collection screen: one CollectionItemFragment per loaded item, more added as
 * pages arrive. A tap on a page of a phone in landscape hides or shows the captions and the
 * action bar together.
 */
public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    /** The collection screen, told when the pages change what it shows. */
    public interface PageChangeListener {
        /** A phone in landscape shows the pages full screen. */
        boolean isFullscreen();

        void setActionBarVisible(boolean visible);

        void exitFullscreen();
    }

    private final SingleActivity activity;
    private final List<ContentItem> items = new ArrayList<>();
    private final Integer totalCount;
    private final boolean autoPlay;
    /**
     * Pages created and not yet destroyed, keyed by position.
     */
    private final SparseArray<CollectionItemFragment> pages = new SparseArray<>();
    private final ContentNodeParser descriptionParser;
    private PageChangeListener listener;
    /**
     * The position whose page auto plays when its fragment is created.
     */
    private int currentPosition;
    private boolean chromeVisible = true;

    /** includeAds asks for ad pages between the items; no ad page screen exists, so none are made. */
    public CollectionPagerAdapter(FragmentManager fm, SingleActivity activity, List feedItems, Integer total, boolean includeAds, boolean autoPlay) {
        super(fm);
        this.activity = activity;
        this.items.addAll(feedItems);
        this.totalCount = total;
        this.autoPlay = autoPlay;
        this.descriptionParser = new ContentNodeParser(activity);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the current page auto plays, and only when the screen asked for auto play.
        return CollectionItemFragment.newInstance(this, position, items.get(position), true, autoPlay && position == currentPosition);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment may be one the pager already holds, including one the fragment manager
        // recreated, so the adapter is handed to it again here.
        CollectionItemFragment page = (CollectionItemFragment) super.instantiateItem(container, position);
        page.setPagerAdapter(this);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed before the parent lets the fragment go, so setChromeVisible never
        // reaches a destroyed page.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** How many items the collection has in all, loaded or not. */
    public int getTotalCount() {
        // With no total given, the loaded count is used: 12 loaded items and a null total report
        // 12.
        return totalCount != null ? totalCount : items.size();
    }

    public void addItems(List feedItems) {
        items.addAll(feedItems);
        // Existing pages keep their positions; the pager only learns the new count.
        notifyDataSetChanged();
    }

    public ContentItem getFeedItem(int position) {
        return items.get(position);
    }

    /** Whether the page at position shows an ad; this pager makes no ad pages, so never. */
    public boolean isAdvertisement(int position) {
        return false;
    }

    /** The item's number as the counter shows it, for its one-based page number. */
    public int getItemNumber(int pageNumber) {
        // Page numbers and item numbers match because no ad pages are mixed in.
        return pageNumber;
    }

    public SingleActivity getHostActivity() {
        return activity;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<ContentNodeParser.ContentBlock> parseDescription(String description) {
        // The blocks are copied into a new list, so the returned list doesn't change when the
        // shared parser handles another description.
        descriptionParser.parseContent(description);
        return new ArrayList<>(descriptionParser.getBlocks());
    }

    public boolean isCaptionVisible() {
        return chromeVisible;
    }

    public boolean isActionBarVisible() {
        // Captions and the action bar read the same flag, so they always show or hide together.
        return chromeVisible;
    }

    /** A page was tapped: on a phone in landscape, captions and action bar hide or come back. */
    public void onItemClicked() {
        // Without a listener, or outside fullscreen, taps change nothing.
        if (listener == null || !listener.isFullscreen()) {
            return;
        }
        // In fullscreen the first tap hides the chrome (true to false), and the next tap brings it
        // back.
        setChromeVisible(!chromeVisible);
    }

    /** Portrait always shows captions and the action bar. */
    public void setOrientation(int orientation) {
        // Landscape leaves the state alone, so hidden chrome stays hidden until a tap or a return
        // to portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setChromeVisible(true);
        }
    }

    /** The inline player left the pages, so a phone held for the video goes back to portrait. */
    public void onPlayerHidden() {
        if (listener != null) {
            listener.exitFullscreen();
        }
    }

    /** The screen is going away: its pages and listener are let go. */
    public void release() {
        // Afterwards onItemClicked returns early and setChromeVisible reaches no pages, so nothing
        // calls into the closed screen.
        listener = null;
        pages.clear();
    }

    private void setChromeVisible(boolean visible) {
        chromeVisible = visible;
        // The action bar changes first, then each page with a view redraws its captions; pages
        // without a view are skipped.
        if (listener != null) {
            listener.setActionBarVisible(visible);
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i).getView() != null) {
                pages.valueAt(i).updateCaptionVisibility();
            }
        }
    }
}
