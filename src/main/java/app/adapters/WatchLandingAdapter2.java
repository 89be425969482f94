/*
 * Shows one tile section of a watch landing page as a horizontal RecyclerView row, with one card
 * per item of that section. The section's layout type, and sometimes its item count, picks a view
 * type. Creation then builds either a shared card from ContentCardBinder, a ticker row or a video
 * card sized to a fraction of the screen width. Binding dispatches on the item view's tag for the
 * shared cards and on the holder class for the other two. Clicks open a fragment in the hosting
 * SingleActivity, and the position stored in the view's tag leads back to the item list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.MarqueeTextView;

import analytics.ImageCaches;
import analytics.SponsorPreviewTracker;
import app.common.UiUtils;
import app.content.Content;
import app.content.ContentItem;
import app.content.FallbackContent;
import app.content.HubContent;
import app.content.JointEvent;
import app.content.Event;
import app.content.TileSection;
import app.content.VideoItem;
import app.fragments.SingleActivityFragment;
import app.ui2.ContentCardBinder;
import app.ui2.WatchEventHelper;

import app.feed.ContentItem2;
import app.ui.SponsorHolder;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the section, its layout type and its item list, all read once in the constructor, so a
 * later change to the section is not seen until a new adapter is built.
 */
public class WatchLandingAdapter2 extends RecyclerView.Adapter {

    private TileSection section;
    private TileSection.LayoutType layoutMode;
    private List items;
    /**
     * Passed to every hub card bind, so all hub cards of this row share one tracker instance.
     */
    SponsorPreviewTracker cache;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; default is the
     * video card layout built at the end of onCreateViewHolder.
     */
    private int typeDefault = 1;
    private int typeGrid = 2;
    private int typePoster = 3;
    private int typeTicker = 4;
    private int typeVideo = 5;//collection
    /**
     * Set once from the application context and used only by calculateWidthRatio.
     */
    boolean isTablet;


    public WatchLandingAdapter2 (TileSection ts) {
        super();
        this.section = ts;
        layoutMode = section.getLayoutType();
        items = section.getItems();
        this.cache = new SponsorPreviewTracker();
        AspApplication.getInstance().getApplicationContext();
        isTablet = UiUtils.isTablet(AspApplication.getInstance().getApplicationContext());
    }

