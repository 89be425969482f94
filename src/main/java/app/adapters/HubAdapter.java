/*
 * Turns a list of content ids into rows for a list view. load reads ids from the data reader and
 * builds Content objects, then either wraps them all in one carousel row or hands them to
 * loadItems. loadItems lays each item into the items list through addFullRowItem and placeItem,
 * and inserts banner and rectangle ad rows at 1-based content positions. getItemViewType and
 * getView then read each HubItem and produce an ad view, a two-card row, a horizontal carousel or
 * a single card bound through ContentCardBinder. Layout state (items, adCursor, positionById,
 * sequence, the cached ad views) lives in the adapter, and canShowAds returns false in this class,
 * so unless a subclass overrides it every content item gets its own row.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.Content;
import app.content.ContentItem;
import app.content.ContentItem2;
import app.content.Event;
import app.content.HubContent;
import app.content.JointEvent;
import app.content.VideoItem;
import app.fragments.HomeFragment;
import app.ui2.AdTags;
import app.ui2.ContentCardBinder;
import app.ui2.ContentCardBinder.HubCardHolder;
import app.ui2.PageIndicatorDecoration;
import analytics.SponsorPreviewTracker;
import analytics.SurfDataReader;
import analytics.WebserviceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnContentClickListener so that carousel cards shown on the home fragment report their
 * clicks back here, where the click is tracked with the card's sequence number.
 */
public class HubAdapter extends BaseAdapter implements CarouselAdapter.OnContentClickListener {
    private static final String TAG = "p0";

    /**
     * Used for inflation, resources and ad creation, and checked in getCarouselView for whether it
     * is a SingleActivity showing the home fragment.
     */
    private Context context;
    /**
     * Called without a null check whenever a multi-item carousel scrolls to a new fully visible
     * card, so it must be non-null if such a carousel is shown.
     */
    private ScrollListener scrollListener;
    /**
     * Rebuilt on every load and handed to each new CarouselAdapter.
     */
    private HubContent hubQuery;
    /**
     * Null until setStore is called; passed to every hub card binding, and while it is null
     * recordImpression fires no preview pixels.
     */
    private SponsorPreviewTracker contentStore;
    private Integer storeId;

    /**
     * Gates every ad row added by loadItems.
     */
    private boolean adsEnabled;
    private String query;
    /**
     * Passed to every ad view this adapter creates.
     */
    private String slotId;

    /**
     * Ad views keyed by adapter position, so scrolling back to an ad row reuses the same view;
     * emptied only by releaseAdViews.
     */
    private Map adViews = new HashMap<Integer, WslAdView>();
    /**
     * 1-based content position after which the first banner row goes, read from the data reader in
     * the constructor.
     */
    private int firstAdPosition;
    /**
     * Added to firstAdPosition to place the first rectangle ad; with firstAdPosition 4 the
     * rectangle follows the 10th content item.
     */
    private int adInterval = 6;
    /**
     * Next 1-based content positions for a banner and a rectangle; reset at the start of each
     * loadItems and advanced by firstAdPosition + adInterval after each ad.
     */
    private int nextBannerPosition;
    private int nextRectPosition;
    /**
     * Maps a content id to the sequence number it was given when added; a repeated id keeps the
     * latest number. Used for click tracking and event card binding.
     */
    private Map positionById = new HashMap();
    /**
     * Rows of the list, each a HubItem, in display order.
     */
    private ArrayList items = new ArrayList();
    /**
     * Last sequence number handed out; the first id after a reset gets 1. load does not reset it,
     * only resetSequence does.
     */
    private int sequence = 0;
    /**
     * Index in items where placeItem resumes its search for a free slot; reset to 0 by load.
     */
    private int adCursor = 0;
    /**
     * Stays false in this class and is passed to every hub card binding.
     */
    private boolean showDetails = false;
    /**
     * A single value shared by every carousel row: updated from carousel scrolls and used to
     * restore the scroll offset when a carousel is bound.
     */
    private int scrollPosition = 0;
    private boolean compact = false;
    private boolean hasCarousel = false;
    private boolean isLive = false;

    /**
     * Callback for carousel scrolls that land on a new first fully visible card.
     */
    public interface ScrollListener
    {
        void onPositionChanged();
    }

