/*
 * Builds the vertical watch-landing list from tile sections and reports which content tiles are
 * seen and tapped. Each added section becomes an optional header row plus a main row. The main row
 * is either an auto-scrolling carousel or a horizontal list, each with its own nested adapter. One
 * banner ad row is inserted early, and a logo footer always ends the list. addSection fills the
 * row list, the two section/adapter maps and the ordered adapters list together, and
 * onBindViewHolder later uses them to find each row's nested adapter. The nested rows share scroll
 * and touch listeners that log view_item and select_content events through WatchEventHelper, keyed
 * by row order and tile position.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

import app.fragments.SingleActivityFragment;

import app.ui2.AdTags;
import app.ui2.ContentCardBinder;
import app.ui2.WatchEventHelper;

import app.feed.ContentItem2;
import app.ui.SponsorHolder;

import app.content.Content;
import app.content.Event;
import app.content.TileSection;

import app.list.ItemModel;

import app.common.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Stable ids are switched on, so getItemId must give each row an id that stays with that row
 * across data changes.
 */
public class WatchLandingAdapter extends RecyclerView.Adapter {

    /**
     * Sections in the order they were added.
     */
    List sections = new ArrayList();
    /**
     * Rows as SectionItem objects, excluding the footer; an index here equals the outer adapter
     * position.
     */
    List items = new ArrayList();
    /**
     * Section to nested adapter, read by onBindViewHolder to attach the right adapter to a
     * recycled holder.
     */
    Map sectionAdapters = new HashMap();
    /**
     * Reverse of sectionAdapters, so an inner RecyclerView's adapter leads back to its section
     * when logging.
     */
    Map adapterSections = new HashMap();
    /**
     * Nested adapters in addSection order; an adapter's index here is the row index in logged
     * positions.
     */
    List adapters = new ArrayList();
    /**
     * Outer adapter position to the first completely visible carousel card, restored when a
     * carousel holder is bound to a different adapter.
     */
    Map scrollPositions = new HashMap();
    private String adSlotId;
    private String adPageName;

    /**
     * adSlotId and adPageName are handed to each AdHolder created for the ad row.
     */
    public WatchLandingAdapter(String adSlotId, String adPageName) {
        this.adSlotId = adSlotId;
        this.adPageName = adPageName;
        setHasStableIds(true);
    }

    /**
     * Called by ClickItemTouchListener with the tapped child view and its adapter position in the
     * inner list.
     */
    interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Row/position keys already sent in a view_item event, so each tile is reported at most once
     * while this adapter lives.
     */
    private Set loggedKeys = new HashSet();
    // Touch-down x positions by pointer id, shared by all row touch listeners
    private Map touchStartXs = new HashMap();

    /**
     * Finds the section from the inner list's adapter, takes the tapped item at the same position
     * in the section's items, and logs it as a one-entry select_content event.
     */
    private void logSelectContent(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        TileSection section = (TileSection) adapterSections.get(adapter);
        ContentItem2 item = (ContentItem2) section.getItems().get(position);
        // The row index comes from the adapter's place in adapters, so it follows the order in
        // which sections were added.
        String p = WatchEventHelper.formatRowPosition(adapters.indexOf(adapter), position);
        ArrayList contentItems = new ArrayList();
        contentItems.add(WatchEventHelper.buildWatchEventBundle(item, p));
        WatchEventHelper.logWatchEvent("select_content", section, contentItems);
    }

    /**
     * Walks every inner position and keeps only tiles that are laid out and visible and not yet
     * logged. Example: in row 2, the first scroll shows positions 0–3 and logs four bundles; a
     * later scroll showing 2–5 adds only 4 and 5.
     */
    private void logViewedItems(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        TileSection section = (TileSection) adapterSections.get(adapter);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        ArrayList contentItems = new ArrayList();
        int rowIndex = adapters.indexOf(adapter);
        for (int position = 0; position < lm.getItemCount(); position++) {
            View v = lm.findViewByPosition(position);
            // Positions that are not currently laid out have no view and cannot be visible.
            if (v == null) {
                continue;
            }
            // The true flag asks for complete visibility, so a tile cut off at an edge is skipped
            // until it is fully shown.
            if (!lm.isViewPartiallyVisible(v, true, false)) {
                continue;
            }
            String p = WatchEventHelper.formatRowPosition(rowIndex, position);
            if (!loggedKeys.contains(p)) {
                contentItems.add(WatchEventHelper.buildWatchEventBundle((ContentItem2) section.getItems().get(position), p));
                loggedKeys.add(p);
            }
        }
        // No event is sent when every visible tile was logged before, so scrolling over seen tiles
        // stays silent.
        if (contentItems.size() > 0) {
            WatchEventHelper.logWatchEvent("view_item", section, contentItems);
        }
    }