    public TileSection getSection () {
        return section;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ticker sections give every position the ticker type. A OneByOne section, or any section with
     * exactly one item, gives each ContentItem a poster, video or grid type by its content. Any
     * other case falls back to the default video card.
     */
    @Override
    public int getItemViewType(int position) {

        // A null section always yields the default type, before layoutMode or items are read.
        if(section == null){
            return typeDefault;
        }

        if(TileSection.LayoutType.Ticker.equals(layoutMode)){
            return typeTicker;
        }
        else if((TileSection.LayoutType.OneByOne.equals(layoutMode)) || (items.size() == 1) ) {
            ContentItem2 card = (ContentItem2) items.get(position);
            if(card instanceof ContentItem) {
                Content content = ((ContentItem)card).getContent();
                if (HubAdapter.isEvent(content)) {
                    return typePoster;
                }
                if(HubAdapter.isCollection(content)){
                    return typeVideo;
                }

                // Content that is neither an event nor a collection still gets the hub card here.
                return typeGrid;
            }
        }
        return typeDefault;
    }


    /**
     * Two adapters count as the same when their sections' ids are equal by equals, whatever their
     * items are.
     */
    public boolean isSameSection(WatchLandingAdapter2 wla){
        return this.section.getSectionId().equals(wla.getSection().getSectionId());
    }

    /**
     * Gives the fraction of screen width a default card takes, so that smaller fractions let the
     * next card show. A null layout gives 1 for a single item and 0.75 otherwise. On a tablet, a
     * ThreeByOne or unknown layout with 5 items gives 0.30, so on a 1600 px wide screen each card
     * is 480 px.
     */
    private float calculateWidthRatio(){

        int cnt = getItemCount();
        if(layoutMode == null){
            if(cnt == 1){
                return 1f;
            }

            return 0.75f;
        }

        switch(layoutMode){  //0.75f will show next image to be visible
            case OneByOne:
                return 1f;
            case TwoByOne:
                return 0.45f;
            case ThreeByOne:
            default:
                if(isTablet){
                    if(cnt > 3) return 0.30f;
                    return 0.45f;
                }
                return 0.75f;
        }
    }

   @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ContentItem2 card = (ContentItem2) items.get(position);
        Context context = holder.itemView.getContext();

       // The default video card stores its position Integer in this tag, which matches none of the
       // holder types, so it falls through to the ContentViewHolder code.
       Object tag = holder.itemView.getTag();
       if(tag instanceof ContentCardBinder.HubCardHolder) {
           ContentCardBinder.HubCardHolder hubHolder = ((ContentCardBinder.HubCardHolder) tag);
           final Content content = ((ContentItem)card).getContent();
           ContentCardBinder.bindHubCard(context, hubHolder, content, cache, 0, false);
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   ContentCardBinder.onContentClick(v.getContext(), content);
               }
           });

           // Category and type icon are hidden on every hub card in this row, whatever the binder
           // set.
           hubHolder.categoryText.setVisibility(View.GONE);
           hubHolder.typeIconView.setVisibility(View.GONE);

           Content.ContentType2 type = content.getContentType();
           // The call-to-action label follows the content type. A HubContent supplies its own
           // label, other hubs get the generic hub string, and types not listed hide the label.
           switch(type){
               case HUB:
                   if(content instanceof HubContent == true){
                       hubHolder.ctaTextView.setText(((HubContent)content).getActionLabel(context));
                   }
                   else {
                       hubHolder.ctaTextView.setText(context.getResources().getString(R.string.cta_content_hub));
                   }
                   hubHolder.ctaTextView.setVisibility(View.VISIBLE);
                   break;
               case ARTICLE:
                   hubHolder.ctaTextView.setText(context.getResources().getString(R.string.cta_content_article));
                   hubHolder.ctaTextView.setVisibility(View.VISIBLE);
                   break;
               case VIDEO:
               case PLAYLIST:
                   hubHolder.ctaTextView.setText(context.getResources().getString(R.string.cta_content_video));
                   hubHolder.ctaTextView.setVisibility(View.VISIBLE);
                   break;
               case LIVEVIDEO:
                   hubHolder.ctaTextView.setText(context.getResources().getString(R.string.cta_content_video_live));
                   hubHolder.ctaTextView.setVisibility(View.VISIBLE);
                   break;
               case LINK:
                   hubHolder.ctaTextView.setText(context.getResources().getString(R.string.cta_content_link));
                   hubHolder.ctaTextView.setVisibility(View.VISIBLE);
                   break;
               default:
                   hubHolder.ctaTextView.setVisibility(View.GONE);
                   break;
           }

           // Info is bound last, after the CTA, on every hub card.
           hubHolder.infoView.bind(content.getInfo());
           return;
       }

       if(tag instanceof ContentCardBinder.EventCardHolder) {
           final Content content = ((ContentItem)card).getContent();
           Event evt = HubAdapter.toEvent(content);
           View v = holder.itemView;
           // The item view's parent is passed as the container, so this depends on the view being
           // attached when bound.
           ContentCardBinder.bindEventCard(context, content, evt, true, v, (ViewGroup) v.getParent(), 0);
           return;
       }

       if(tag instanceof ContentCardBinder.JointEventHolder) {
           ContentCardBinder.JointEventHolder jointHolder = ((ContentCardBinder.JointEventHolder) tag);
           // Both aspect ratios are read from resources and stored on the holder before the bind
           // call that follows.
           float aspect_ratio = ResourcesCompat.getFloat(context.getResources(), R.dimen.watch_content_item_key_art_aspect_ratio);
           jointHolder.cachedKeyArtAspectRatio = aspect_ratio;
           float gradient_aspect_ratio = ResourcesCompat.getFloat(context.getResources(), R.dimen.watch_content_item_text_gradient_aspect_ratio);
           jointHolder.cachedTextGradientAspectRatio = gradient_aspect_ratio;

           JointEvent card2 = HubAdapter.toCollection(((ContentItem) card).getContent());
           // When the content cannot be turned into a collection, the card keeps whatever it
           // showed before.
           if(card2 != null ) {
               ContentCardBinder.bindJointEventHomeCard(holder.itemView, card2, false);
           }
           return;
       }

       float leading_margin = context.getResources().getDimension(R.dimen.watch_rv_leading_margin);
        // The dimension is rounded to whole pixels, e.g. 15.6 becomes 16.
        int leadingMarginPixs =  Math.round(leading_margin);

       ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
        if(holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = ((ContentViewHolder)holder);

            final String subtitle = card.getSubtitle();

            // OneByOne cards also show description and date and get the leading margin at both
            // ends.
            if(TileSection.LayoutType.OneByOne.equals(layoutMode)){
                contentHolder.keyArt.loadImage(card.getImageUrl(), ImageCaches.getImageLoader(context));
                contentHolder.title.setText(card.getTitle());
                contentHolder.description.setText(card.getDescription());

                contentHolder.subtitle.setText(subtitle);
                Date eventDate = card.getDate();
                String eventDateStr = null;
                // The date view is only set when the card has a date.
                if (eventDate != null) {
                    eventDateStr = WatchEventHelper.formatDate(eventDate);
                    contentHolder.date.setText(eventDateStr);
                    contentHolder.date.setLines(1);
                }

                layout.setMarginStart(leadingMarginPixs);
                layout.setMarginEnd(leadingMarginPixs);
            } else {
                // In the other layouts only the first card is inset, so the row starts aligned
                // with the margin. Other positions set 0 explicitly, because a recycled holder
                // could still carry the first card's margin.
                int leading = position == 0 ? leadingMarginPixs : 0;
                layout.setMarginStart(leading);
                contentHolder.keyArt.loadImage(card.getImageUrl(), ImageCaches.getImageLoader(context));
                contentHolder.title.setText(card.getTitle());
                contentHolder.subtitle.setText(subtitle);
            }

            // The subtitle is only shown for the three fixed layouts, and only when it is
            // non-empty. Every other layout hides it.
            if((TileSection.LayoutType.OneByOne.equals(layoutMode)) ||
                    (TileSection.LayoutType.TwoByOne.equals(layoutMode)) ||
                    (TileSection.LayoutType.ThreeByOne.equals(layoutMode))){
                contentHolder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            }
            else {
                contentHolder.subtitle.setVisibility(View.GONE);
            }

            // Per-card sponsor info is bound only when the section has no sponsor of its own.
            if(getSection().getSponsor() == null) {
                ContentCardBinder.bindSponsor(card.getSponsor(), contentHolder.getSponsorName(), contentHolder.getSponsorLogo(), true, context);
            }

            // The click listener set in onCreateViewHolder reads this position to find the item,
            // so it must be refreshed on every bind of a recycled holder.
            contentHolder.itemView.setTag(new Integer(position));
        }

        if(holder instanceof TickerViewHolder){
            bindPlaylistItem(card, (TickerViewHolder)holder);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        if(viewType == typeGrid) {
            final View view = ContentCardBinder.createHubCard(parent);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        } if(viewType == typePoster) {
            final View view = ContentCardBinder.createEventCard(parent);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        } if(viewType == typeVideo) {
            final View view = ContentCardBinder.createJointEventCard(parent);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }
        if(viewType == typeTicker){
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_ticker_item, parent, false);
            TickerViewHolder holder = new TickerViewHolder(view);
            holder.keyArt = view.findViewById(R.id.content_keyart);
            holder.title = view.findViewById(R.id.ticker_title);
            return holder;
        }


        Point screen = UiUtils.getRealScreenSize(context);
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_watch_landing_section_video_item, parent, false);
        ContentViewHolder holder = new ContentViewHolder(view);
        holder.keyArt = view.findViewById(R.id.video_item_keyart);
        // Clipping to the outline lets the key art take the shape of its view's outline.
        holder.keyArt.setClipToOutline(true);
        holder.title = view.findViewById(R.id.video_item_title);
        holder.subtitle = view.findViewById(R.id.video_item_subtitle);
        holder.setSponsor(view.findViewById(R.id.content_sponsor));
        holder.setSponsorLogo(view.findViewById(R.id.content_sponsor_logo));

        // Width is screen width times the ratio, e.g. 1080 × 0.75 = 810 px. The height -2 is
        // WRAP_CONTENT.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int)(screen.x*calculateWidthRatio()), -2);
        view.setLayoutParams(layout);

        // One listener per holder, set at creation. It finds the current item through the position
        // tag written in onBindViewHolder instead of capturing a position.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Clicks are ignored until a position has been bound, or when the view is not
                // hosted in a SingleActivity.
                if(!(tag instanceof Integer) || !(v.getContext() instanceof SingleActivity)) {
                    return;
                }

                Integer position = (Integer) tag;
                ContentItem2 card = (ContentItem2) itemsOf(WatchLandingAdapter2.this).get(position);
                Content.ContentType2 type = card.getContentType();
                SingleActivity sa = (SingleActivity)v.getContext();
                // The fragment is built from the section's content and the clicked position. When
                // none can be built, a toast shows and nothing is opened.
                SingleActivityFragment markets = card.createFragment(sectionOf(WatchLandingAdapter2.this).getContent(), position);
                if(markets != null) {//intercept the click for live video playback
                    // Live video is played through a VideoItem built from the card's id, not the
                    // fragment, though it still needs a non-null fragment to get here.
                    if(Content.ContentType2.LIVEVIDEO.equals(type)){
                        VideoItem vi = new VideoItem(card.getId());
                        vi.open(sa);
                    }
                    else {
                        sa.openFragment(markets);
                    }
                }
                else {
                    WatchEventHelper.showUnsupportedToast(v.getContext());
                }
            }
        });

        return holder;
    }

    /**
     * Static accessors that the anonymous click listeners use to reach the adapter's section and
     * items.
     */
    static TileSection sectionOf (WatchLandingAdapter2 wl) {
        return wl.section;
    }

    static List itemsOf (WatchLandingAdapter2 wl) {
        return wl.items;
    }

    /**
     * Holds the marquee title and key art that bindPlaylistItem fills.
     */
    private static class TickerViewHolder extends RecyclerView.ViewHolder{

        public TickerViewHolder(View v) {
            super(v);
        }
        MarqueeTextView title;
        SlyImageView keyArt;

    }
    /**
     * Sponsor views are reached through the SponsorHolder getters, which bindSponsor uses.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder implements SponsorHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }

        SlyTextView title;
        SlyTextView subtitle;
        SlyTextView description;
        SlyTextView date;
        SlyImageView keyArt;
        SlyTextView sponsor;
        NetworkImageView sponsorLogo;

        @Override
        public NetworkImageView getSponsorLogo() {
            return sponsorLogo;
        }

        @Override
        public SlyTextView getSponsorName() {
            return sponsor;
        }

        public void setSponsorLogo(NetworkImageView img) { sponsorLogo = img;}
        public void setSponsor(SlyTextView text){ sponsor = text;}
    }


    /**
     * Sets title and image from the item first. Only ContentItems of PLAYLIST type then get
     * fallback key art, a padded title, a fade check and a click handler. Every other item has its
     * click listener cleared, so a recycled row does not keep an old handler.
     */
    private void bindPlaylistItem(final ContentItem2 item, final TickerViewHolder holder){

        View itemView = holder.itemView;
        Context context = itemView.getContext();
        holder.title.setText(item.getTitle());
        holder.keyArt.loadImage(item.getImageUrl(), ImageCaches.getImageLoader(context));
        if(!(item instanceof ContentItem)){
            itemView.setOnClickListener(null);
            return;
        }

        ContentItem ci = (ContentItem)item;
        if (!Content.ContentType2.PLAYLIST.equals(item.getContentType())) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        // The landscape key art is preferred and the square image is used when it is empty. When
        // both are empty, the image loaded from item.getImageUrl above stays.
        FallbackContent fc = new FallbackContent(ci.getContent());
        String imageUrl = fc.getKeyArt(); //get the landscape image
        if(TextUtils.isEmpty(imageUrl)){ //no landscape image, fall back to the default one
            imageUrl = fc.getKeyArtSquareImageUrl();
        }

        if(!TextUtils.isEmpty(imageUrl)) {
            holder.keyArt.loadImage(imageUrl, ImageCaches.getImageLoader(context));
        }

        // The title gets a leading space. The fixed US locale keeps formatting independent of
        // device settings.
        String text = String.format(Locale.US, " %s", fc.getTitle());
        holder.title.setText(text);
        // Posted so that truncation is checked after the new text has been laid out.
        holder.title.post(new Runnable(){
            @Override
            public void run() {
                // drop the fade overlay when the text fits without scrolling
                if (!holder.title.isTextTruncated()) {
                    holder.title.setForeground(null);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment always gets position 0, whatever the row. When it is null the click
                // does nothing, without a toast.
                SingleActivityFragment markets = ci.createFragment(sectionOf(WatchLandingAdapter2.this).getContent(), 0);
                if(markets == null) return;
                SingleActivity sa = (SingleActivity)v.getContext();
                sa.openFragment(markets);
            }
        });
    }
}