    /**
     * Computes the first ad positions from the data reader's interval; a reader value of 4 gives
     * banner position 4 and rectangle position 10.
     */
    public HubAdapter(final Context context, boolean adsEnabled, boolean compact, ScrollListener scrollListener, String slotId)
    {
        this.context = context;
        this.adsEnabled = adsEnabled;
        this.compact = compact;
        this.scrollListener = scrollListener;
        this.slotId = slotId;
        // Requires the application singleton and its component to be set up before the adapter is
        // constructed.
        firstAdPosition = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader()).getDfpAdsInterval();
        nextBannerPosition = firstAdPosition;
        nextRectPosition = firstAdPosition + adInterval;
    }

    /**
     * Returns false here, ignoring the context; while it is false, placeItem never pairs,
     * addFullRowItem falls back to placeItem, and the two-card view type (13) is never used.
     */
    public boolean canShowAds(Context context) {
        return false;
    }

    /**
     * One list row: a single or left card, an optional right card, an ad slot or a carousel.
     */
    private class HubItem {
        Content content = null;
        /**
         * Right-hand card of a two-card row; placeItem fills it only when canShowAds is true.
         */
        Content pairedContent = null;
        AdSize adSize = null;
        /**
         * Marks a row that takes the full width; placeItem never puts a second item or an ad into
         * it.
         */
        boolean spansRow = false;
        boolean isAd = false;
        boolean isCarousel = false;
        List<app.feed.ContentItem2> carouselItems = new ArrayList<app.feed.ContentItem2>();
    }

    /**
     * Stored as the tag of a carousel row view so a recycled view can tell which HubItem it
     * already shows.
     */
    public static class CarouselHolder
    {
        public HubItem item;
        public CarouselAdapter adapter;
    }

    /**
     * Appends one full-width carousel row holding every given item and gives each item the next
     * sequence number; adCursor is left alone, and placeItem later steps over this row because it
     * spans.
     */
    private void addCarouselItem(List<Content> contentList) {
        HubItem newItem = new HubItem();
        newItem.isCarousel = true;
        newItem.spansRow = true;
        List<app.feed.ContentItem2> carouselItems = new ArrayList<>();
        for (Content content : contentList)
        {
            ContentItem ci = new ContentItem(content);
            carouselItems.add(ci);
            positionById.put(ci.getId(), ++sequence);
        }
        newItem.carouselItems = carouselItems;
        items.add(newItem);
    }

    /**
     * Appends a full-width row when pairing is possible; otherwise the item goes through placeItem
     * like any other.
     */
    private void addFullRowItem(Content content)
    {
        if (!canShowAds(context))
        {
            placeItem(content, false, null);
            return;
        }

        HubItem newItem = new HubItem();
        newItem.content = content;
        newItem.spansRow = true;
        // Appended without moving adCursor; placeItem's scan steps over it because spansRow is
        // set.
        items.add(newItem);
    }

    /**
     * Scans items from adCursor for the first row that does not span. When pairing is on, that row
     * takes the content as its right card, or becomes an ad row, and the cursor moves past it.
     * When pairing is off every existing row is skipped, so each call appends a new row. Example
     * with pairing off: items [A], cursor 0; A is skipped, cursor 1, get(1) throws, B is appended
     * and the cursor is left at 1.
     */
    private void placeItem(Content content, boolean isAd, AdSize adSize)
    {
        // starting where we last left off
        while(true)
        {
            HubItem item = null;
            try
            {
                // Running past the end is detected by the IndexOutOfBoundsException, which ends
                // the scan with an append.
                item = (HubItem) items.get(adCursor);
            }
            catch (IndexOutOfBoundsException e)
            {
                // we've run out of items; add one at the end
                item = new HubItem();
                if (isAd)
                {
                    item.isAd = true;
                    item.adSize = adSize;
                }
                else
                {
                    item.content = content;
                }
                items.add(item);

                // leave the cursor pointing at the new item
                adCursor = items.size() - 1;
                break;
            }

            if (item.spansRow)
            {
                // not available; try the next one
                ++adCursor;
            }
            else
            {
                // An ad request turns the found row itself into an ad row; getView checks isAd
                // before anything else.
                if (canShowAds(context))
                {
                    if (isAd)
                    {
                        item.isAd = true;
                        item.adSize = adSize;
                    }
                    else
                    {
                        item.pairedContent = content;
                    }

                    // and move farther along
                    ++adCursor;
                    break;
                }

                // not pairing; try the next one
                ++adCursor;
            }
        }
    }

    /**
     * Every ad view uses the "bottom" placement together with this adapter's slotId.
     */
    private WslAdView createAdView(AdSize adSize)
    {
        return AdTags.createAdView(context, adSize, "bottom", slotId);
    }

    /**
     * Builds or reuses the carousel row: a fresh CarouselAdapter over the item's cards, a
     * horizontal RecyclerView and, for more than one card, page dots, snapping and scroll
     * tracking.
     */
    private View getCarouselView(HubItem item, View row, ViewGroup parent)
    {
        View view;
        if(row == null)
        {
            view = ContentCardBinder.createCarouselView(context, row, parent);
        }
        else
        {
            view = row;
        }

        CarouselHolder holder = (CarouselHolder) view.getTag();
        if(holder == null)
        {
            holder = new CarouselHolder();
        }
        else
        {
            // The recycled view already shows this same row, so it is returned untouched, keeping
            // its adapter and scroll state.
            if(holder.item == item)
            {
                return row;
            }
        }

        holder.item = item;

        // A new CarouselAdapter is made on each rebind, using the hubQuery current at bind time.
        CarouselAdapter mAdapter = new CarouselAdapter(context, hubQuery, item.carouselItems, false);
        // Only inside a SingleActivity showing the home fragment are carousel clicks routed to
        // onContentClicked and card labels hidden.
        if(context instanceof SingleActivity &&
                ((SingleActivity)context).getCurrentFragment() instanceof HomeFragment )
        {
            mAdapter.setOnContentClickListener(this);
            mAdapter.setHideLabel(true);
        }

        holder.adapter = mAdapter;

        view.setTag(holder);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.carousel_view);

        // use a horizontal linear layout manager
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext(),LinearLayoutManager.HORIZONTAL,false);
        manager.setSmoothScrollbarEnabled(true);

        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setAdapter(mAdapter);

        // LinearSnapHelper installs itself as the fling listener and throws if one is already set,
        // so a non-null fling listener means this recycled RecyclerView already has its
        // decoration, snapping and scroll listener. A single-card carousel gets none of these.
        if(item.carouselItems.size() > 1 && mRecyclerView.getOnFlingListener() == null){
            Paint indicatorPaint = new Paint();
            Resources resources = context.getResources();
            indicatorPaint.setColor(ResourcesCompat.getColor(resources, R.color.black_100, null));
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
            indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            indicatorPaint.setAntiAlias(true);

            Paint dotPaint = new Paint();
            dotPaint.setColor(ResourcesCompat.getColor(resources, R.color.black_100, null));
            dotPaint.setStrokeCap(Paint.Cap.ROUND);
            // A stroke of 2 density-independent pixels; on a screen of density 3 that is 6 pixels.
            dotPaint.setStrokeWidth(2 * Resources.getSystem().getDisplayMetrics().density);
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setAntiAlias(true);

            PageIndicatorDecoration mDecoration = new PageIndicatorDecoration(indicatorPaint, dotPaint);
            mRecyclerView.addItemDecoration(mDecoration);

            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // Returns -1 while no card is fully visible, such as in mid-swipe, and that
                    // case is ignored.
                    int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePosition >= 0) {
                        // The shared scrollPosition is updated before the impression is tracked
                        // and the listener notified, so getScrollPosition already returns the new
                        // page.
                        scrollPosition = firstVisiblePosition;
                        ((CarouselAdapter) recyclerView.getAdapter()).trackImpression(scrollPosition);

                        HubAdapter.this.scrollListener.onPositionChanged();
                    }
                }
            });
        }

        //Check if we've been scrolled.
        if(item.carouselItems.size() > scrollPosition){
            mRecyclerView.scrollToPosition(scrollPosition);
        }

        return view;
    }

    /**
     * Binds a row with a left card and an optional right card. Each side keeps one lazily inflated
     * child per card kind (event, gallery, video, collection, other), hides them all and shows the
     * one matching the content. Each container's tag holds its content for the shared click
     * listener.
     */
    public View getTwoItemView(HubItem outerItem, View view, ViewGroup parent)
    {
        AspApplication.logInfo(TAG, "getTwoItemView (TOP)");
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TwoItemHolder holder;

        // The row layout is inflated once per recycled view; both containers share one click
        // listener that reads the content from their tag.
        if (view == null)
        {
            view = inflater.inflate(R.layout.listview_item_hub_double_item, parent, false);

            holder = new TwoItemHolder();
            holder.leftContainer = view.findViewById(R.id.left_item);
            holder.leftContainer.setOnClickListener(twoItemClickListener);
            holder.rightContainer = view.findViewById(R.id.right_item);
            holder.rightContainer.setOnClickListener(twoItemClickListener);

            view.setTag(holder);
        }
        else
        {
            holder = (TwoItemHolder) view.getTag();
        }

        // Reset on each bind; set again only when both cards are live events or broadcasts.
        holder.keepPlaying = false;
        view.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        // Populate the left item
        Content content = outerItem.content;
        Content.ContentType2 contentType = content.getContentType();

        if(holder.leftView != null)
            holder.leftView = null;

        ContentItem2 model = content.getModel();
        boolean isEvent = isEvent(content);
        if (isEvent)
        {
            model = toEvent(content);
        }

        // Every cached child is hidden first, so only the one chosen below ends up visible.
        if (holder.leftFeatured != null)
            holder.leftFeatured.setVisibility(View.GONE);
        if (holder.leftGallery != null)
            holder.leftGallery.setVisibility(View.GONE);
        if (holder.leftVideo != null)
            holder.leftVideo.setVisibility(View.GONE);
        if (holder.leftCollection != null)
            holder.leftCollection.setVisibility(View.GONE);
        if (holder.leftCard != null)
            holder.leftCard.setVisibility(View.GONE);

        boolean leftIsLiveAction = false;
        if (isEvent)
        {
            View oldView = holder.leftFeatured;
            boolean needsAdd = (oldView == null);

            // bindEventCard may reuse the old view; it is added to the container only the first
            // time, so the same child is never added twice.
            holder.leftFeatured = ContentCardBinder.bindEventCard(context, content, model, false, oldView, parent, getPositionById(content.getId()));
            if (needsAdd)
            {
                ((ViewGroup) holder.leftContainer).addView(holder.leftFeatured);
            }
            holder.leftFeatured.setVisibility(View.VISIBLE);
            holder.leftView = holder.leftFeatured;
            holder.leftContainer.setTag(content);
            // The cast holds because isEvent was true, and in that case toEvent returns an Event.
            Event event = (Event) model;
            leftIsLiveAction = (event.isLiveEvent() || event.isLiveBroadcast());
        }
        else
        {
            // VIDEO and the default case inflate the same card layout but are kept in separate
            // slots, so switching kinds does not rebind one view in place.
            if (contentType.equals(Content.ContentType2.GALLERY))
            {
                if (holder.leftGallery == null)
                {
                    holder.leftGallery = inflater.inflate(R.layout.listview_item_hub_gallery, parent, false);
                    ((ViewGroup) holder.leftContainer).addView(holder.leftGallery);
                }
                holder.leftView = holder.leftGallery;
            }
            else if (contentType.equals(Content.ContentType2.VIDEO))
            {
                if (holder.leftVideo == null)
                {
                    holder.leftVideo = inflater.inflate(R.layout.listview_item_content_card, parent, false);
                    ((ViewGroup) holder.leftContainer).addView(holder.leftVideo);
                }
                holder.leftView = holder.leftVideo;
            }
            else if (contentType.equals(Content.ContentType2.COLLECTION))
            {
                if (holder.leftCollection == null)
                {
                    holder.leftCollection = inflater.inflate(R.layout.listview_item_hub_collection, parent, false);
                    ((ViewGroup) holder.leftContainer).addView(holder.leftCollection);
                }
                holder.leftView = holder.leftCollection;
            }
            else
            {
                if (holder.leftCard == null)
                {
                    holder.leftCard = inflater.inflate(R.layout.listview_item_content_card, parent, false);
                    ((ViewGroup) holder.leftContainer).addView(holder.leftCard);
                }
                holder.leftView = holder.leftCard;
            }

            // The HubCardHolder is cached in the card's tag, so the view lookups below run once
            // per inflated card.
            HubCardHolder cardHolder = (HubCardHolder) holder.leftView.getTag();
            if (cardHolder == null)
            {
                cardHolder = new HubCardHolder();
                cardHolder.rootView = holder.leftView;
                cardHolder.titleView = (SlyTextView) holder.leftView.findViewById(R.id.hub_content_title);
                cardHolder.keyArtImage = (SlyImageView) holder.leftView.findViewById(R.id.hub_content_keyart);
                cardHolder.publishedDateView = (SlyTextView) holder.leftView.findViewById(R.id.hub_content_published_date);
                cardHolder.descriptionView = (SlyTextView) holder.leftView.findViewById(R.id.hub_content_description);
                cardHolder.shareView = holder.leftView.findViewById(R.id.hub_content_share);
                cardHolder.ctaTextView = (SlyTextView) holder.leftView.findViewById(R.id.hub_content_call_to_action);
                cardHolder.bookmarkView = holder.leftView.findViewById(R.id.hub_content_bookmark);
                cardHolder.playbackIconView = holder.leftView.findViewById(R.id.content_playback_icon);
                cardHolder.typeIconView = holder.leftView.findViewById(R.id.hub_content_type_icon);
                cardHolder.liveStatusView = (SlyTextView) holder.leftView.findViewById(R.id.live_video_status_icon);
                cardHolder.sponsorName = (SlyTextView) holder.leftView.findViewById(R.id.content_sponsor);
                holder.leftView.setTag(cardHolder);
            }

            // The container's tag is what twoItemClickListener reads when the card is tapped.
            holder.leftContainer.setTag(content);
            bindContent(cardHolder, content);
            holder.leftView.setVisibility(View.VISIBLE);
        }

        // Populate the right item if present
        Content pairedItem = outerItem.pairedContent;
        if (pairedItem != null)
        {
            Content.ContentType2 rightContentType = pairedItem.getContentType();

            if(holder.rightView != null)
                holder.rightView = null;

            if (holder.rightFeatured != null)
                holder.rightFeatured.setVisibility(View.GONE);
            if (holder.rightGallery != null)
                holder.rightGallery.setVisibility(View.GONE);
            if (holder.rightVideo != null)
                holder.rightVideo.setVisibility(View.GONE);
            if (holder.rightCollection != null)
                holder.rightCollection.setVisibility(View.GONE);
            if (holder.rightCard != null)
                holder.rightCard.setVisibility(View.GONE);

            if (isEvent(pairedItem))
            {
                Event rightModel = (Event) toEvent(pairedItem);
                View oldView = holder.rightFeatured;
                boolean needsAdd = (oldView == null);

                holder.rightFeatured = ContentCardBinder.bindEventCard(context, pairedItem, rightModel, false, oldView, parent, getPositionById(pairedItem.getId()));
                if (needsAdd)
                {
                    ((ViewGroup) holder.rightContainer).addView(holder.rightFeatured);
                }
                holder.rightView = holder.rightFeatured;
                holder.rightContainer.setTag(pairedItem);
                boolean rightIsLiveAction = (rightModel.isLiveEvent() || rightModel.isLiveBroadcast());
                // keepPlaying is set only when both sides are live; a single live card leaves it
                // false.
                if (rightIsLiveAction && leftIsLiveAction)
                    holder.keepPlaying = true;
            }
            else
            {
                if (rightContentType.equals(Content.ContentType2.GALLERY))
                {
                    if (holder.rightGallery == null)
                    {
                        holder.rightGallery = inflater.inflate(R.layout.listview_item_hub_gallery, parent, false);
                        ((ViewGroup) holder.rightContainer).addView(holder.rightGallery);
                    }
                    holder.rightView = holder.rightGallery;
                }
                else if (rightContentType.equals(Content.ContentType2.VIDEO))
                {
                    if (holder.rightVideo == null)
                    {
                        holder.rightVideo = inflater.inflate(R.layout.listview_item_content_card, parent, false);
                        ((ViewGroup) holder.rightContainer).addView(holder.rightVideo);
                    }
                    holder.rightView = holder.rightVideo;
                }
                else if (rightContentType.equals(Content.ContentType2.COLLECTION))
                {
                    if (holder.rightCollection == null)
                    {
                        holder.rightCollection = inflater.inflate(R.layout.listview_item_hub_collection, parent, false);
                        ((ViewGroup) holder.rightContainer).addView(holder.rightCollection);
                    }
                    holder.rightView = holder.rightCollection;
                }
                else
                {
                    if (holder.rightCard == null)
                    {
                        holder.rightCard = inflater.inflate(R.layout.listview_item_content_card, parent, false);
                        ((ViewGroup) holder.rightContainer).addView(holder.rightCard);
                    }

                    holder.rightView = holder.rightCard;
                }

                HubCardHolder cardHolder = (HubCardHolder) holder.rightView.getTag();
                if (cardHolder == null)
                {
                    cardHolder = new HubCardHolder();
                    cardHolder.rootView = holder.rightView;
                    cardHolder.titleView = (SlyTextView) holder.rightView.findViewById(R.id.hub_content_title);
                    cardHolder.keyArtImage = (SlyImageView) holder.rightView.findViewById(R.id.hub_content_keyart);
                    cardHolder.publishedDateView = (SlyTextView) holder.rightView.findViewById(R.id.hub_content_published_date);
                    cardHolder.descriptionView = (SlyTextView) holder.rightView.findViewById(R.id.hub_content_description);
                    cardHolder.shareView = holder.rightView.findViewById(R.id.hub_content_share);
                    cardHolder.ctaTextView = (SlyTextView) holder.rightView.findViewById(R.id.hub_content_call_to_action);
                    cardHolder.bookmarkView = holder.rightView.findViewById(R.id.hub_content_bookmark);
                    cardHolder.playbackIconView = holder.rightView.findViewById(R.id.content_playback_icon);
                    cardHolder.typeIconView = holder.rightView.findViewById(R.id.hub_content_type_icon);
                    cardHolder.liveStatusView = (SlyTextView) holder.rightView.findViewById(R.id.live_video_status_icon);
                    cardHolder.sponsorName = (SlyTextView) holder.rightView.findViewById(R.id.content_sponsor);
                    holder.rightView.setTag(cardHolder);
                }

                bindContent(cardHolder, pairedItem);

                holder.rightContainer.setTag(pairedItem);
            }

            holder.rightView.setVisibility(View.VISIBLE);
        }
        else if (holder.rightView != null)
        {
            holder.rightView.setVisibility(View.INVISIBLE);

        }

        return view;
    }

    /**
     * Caches, per side, the container, the currently shown card and one view per card kind.
     */
    private class TwoItemHolder {
        View leftContainer;
        View leftView;
        View leftGallery;
        View leftVideo;
        View leftCollection;
        View leftCard;
        View leftFeatured;

        View rightContainer;
        View rightView;
        View rightGallery;
        View rightVideo;
        View rightCollection;
        View rightCard;
        View rightFeatured;

        boolean keepPlaying;
    }

    /**
     * Shared by both containers; it opens the content set as the container's tag and tracks the
     * click with its sequence number, which is null for an id never registered.
     */
    private View.OnClickListener twoItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            Content content = (Content)view.getTag();
            Integer position = getPositionById(content.getId());
            ContentCardBinder.onContentClick(context, content);
            ContentCardBinder.trackCardClick(content, position);
        }
    };

    /**
     * Finds the event behind a content item: the model if it is an Event; otherwise, for an
     * event-broadcast VideoItem, a new Event from its event id, or the first EVENT model when
     * there is no id. Whenever isEvent returns true this returns non-null, which callers rely on
     * without checking.
     */
    public static Event toEvent(final Content content){
        if(content == null) return null;
        Event event = null;
        ContentItem2 model = content.getModel();
        if (model != null && model instanceof Event){
            event = (Event) model;
        }
        else if (content instanceof VideoItem){
            final VideoItem video = (VideoItem)content;
            if (VideoItem.VideoType.EVENT_BROADCAST.equals(video.getVideoType())){
                String eventId = video.getEventId();
                event = eventId != null ? new Event(eventId) : null;
                if (event == null){
                    List<ContentItem2> events = content.getModelsOfType(ContentItem2.ItemType.EVENT);
                    if (events.size()!= 0){
                        event = (Event)events.get(0);
                    }
                }
            }
        }
        return event;
    }

    /**
     * Returns the model only when it is a JointEvent; otherwise, and for null content, returns
     * null.
     */
    public static JointEvent toCollection(final Content content){
        if(content == null) return null;
        ContentItem2 model = content.getModel();
        if (model != null && model instanceof JointEvent){
            return (JointEvent) model;
        }
        return null;
    }

    /**
     * Matches toEvent's cases, except that an event-broadcast video with an event id counts only
     * if that event has a tour id, so toEvent can return an Event for content this method rejects.
     */
    public static boolean isEvent(final Content content)
    {
        if(content == null) return false;
        ContentItem2 model = content.getModel();
        if (model != null && model instanceof Event)
        {
            return true;
        }
        else if (content instanceof VideoItem)
        {
            final VideoItem video = (VideoItem)content;
            if (VideoItem.VideoType.EVENT_BROADCAST.equals(video.getVideoType()))
            {
                String eventId = video.getEventId();
                if (eventId != null){
                    // With an event id present, the video counts as an event only if that id
                    // yields a tour id.
                    return new Event(eventId).getTourId() != null;
                }else{
                    List<ContentItem2> events = video.getModelsOfType(ContentItem2.ItemType.EVENT);
                    if(events.size() != 0){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCollection(final Content content){
        if(content == null) return false;
        ContentItem2 model = content.getModel();
        return model != null && model instanceof JointEvent;
    }

    /**
     * True only for a non-null model whose type is TOPIC; such items get a full-width row in
     * loadItems.
     */
    public static boolean isTopic(ContentItem2 model) {
        if(model == null) return false;
        return ContentItem2.ItemType.TOPIC.equals(model.getType());
    }

    /**
     * Every hub card is bound with the same store, sponsor id and detail flag from this adapter.
     */
    private void bindContent(HubCardHolder cardHolder, Content content){
        ContentCardBinder.bindHubCard(context, cardHolder, content, contentStore, storeId, showDetails);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if(items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Only tracks the click with the card's sequence number.
     */
    @Override
    public void onContentClicked(Content clicked) {
        Integer position = getPositionById(clicked.getId());
        ContentCardBinder.trackCardClick(clicked, position);
    }

    /**
     * Ids are plain positions, so they do not stay with an item across loads.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values: 13 two-card row, 14 banner ad, 15 rectangle ad, 16 carousel, 8 live event, 7 other
     * event, otherwise the ContentType2 ordinal. The checks run in the same order as getView so
     * that a recycled view matches its row.
     */
    @Override
    public int getItemViewType(int position) {
        HubItem item = (HubItem) items.get(position);

        if (canShowAds(context))
        {
            if (!item.spansRow)
            {
                if (item.content != null && item.pairedContent != null)
                {
                    return 13;
                }
            }
        }

        if (item.isAd)
        {
            if (item.adSize == AdSize.BANNER)
                return 14;
            else if (item.adSize == AdSize.MEDIUM_RECTANGLE)
                return 15;
        }

        if(item.isCarousel){
            return 16;
        }

        // Falls back to the type ordinal, which together with the fixed codes must stay below
        // getViewTypeCount.
        Content.ContentType2 type = item.content.getContentType();
        if (isEvent(item.content))
        {
            Event event = toEvent(item.content);
            return (event.isLiveEvent() || event.isLiveBroadcast() ? 8 : 7);
        }
        return type.ordinal();
    }

    /**
     * Checks ad rows first, then two-card rows, then carousels, then the single-card kinds,
     * matching getItemViewType.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HubItem item = (HubItem) getItem(position);

        if (item.isAd)
        {
            // Ad rows ignore convertView and use the view cached for this position, creating it on
            // first display.
            WslAdView adView = (WslAdView) adViews.get(position);
            if (adView == null)
            {
                adView = createAdView(item.adSize);
                adViews.put(position, adView);
            }
            // always refresh the ad when it is shown
            adView.refresh();
            return adView;
        }

        if (canShowAds(context))
        {
            if (!item.spansRow)
            {
                if (item.content != null && item.pairedContent != null)
                {
                    return getTwoItemView(item, convertView, parent);
                }
            }
        }

        if (item.isCarousel)
        {
            return getCarouselView(item, convertView, parent);
        }

        // The recycled view is passed to each binder, which may reuse it or return a new one.
        View v = convertView;
        final Content content = item.content;
        boolean isEvent = isEvent(content);
        if (isEvent)
        {
            Event event = toEvent(content);
            v = ContentCardBinder.bindEventCard(context, content, event, true, v, parent, getPositionById(content.getId()));

            // Only the first row's event card gets a transparent background.
            if(position == 0)
                v.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        }
        else if(isCollection(content)){
            // A collection card is created only when no view was recycled, and bound only if the
            // model really is a JointEvent.
            if (v == null){
                v = ContentCardBinder.createJointEventCard(parent);
            }
            JointEvent collection = toCollection(content);
            if (collection != null)
            {
                ContentCardBinder.bindJointEventHomeCard(v, collection, false);
            }
        }
        else if (content.isSocial())
        {
            v = ContentCardBinder.bindSocialEmbedView(context, v, content.getSocialNetwork(), content.getSocialProviderContentId());
        }
        else
        {
            if (v == null)
            {
                v = ContentCardBinder.createHubCard(parent);
            }

            // Relies on createHubCard storing a HubCardHolder as the view's tag.
            HubCardHolder viewIds = (HubCardHolder) v.getTag();

            bindContent(viewIds, content);

            // A new listener is set on each bind so it captures the content now shown in this
            // view.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContentCardBinder.onContentClick(v.getContext(), content);
                    ContentCardBinder.trackCardClick(content, getPositionById(content.getId()));
                }
            });
        }
        return v;
    }

    /**
     * Must be greater than every value getItemViewType returns, including the ContentType2
     * ordinals.
     */
    @Override
    public int getViewTypeCount() {
        return 19;
    }

    /**
     * Runs two passes over the list: the first counts the live items at the top, the second adds
     * each item as a row and inserts ad rows after set content positions.
     */
    public void loadItems(List<Content> contentList)
    {
        nextBannerPosition = firstAdPosition;
        nextRectPosition = firstAdPosition + adInterval;

        // count the live items at the top of the list
        int mcCount = 0;
        // Counting stops at the first item that is not live; for live, live, recorded, live the
        // count is 2.
        boolean body = true;
        for (Content content : contentList)
        {
            if(body)
            {
                Content.ContentType2 type = content.getContentType();
                if (isEvent(content))
                {
                    Event event = toEvent(content);
                    if ((event.isLiveEvent() || event.isLiveBroadcast()))
                    {
                        ++mcCount;
                    }
                    else
                    {
                        body = false;
                    }
                }
                else if (content instanceof VideoItem)
                {
                    VideoItem video = (VideoItem) content;
                    if (VideoItem.LiveState.LIVE.equals(video.getLiveState()))
                    {
                        ++mcCount;
                    }
                    else
                    {
                        body = false;
                    }
                }
                else
                {
                    body = false;
                }
            }
        }

        // Lets only the first live item take a full-width row when the live count is odd.
        boolean throttled = false;
        boolean canShowAds = canShowAds(context);
        int index = 0;
        for (Content content : contentList)
        {
            // Each item gets the next sequence number in list order, before any ad row is placed.
            positionById.put(content.getId(), ++sequence);

            ContentItem2 feedItem = content.getModel();
            Content.ContentType2 type = content.getContentType();

            boolean isEvent = isEvent(content);

            if (isEvent)
            {
                Event event = toEvent(content);

                if(event.isLiveEvent() || event.isLiveBroadcast())
                {
                    // With an even live count every live item is placed for pairing. With an odd
                    // count the first takes a full row and the rest pair up; with 3 live items
                    // that is one full row and one pair.
                    if (mcCount % 2 == 0)
                    {
                        placeItem(content, false, null);
                    }
                    else
                    {
                        if (!throttled)
                        {
                            addFullRowItem(content);
                            throttled = true;
                        }
                        else
                        {
                            placeItem(content, false, null);
                        }
                    }
                }
                else
                {
                    // A non-live event at the top of the list gets a full-width row.
                    if (index == 0)
                        addFullRowItem(content);
                    else
                        placeItem(content, false, null);
                }
            }
            else if (Content.ContentType2.LIVEVIDEO.equals(type))
            {
                // The live state is read from a fresh VideoItem built from the id.
                VideoItem video = new VideoItem(content.getId());
                if (!VideoItem.LiveState.LIVE.equals(video.getLiveState()))
                {
                    if (index == 0)
                        addFullRowItem(content);
                    else
                        placeItem(content, false, null);
                }
                else
                {
                    if (mcCount % 2 == 0)
                    {
                        placeItem(content, false, null);
                    }
                    else
                    {
                        if (!throttled)
                        {
                            addFullRowItem(content);
                            throttled = true;
                        }
                        else
                        {
                            placeItem(content, false, null);
                        }
                    }
                }
            }
            else if (isTopic(feedItem))
            {
                addFullRowItem(content);
            }
            else
            {
                placeItem(content, false, null);
            }

            // With pairing off, banners and rectangles recur. With firstAdPosition 4 and interval
            // 6, banners follow content items 4, 14, 24 and rectangles follow 10, 20, 30.
            if (adsEnabled)
            {
                if (!canShowAds)
                {
                    // positions are 1-based
                    if (index + 1 == nextBannerPosition)
                    {
                        placeItem(null, true, AdSize.BANNER);
                        nextBannerPosition += (firstAdPosition + adInterval);
                    }
                    else if (index + 1 == nextRectPosition)
                    {
                        placeItem(null, true, AdSize.MEDIUM_RECTANGLE);
                        nextRectPosition += (firstAdPosition + adInterval);
                    }
                }
                else if (index + 1 == firstAdPosition)
                {
                    placeItem(null, true, AdSize.BANNER);
                }
                else if (index + 1 == firstAdPosition + adInterval)
                {
                    placeItem(null, true, AdSize.MEDIUM_RECTANGLE);
                }
            }

            // The index counts content items, not rows, so ad rows do not shift later ad
            // positions.
            ++index;
        }
    }

    /**
     * Returns the carousel page last reached by any carousel in this adapter.
     */
    public int getScrollPosition(){
        return this.scrollPosition;
    }

    /**
     * Destroys every cached ad view; after the map is cleared, the next getView of an ad row
     * creates a new one.
     */
    public void releaseAdViews()
    {
        for(Map.Entry<Integer, WslAdView> entry : ((Map<Integer, WslAdView>)adViews).entrySet())
        {
            entry.getValue().destroyAd();
        }
        adViews.clear();
    }

    /**
     * Fires an item's preview tracking URL at most once per page and content id, as recorded in
     * contentStore; skips items with no URL and does nothing while no store is set.
     */
    public void recordImpression(Content content, int page)
    {
        if (content == null) {
            return;
        }
        String impressionCode = content.getPixelTrackingPreviewUrl();
        if (impressionCode != null && !impressionCode.isEmpty()) {
            if (contentStore == null || contentStore.isPreviewFired(page, content.getId())) {
                return;
            }
            // The pixel is fired first and then marked as fired for this page.
            WebserviceRequest.track(impressionCode);
            contentStore.markPreviewFired(page, content.getId());
        }
    }

    /**
     * Takes zero-based row positions, both inclusive, and converts them to 1-based and back; start
     * 2 and end 4 visit rows 2, 3 and 4. Ad rows are skipped, and positions past the end are
     * ignored.
     */
    public void recordImpressions(int start, int end, int page)
    {
        for (int pos=start+1; pos<=end+1; ++pos)
        {
            // Don't try to process items farther down than we actually have.
            if (pos <= items.size())
            {
                HubItem item = (HubItem) items.get(pos - 1); // zero-based
                if (!item.isAd)
                {
                    recordImpression(item.content, page);

                    if (item.spansRow && item.pairedContent != null)
                    {
                        recordImpression(item.pairedContent, page);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the rows from scratch for a query: a null key reads the general feed ids, any other
     * key reads that hub's featured ids, and at most limit items are loaded.
     */
    public void load(String queryKey, int limit, boolean isCarousel)
    {
        query = queryKey;
        hubQuery = new HubContent(queryKey);
        if (items.size() > 0)
        {
            HubItem first = (HubItem) items.get(0);
        }
        if (items.size() > 1 )
        {
            HubItem second = (HubItem) items.get(1);
        }
        // Only items and adCursor are reset; positionById, sequence and the cached ad views
        // remain.
        items.clear();

        adCursor = 0;

        List<String> contentIds;
        SurfDataReader dummyData = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader());

        if (queryKey == null)
            contentIds = dummyData.getFeedContentIds();
        else
            contentIds = dummyData.getHubFeaturedContentIds(queryKey);

        List<Content> contentList = new ArrayList<>();
        // Caps the count at limit: 12 ids with limit 8 load the first 8, and a limit of 0 or less
        // loads none.
        int end = contentIds.size() <= limit ? contentIds.size() : limit;
        for (int i = 0; i < end; i++)
        {
            Content content = new Content(contentIds.get(i));
            // Live videos are rebuilt as VideoItem so that loadItems' VideoItem check sees them
            // when counting live items.
            if (Content.ContentType2.LIVEVIDEO.equals(content.getContentType())) {
                content = new VideoItem(content.getId());
            }
            contentList.add(content);
        }

        // A carousel load ends with one carousel row in items; otherwise each item becomes its own
        // row.
        if(isCarousel){
            addCarouselItem(contentList);
        } else {
            loadItems(contentList);
        }
    }

    /**
     * Makes the next registered id get sequence number 1.
     */
    public void resetSequence(){
        this.sequence = 0;
    }

    /**
     * Sets the preview tracker and sponsor id used for card binding and impressions; pass the
     * tracker before impressions are recorded.
     */
    public void setStore(SponsorPreviewTracker contentStore, Integer sponsorId){
        this.contentStore = contentStore;
        this.storeId = sponsorId;
    }

    /**
     * Returns null for an id never added by a load.
     */
    public Integer getPositionById(String identifer){
        return (Integer)this.positionById.get(identifer);
    }
}