    /**
     * scrollPositions is keyed by outer positions that newly added sections will reuse, so it is
     * emptied together with the rows and adapters.
     */
    public void clear() {
        items.clear();
        sections.clear();
        scrollPositions.clear();
        adapters.clear();
        sectionAdapters.clear();
        adapterSections.clear();
    }

    /**
     * Carousel sections get a CarouselAdapter in a type 3 row; every other layout gets a
     * WatchLandingAdapter2 in a type 1 row. Both maps and the adapters list are filled in step so
     * lookups work either way.
     */
    public void addSection(Context context, TileSection section) {
        sections.add(section);
        SectionItem item = null;
        TileSection.LayoutType layoutType = section.getLayoutType();
        if (TileSection.LayoutType.Carousel.equals(layoutType)) {
            item = new SectionItem(3, section);
            CarouselAdapter adapter = new CarouselAdapter(context, section.getContent(), section.getItems(), false);
            adapter.setEventCardLayout(R.layout.listview_item_watch_section_content_card_event);
            adapter.setCardLayout(R.layout.listview_item_watch_section_content_card);
            adapter.setHideLabel(true);
            adapter.setSidePadding(Math.round(context.getResources().getDimension(R.dimen.watch_gutter_width)));
            adapter.setHideSubtitle(true);
            adapter.setShowRatings(true);
            adapter.setImageScale(ResourcesCompat.getFloat(context.getResources(), R.dimen.watch_content_item_key_art_aspect_ratio));
            adapter.setAspectRatio(ResourcesCompat.getFloat(context.getResources(), R.dimen.watch_content_item_text_gradient_aspect_ratio));
            sectionAdapters.put(section, adapter);
            adapterSections.put(adapter, section);
            adapters.add(adapter);
        } else {
            item = new SectionItem(1, section);
            WatchLandingAdapter2 adapter = new WatchLandingAdapter2(section);
            sectionAdapters.put(section, adapter);
            adapterSections.put(adapter, section);
            adapters.add(adapter);
        }

        // Header rows are added only for layouts other than Carousel, OneByOne and Ticker, and
        // only when the section has more than one item.
        boolean isCarousel = TileSection.LayoutType.Carousel.equals(layoutType);
        boolean isOneByOne = TileSection.LayoutType.OneByOne.equals(layoutType);
        boolean isTicker = TileSection.LayoutType.Ticker.equals(layoutType);
        if (!isCarousel && !isOneByOne && !isTicker) {
            if (section.getItemCount() > 1) {
                SectionItem headerItem = new SectionItem(0, section);
                items.add(headerItem);
            }
        }
        items.add(item);
        // The ad row goes in when the list reaches exactly two rows at this point. Example: a
        // first list section with a header gives header and list, size 2, so the ad sits at
        // position 2. A first carousel followed by a row with no header also reaches 2 here.
        if (items.size() == 2) {
            SectionItem adItem = new SectionItem(4);
            items.add(adItem);
        }
    }

    /**
     * Row model with view types 0 header, 1 list, 3 carousel and 4 ad; the footer (type 2) has no
     * SectionItem.
     */
    private static class SectionItem {
        int viewType;
        ContentItem2 contentItem;
        TileSection section;

        public SectionItem(int viewType, TileSection section) {
            this.viewType = viewType;
            this.section = section;
        }

        public SectionItem(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Example: the ad row has no section, so its id is the hash of Integer 4, which is 4;
         * getItemId then adds the view type and returns 8. A header and a list of the same section
         * share the section hash and are told apart only by that added view type.
         */
        public int stableId() {
            int id = 0;
            if (hasContent()) {
                id = section.hashCode() + contentItem.hashCode();
            } else if (section != null) {
                id = section.hashCode();
            } else {
                id = new Integer(viewType).hashCode();
            }
            return id;
        }

        public TileSection getSection() {
            return section;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean hasContent() {
            return contentItem != null;
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the logo footer after the last SectionItem.
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position == getItemCount() - 1) {
            // The footer id lies outside the int range used by the other rows, so it never
            // changes and never matches another row's id.
            return Long.MAX_VALUE;
        }
        SectionItem item = (SectionItem) items.get(position);
        // Adding the view type separates a section's header (0) from its main row (1 or 3), which
        // share the same stableId.
        return item.stableId() + item.getViewType();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2; // footer
        } else {
            return ((SectionItem) items.get(position)).getViewType();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer (type 2) needs no binding.
        int itemViewType = getItemViewType(position);
        if (itemViewType != 2) {
            SectionItem header = (SectionItem) items.get(position);
            TileSection section = header.getSection();
            if (holder instanceof CarouselHolder) {
                CarouselHolder carouselHolder = (CarouselHolder) holder;
                CarouselAdapter adapter = (CarouselAdapter) sectionAdapters.get(section);
                // The adapter, indicator and saved scroll are set up whenever the holder gets a
                // different section's adapter; later binds with the same adapter keep it.
                if (carouselHolder.carouselAdapter != adapter) {
                    carouselHolder.carouselAdapter = adapter;
                    carouselHolder.recyclerView.setAdapter(adapter);
                    // The indicator is attached only when there are at least two cards.
                    if (null != adapter && adapter.getItemCount() > 1) {
                        int items = adapter.getItemCount();
                        // The dot count is made odd and capped at 9. Example: 4 cards give 5 dots,
                        // 7 give 7, and 8 or more give 9.
                        if (items % 2 == 0) {
                            items++;
                        }
                        carouselHolder.indicator.attachToRecyclerView(carouselHolder.recyclerView);
                        carouselHolder.indicator.setVisibleDotCount(items >= 8 ? 9 : items);
                    }
                    carouselHolder.carouselAdapter.notifyDataSetChanged();

                    // Restores the card saved for this outer position by the scroll listener in
                    // onCreateViewHolder.
                    if (scrollPositions.containsKey(position)) {
                        carouselHolder.recyclerView.scrollToPosition((Integer) scrollPositions.get(position));
                    }
                }
                // The tag is set on every bind because recycled holders move between positions;
                // onScrolled reads it to know where to store the scroll.
                carouselHolder.recyclerView.setTag(new Integer(position));
            } else if (holder instanceof ListHolder) {
                ListHolder listHolder = (ListHolder) holder;
                WatchLandingAdapter2 sectionAdapter = (WatchLandingAdapter2) sectionAdapters.get(section);
                listHolder.bind(listHolder.itemView.getContext().getResources(), section, sectionAdapter, position);
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder h = (HeaderHolder) holder;
                Context ctx = holder.itemView.getContext();
                String title = section.getHeading();
                Content content = section.getContent();
                Content.ContentType2 contentType = section.getContentType();
                // For MODEL sections, the heading is replaced by the title of the first event
                // model, if there is one.
                if (Content.ContentType2.MODEL.equals(contentType)) {
                    List events = content.getModelsOfType(app.content.ContentItem2.ItemType.EVENT);
                    if (events.size() > 0) {
                        Event event = (Event) events.get(0);
                        title = event.getTitle();
                    }
                }
                // HeaderHolder supplies the sponsor name and logo views through SponsorHolder.
                ContentCardBinder.bindSponsorInfo(content, h, true, ctx);
                h.title.setText(title);
            } else if (holder instanceof AdHolder) {
                AdHolder adHolder = (AdHolder) holder;
                // The ad view is refreshed on every bind of the ad row.
                adHolder.loadAd();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 3) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_item_carousel, viewGroup, false);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.carousel_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
            CarouselHolder holder = new CarouselHolder(view);
            holder.recyclerView = recyclerView;
            // The snap helper settles the carousel on one card after each scroll.
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            linearSnapHelper.attachToRecyclerView(recyclerView);
            holder.indicator = (ScrollingPagerIndicator) view.findViewById(R.id.recycler_indicator);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The result is -1 while no card is fully visible, and then nothing is stored.
                    int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (pos >= 0) {
                        holder.firstVisiblePosition = pos;
                        Integer position = (Integer) recyclerView.getTag();
                        scrollPositions.put(position, pos);
                    }
                    logViewedItems(recyclerView);
                }
            });
            recyclerView.addOnItemTouchListener(new ClickItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    logSelectContent(recyclerView, position);
                }
            }));
            // The first user fling releases the holder, which stops auto-scroll for good, and the
            // listener removes itself. Returning false lets RecyclerView run its normal fling.
            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    holder.recyclerView.setOnFlingListener(null);
                    holder.release();
                    return false;
                }
            });
            return holder;

        } else if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_watch_landing_section_header, viewGroup, false);
            HeaderHolder h = new HeaderHolder(view);
            h.title = (TextView) view.findViewById(android.R.id.title);
            h.setSponsorView((SlyTextView) view.findViewById(R.id.content_sponsor));
            h.setSponsorLogo((NetworkImageView) view.findViewById(R.id.content_sponsor_logo));
            return h;

        } else if (viewType == 1) {
            // The list row's root view is itself the horizontal RecyclerView, with data binding
            // supplying the section model.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext())
                    , R.layout.listview_watch_landing_section_listview
                    , viewGroup, false);
            final RecyclerView recyclerView = (RecyclerView) binding.getRoot();
            recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    logViewedItems(recyclerView);
                }
            });
            recyclerView.addOnItemTouchListener(new ClickItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    logSelectContent(recyclerView, position);
                }
            }));
            return new ListHolder(binding);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_asp_logo_watch, viewGroup, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The footer height equals the action bar offset.
            params.height = SingleActivityFragment.getActionBarOffset(viewGroup.getContext());
            view.setLayoutParams(params);
            return new LogoHolder(view);

        } else if (viewType == 4) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item_banner_ad_container, viewGroup, false);
            return new AdHolder(view, adSlotId, adPageName);
        }
        // View types other than 0–4 get no holder.
        return null;
    }

    /**
     * Carousel rows auto-scroll only while they are attached; onViewDetachedFromWindow stops them.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof CarouselHolder) {
            ((CarouselHolder) holder).startAutoScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof CarouselHolder) {
            ((CarouselHolder) holder).stopAutoScroll();
        }
    }

    /**
     * Holds one carousel row and its timer-driven auto-scroll, which runs on the Handler of the
     * thread that created the holder.
     */
    private static class CarouselHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        CarouselAdapter carouselAdapter;
        ScrollingPagerIndicator indicator;
        /**
         * Delay in milliseconds between auto-scroll steps.
         */
        int scrollIntervalMs = 7000;
        int firstVisiblePosition = 0;
        boolean autoScrolling = false;
        boolean released = false;
        /**
         * Index of the card the next auto-scroll step moves to.
         */
        int currentIndex = 0;
        Handler handler = new Handler();
        Runnable scrollTask = new Runnable() {
            @Override
            public void run() {
                // Stopping clears the flag and removes a posted task; this check guards a task
                // that still runs.
                if (!autoScrolling) return;
                // Scrolls to currentIndex, then advances it and wraps to 0 at the item count.
                // Example with 3 cards: starting from 0, startAutoScroll sets 1, and the steps
                // then go to cards 1, 2, 0, 1 and so on.
                recyclerView.smoothScrollToPosition(currentIndex);
                currentIndex++;
                if (currentIndex == carouselAdapter.getItemCount()) {
                    currentIndex = 0;
                }
                // The task reposts itself, so it keeps running until stopAutoScroll removes it or
                // clears the flag.
                handler.postDelayed(scrollTask,scrollIntervalMs);
            }
        };

        public CarouselHolder(View itemView) {
            super(itemView);
        }

        /**
         * Release is permanent: startAutoScroll returns early from then on.
         */
        public void release() {
            released = true;
            stopAutoScroll();
        }

        /**
         * The early return keeps at most one scroll task chain per holder. The increment makes the
         * first step go to the card after the current index.
         */
        public void startAutoScroll() {
            if (released || autoScrolling) {
                return;
            }
            autoScrolling = true;
            currentIndex++;
            handler.postDelayed(scrollTask,scrollIntervalMs);
        }

        public void stopAutoScroll() {
            // currentIndex is stepped back by one, and removeCallbacks drops the pending step so
            // no further scroll is posted.
            currentIndex--;
            autoScrolling = false;
            handler.removeCallbacks(scrollTask);
        }
    }

    /**
     * Gives ContentCardBinder.bindSponsorInfo access to the header's sponsor name and logo views.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder implements SponsorHolder {
        TextView title;
        SlyTextView sponsorView;
        NetworkImageView sponsorLogo;

        public HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public NetworkImageView getSponsorLogo() {
            return sponsorLogo;
        }

        @Override
        public SlyTextView getSponsorName() {
            return sponsorView;
        }

        public void setSponsorLogo(NetworkImageView sponsorLogo) {
            this.sponsorLogo = sponsorLogo;
        }

        public void setSponsorView(SlyTextView sponsorView) {
            this.sponsorView = sponsorView;
        }
    }

    /**
     * Keeps the adapter last attached to its inner RecyclerView so rebinding the same section can
     * skip resetting it.
     */
    private static class ListHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;
        private RecyclerView recyclerView;
        private WatchLandingAdapter2 sectionAdapter;
        private TileSection section;

        ListHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            recyclerView = (RecyclerView) binding.getRoot();
        }

        public void bind(Resources resources, TileSection section, WatchLandingAdapter2 sectionAdapter, Integer position) {
            if ((this.section == null) || (this.section != null && !this.section.getSectionId().equals(section.getSectionId()))) {
                // ItemModel wraps the resources and section for the layout. executePendingBindings
                // applies it at once instead of waiting for the next frame.
                ItemModel model = new ItemModel(resources, section);
                // 15 is the generated binding variable id for the section model
                binding.setVariable(15, model);
                binding.executePendingBindings();
            }
            // When the row already shows this adapter, setAdapter and the full refresh are skipped.
            // After clear() a section gets a new adapter, which replaces the old one here.
            if (this.sectionAdapter == sectionAdapter) {
                return;
            }
            this.sectionAdapter = sectionAdapter;
            this.recyclerView.setAdapter(sectionAdapter);
            this.sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder for the logo footer row; it binds no data.
     */
    public static final class LogoHolder extends RecyclerView.ViewHolder {
        public LogoHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The item view is itself the WslAdView. The constructor sets up a leaderboard on tablets,
     * otherwise a banner, placed "top" on the given page.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        WslAdView adView;

        public AdHolder(View itemView, String adSlotId, String adPageName) {
            super(itemView);
            adView = (WslAdView) itemView;
            AdSize adSize = UiUtils.isTablet(itemView.getContext()) ? AdSize.LEADERBOARD : AdSize.BANNER;
            AdTags.refreshAdView(adView, adSize, "top", adPageName);
        }

        public void loadAd() {
            adView.refresh();
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Turns a press and release with under 5 px of horizontal travel into a click on the child
     * under the finger. It never consumes events, so scrolling goes on normally. Start positions
     * live in the outer touchStartXs map, which all row listeners share.
     */
    public class ClickItemTouchListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener clickListener;

        ClickItemTouchListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (childView != null && clickListener != null) {
                // Only the first pointer of each event is tracked.
                int pointerId = motionEvent.getPointerId(0);

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchStartXs.put(pointerId, motionEvent.getX());

                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && touchStartXs.containsKey(pointerId)) {
                    float touchStartX = ((Float) touchStartXs.get(pointerId)).floatValue();

                    // Example: a press at x 100 and a release at 103 moves 3 px, so it counts as a
                    // click; a release at 108 is a swipe. Vertical travel is not measured.
                    if (Math.abs(touchStartX - motionEvent.getX()) < 5) {
                        final int position = recyclerView.getChildAdapterPosition(childView);
                        clickListener.onItemClick(childView, position);
                    }
                    touchStartXs.remove(pointerId);

                } else if (motionEvent.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    touchStartXs.remove(pointerId);
                }
            }
            // Returning false leaves the gesture to RecyclerView and its children.
            return false;
        }

        /**
         * Not called for these events, since onInterceptTouchEvent never returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }
}
