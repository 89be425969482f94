/*
 * Feeds a RecyclerView carousel with cards that ContentCardBinder builds and fills, one card per
 * entry of a list of ContentItem2 objects. getItemViewType sorts each entry into event (0),
 * collection (2) or plain hub card (1), and onCreateViewHolder builds the matching card.
 * onBindViewHolder then sends wrapped Content to bindEventCard, bindCollection or bindContent, and
 * sends any other entry to bindCarouselItem. The setters change fields that are read only while
 * views are created or bound, so they affect only cards created or bound after the call. The last
 * collection holder bound is kept for setVideoPlaying, and trackImpression uses the adapter's own
 * SponsorPreviewTracker to skip content ids it has already marked.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.SponsorPreviewTracker;
import analytics.WebserviceRequest;

import app.content.Content;
import app.content.ContentItem;
import app.content.HubContent;
import app.content.JointEvent;
import app.content.Event;
import app.content.Sponsor;

import app.feed.ContentItem2;

import app.fragments.SingleActivityFragment;

import app.display.ScreenKeeper;

import app.ui2.ContentCardBinder;

import app.common.UiUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter {
    Context context;
    Content parentContent;
    int cardLayout;
    boolean showRatings;
    int eventCardLayout;
    boolean hideLabel;
    /**
     * Untyped list whose entries are cast to ContentItem2 on every read; adapter positions index
     * it directly, so it must not change without a matching notify call.
     */
    List items;
    /**
     * Null leaves the card text container with its layout padding; a value replaces its left,
     * right and bottom padding in onCreateViewHolder.
     */
    Integer sidePadding;
    boolean compact;
    boolean useDetailLayout;
    /**
     * Copied into each new holder's cachedKeyArtAspectRatio when the card is created, so changing
     * it later does not affect cards already built.
     */
    float imageScale;
    float aspectRatio;
    boolean expandable;
    boolean hideSubtitle;
    boolean showCaption;
    SponsorPreviewTracker impressionTracker;
    OnContentClickListener contentClickListener;
    /**
     * Holder of the most recently bound collection card; setVideoPlaying acts only on this one.
     */
    ContentViewHolder currentViewHolder;
    public static final String TAG = "k";

    /**
     * Only context, base, items and compact come from the caller; every other option starts at the
     * default set here until a setter changes it.
     */
    public CarouselAdapter(Context context, Content base, List items, boolean compact) {
        hideLabel = false;
        hideSubtitle = false;
        showRatings = false;
        useDetailLayout = false;
        eventCardLayout = R.layout.listview_item_content_card_event;
        cardLayout = R.layout.listview_item_content_card;
        imageScale = 1.0f;
        aspectRatio = 1.43f;
        expandable = false;
        showCaption = true;
        this.context = context;
        parentContent = base;
        this.items = items;
        impressionTracker = new SponsorPreviewTracker();
        this.compact = compact;
    }

    public void setSidePadding(int value) {this.sidePadding = value;}

    public void setCardLayout(int value) {
        cardLayout = value;
    }

    public void setShowRatings(boolean showRatings) {
        this.showRatings = showRatings;
    }

    public void setEventCardLayout(int value) {
        eventCardLayout = value;
    }

    public void setHideLabel(boolean hideLabel) {
        this.hideLabel = hideLabel;
    }

    public void setExpandable(boolean b) {
        expandable = b;
    }
    public void setHideSubtitle(boolean hideSubtitle) {
        this.hideSubtitle = hideSubtitle;
    }
    public void setShowCaption(boolean showCaption) {
        this.showCaption = showCaption;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each ContentCardBinder factory returns a card whose tag is its typed holder, which the
        // bind methods and onViewAttachedToWindow later read back from itemView.getTag().
        View view;
        switch (viewType) {
            // Type numbers must match getItemViewType: 0 for events, 2 for collections, and
            // everything else falls to the hub card.
            case 0: //Event
                view = ContentCardBinder.createEventCard(parent);
                ContentCardBinder.BaseCardHolder eventHolder = (ContentCardBinder.EventCardHolder) view.getTag();
                eventHolder.cachedKeyArtAspectRatio = imageScale;
                eventHolder.cachedTextGradientAspectRatio = aspectRatio;
                break;
            case 2: //Collection
                // useDetailLayout picks the collection card factory; only the non-detail branch
                // copies the image ratios into the holder.
                if (useDetailLayout) view = ContentCardBinder.createJointEventHomeCard(parent);
                else {
                    view = ContentCardBinder.createJointEventCard(parent);
                    ContentCardBinder.BaseCardHolder collectionHolder = (ContentCardBinder.JointEventHolder) view.getTag();
                    collectionHolder.cachedKeyArtAspectRatio = imageScale;
                    collectionHolder.cachedTextGradientAspectRatio = aspectRatio;
                }
                break;
            // Type 1 also covers ContentItem2 entries that wrap no Content, because
            // bindCarouselItem and bindContent both cast the tag to HubCardHolder.
            default:
                view = ContentCardBinder.createHubCard(parent);
                ContentCardBinder.BaseCardHolder cardHolder = (ContentCardBinder.HubCardHolder) view.getTag();
                cardHolder.cachedKeyArtAspectRatio = imageScale;
                cardHolder.cachedTextGradientAspectRatio = aspectRatio;
                break;
        }
        // Cards sit edge to edge in the carousel, so the root padding is cleared and the first
        // CardView child loses its compat padding and corner radius.
        view.setPadding(0,0,0,0);
        // Assumes the card root is a ViewGroup; only the first CardView child is changed because
        // the loop breaks after it.
        for (int i = 0, len = ((ViewGroup)view).getChildCount(); i < len; i++) {
            View child = ((ViewGroup)view).getChildAt(i);
            if (child instanceof CardView) {
                ((CardView)child).setUseCompatPadding(false);
                ((CardView)child).setRadius(0);
                if (sidePadding != null) {
                    View container = ((CardView) child).findViewById(R.id.hub_content_text_container);
                    if (container != null)
                        container.setPadding(sidePadding, container.getPaddingTop(), sidePadding, sidePadding);
                }
                break;
            }
        }
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ContentViewHolder.
        ContentViewHolder cvh = (ContentViewHolder) holder;
        ContentItem2 contentItem = (ContentItem2) items.get(position);

        if (contentItem instanceof ContentItem) {
            Content content = ((ContentItem)contentItem).getContent();
            // The carousel's parent content is set on each item before binding, so later clicks
            // and fragments see the item inside this carousel.
            content.setParent(parentContent);

            if (HubAdapter.isEvent(content)) bindEventCard(content, HubAdapter.toEvent(content), cvh);
            else if (HubAdapter.isCollection(content)) {
                JointEvent collection = HubAdapter.toCollection(content);
                // Recorded before binding so setVideoPlaying can reach the gif view of the latest
                // collection card.
                currentViewHolder = cvh;
                bindCollection(content, collection, cvh, compact, expandable, showCaption);
            }
            else {
                bindContent(content, cvh);
            }
        } else bindCarouselItem(contentItem, cvh, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The binder keeps the image URLs on the holder, which lets a card that scrolled back into
        // view request its images again without a rebind.
        Object tag = holder.itemView.getTag();
        // Reload the card images when the view is attached again
        if (tag instanceof ContentCardBinder.HubCardHolder) {
            ContentCardBinder.HubCardHolder h = (ContentCardBinder.HubCardHolder) tag;
            if (!TextUtils.isEmpty(h.keyArtUrl)) h.keyArtImage.setImageUrl(h.keyArtUrl, ImageCaches.getImageLoader(context));
            if (!TextUtils.isEmpty(h.titleImageUrl)) h.titleImageView.setImageUrl(h.titleImageUrl, ImageCaches.getImageLoader(context));
        }
        else if (tag instanceof ContentCardBinder.EventCardHolder) {
            ContentCardBinder.EventCardHolder h = (ContentCardBinder.EventCardHolder) tag;
            if (!TextUtils.isEmpty(h.keyArtUrl)) h.keyArtImage.setImageUrl(h.keyArtUrl, ImageCaches.getImageLoader(context));
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemViewType(int index) {
        // Must classify the same way onBindViewHolder does, or the holder cast in a bind method
        // would not match the card that was created.
        ContentItem2 contentItem = (ContentItem2) items.get(index);

        if (contentItem instanceof ContentItem) {
            Content content = ((ContentItem)contentItem).getContent();
            if (HubAdapter.isEvent(content)) return 0;
            if (HubAdapter.isCollection(content)) return 2;
            return 1;
        } else return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Casts like every other read, so a non-ContentItem2 entry fails here with a
     * ClassCastException.
     */
    public ContentItem2 getItem(int position) {
        return (ContentItem2) this.items.get(position);
    }


    private void bindContent(final Content content, ContentViewHolder cvh) {
        // The card is filled through the binder first; the steps below only adjust that result.
        ContentCardBinder.HubCardHolder cardHolder = (ContentCardBinder.HubCardHolder) cvh.itemView.getTag();
        ContentCardBinder.bindHubCard(context, cardHolder, content, impressionTracker, 0, false);
        View view = cvh.itemView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binder's own click handling always runs; the extra listener is told only
                // when the detail layout is in use and a listener is set.
                ContentCardBinder.onContentClick(v.getContext(), content);
                if (useDetailLayout && contentClickListener != null)
                    contentClickListener.onContentClicked(content);
            }
        });
        // These flags only hide views and never show them again, so with a flag on, every card
        // bound by this adapter keeps that view gone.
        if (hideLabel) cardHolder.typeIconView.setVisibility(View.GONE);
        if (hideSubtitle) cardHolder.publishedDateView.setVisibility(View.GONE);
        // With showRatings on, the hub card's gif view loads the content's key art video.
        if (showRatings) cardHolder.hqGifView.loadVideo(content.getKeyArtGifVideoUrl());

        Context context = view.getContext();
        Content.ContentType2 contentType = content.getContentType();
        // Cards without a call-to-action button skip this; otherwise the button text follows the
        // content type, and types not listed hide it.
        if (cardHolder.ctaButton != null) {
            switch (contentType) {
                default:
                    cardHolder.ctaButton.setVisibility(View.GONE);
                    break;
                case ARTICLE:
                    cardHolder.ctaButton.setText(context.getResources().getString(R.string.cta_content_article));
                    cardHolder.ctaButton.setVisibility(View.VISIBLE);
                    break;
                case VIDEO:
                case PLAYLIST:
                    cardHolder.ctaButton.setText(context.getResources().getString(R.string.cta_content_video));
                    cardHolder.ctaButton.setVisibility(View.VISIBLE);
                    break;
                case LIVEVIDEO:
                    cardHolder.ctaButton.setText(context.getResources().getString(R.string.cta_content_video_live));
                    cardHolder.ctaButton.setVisibility(View.VISIBLE);
                    break;
                case HUB:
                    // Hub content can supply its own label; other hub-type content falls back to
                    // the generic hub string.
                    if (content instanceof HubContent) {
                        cardHolder.ctaButton.setText(((HubContent)content).getActionLabel(context));
                    } else {
                        cardHolder.ctaButton.setText(context.getString(R.string.cta_content_hub));
                    }
                    cardHolder.ctaButton.setVisibility(View.VISIBLE);
                    break;
                case LINK:
                    cardHolder.ctaButton.setText(context.getResources().getString(R.string.cta_content_link));
                    cardHolder.ctaButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Sponsor views are filled only when the content has a sponsor; the sponsor text and logo
        // are looked up in the card by id.
        Sponsor sponsor = content.getFirstSponsor();
        if (sponsor != null) {
            SlyTextView tv = (SlyTextView)view.findViewById(R.id.content_sponsor);
            NetworkImageView img = (NetworkImageView)view.findViewById(R.id.content_sponsor_logo);
            ContentCardBinder.bindSponsor(sponsor, tv, img, true, this.context);
        }
    }

    private void bindEventCard(Content content, Event evt, ContentViewHolder cvh) {
        // The binder returns the card view whose tag is the EventCardHolder, and that view is used
        // for the gif and the sponsor lookups.
        View cardHolder = ContentCardBinder.bindEventCard(context, content, evt, true, cvh.itemView, (ViewGroup) cvh.itemView.getParent(), 0);
        if (showRatings) {
            ContentCardBinder.EventCardHolder holder = (ContentCardBinder.EventCardHolder) cardHolder.getTag();
            holder.hqGifView.loadVideo(evt.getKeyArtGifVideoUrl());
        }

        // The sponsor comes from the event, not from the wrapping content.
        Sponsor sponsor = evt.getSponsor();
        if (sponsor != null) {
            SlyTextView tv = (SlyTextView)cardHolder.findViewById(R.id.content_sponsor);
            NetworkImageView img = (NetworkImageView)cardHolder.findViewById(R.id.content_sponsor_logo);
            ContentCardBinder.bindSponsor(sponsor, tv, img, true, this.context);
        }
    }

    /**
     * The compact, expandable and showCaption arguments are the adapter fields passed through, so
     * the binder gets the values current at bind time.
     */
    private void bindCollection(Content content, JointEvent collection, ContentViewHolder cvh, boolean compact, boolean expandable, boolean showCaption) {
        if (useDetailLayout) ContentCardBinder.bindJointEventCard(cvh.itemView, collection, compact, expandable, showCaption);
        else ContentCardBinder.bindJointEventHomeCard(cvh.itemView, collection, compact);
    }

    private void bindCarouselItem(final ContentItem2 item, ContentViewHolder cvh, final Integer position)
    {
        View view = cvh.itemView;
        ContentCardBinder.HubCardHolder cardHolder = (ContentCardBinder.HubCardHolder)view.getTag();
        if (hideLabel) cardHolder.typeIconView.setVisibility(View.GONE);
        if (hideSubtitle) cardHolder.publishedDateView.setVisibility(View.GONE);

        // A non-empty badge URL shows the title as an image; otherwise the accessibility text
        // fills the text title, and one of the two views is always hidden.
        String imageUrl = item.getBadge();
        if (!TextUtils.isEmpty(imageUrl)) {
            cardHolder.titleView.setVisibility(View.GONE);
            cardHolder.titleImageView.setVisibility(View.VISIBLE);
            cardHolder.titleImageView.setImageUrl(imageUrl, ImageCaches.getImageLoader(context));
        } else {
            cardHolder.titleView.setText(item.getAccessibilityText());
            cardHolder.titleView.setVisibility(View.VISIBLE);
            cardHolder.titleImageView.setVisibility(View.GONE);
        }

        String subtitle = item.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            cardHolder.subtitleView.setText(subtitle);
            cardHolder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            cardHolder.subtitleView.setVisibility(View.GONE);
        }
        // The description is shown only when the card layout has that view.
        if (cardHolder.descriptionView != null) {
            cardHolder.descriptionView.setText(item.getDescription());
            cardHolder.descriptionView.setVisibility(View.VISIBLE);
        }

        // Tablets load key art from getImageUrl, while other devices load it from the URL held in
        // getCaption.
        if (UiUtils.isTablet(context)) cardHolder.keyArtImage.setImageUrl(item.getImageUrl(), ImageCaches.getImageLoader(context));
        else cardHolder.keyArtImage.setImageUrl(item.getCaption(), ImageCaches.getImageLoader(context));
        cardHolder.keyArtImage.setVisibility(View.VISIBLE);
        if (showRatings) {
            cardHolder.hqGifView.loadVideo(item.getPath());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a carousel content click before navigating, with the item's id, title,
                // type and video id.
                AnalyticsTracker.getInstance().trackHomepageContentClick(null, null, "content_click", null, "carousel", item.getId(),
                    item.getTitle(), item.getContentType().toString(), item.getVideoId(), null, "no", null);
                // Requires the adapter's context to be a SingleActivity; the new fragment receives
                // the carousel's parent content and the tapped position.
                SingleActivityFragment fragment = item.createFragment(parentContent, position);
                ((SingleActivity)context).showFragment(fragment);
            }
        });

        Sponsor sponsor = item.getSponsor();
        if (sponsor != null) {
            SlyTextView tv = (SlyTextView)view.findViewById(R.id.content_sponsor);
            NetworkImageView img = (NetworkImageView)view.findViewById(R.id.content_sponsor_logo);
            ContentCardBinder.bindSponsor(sponsor, tv, img, true, this.context);
        }
    }

    public void setUseDetailLayout(boolean useDetailLayout) {
        this.useDetailLayout = useDetailLayout;
    }

    /**
     * Only the last collection card bound is affected; if none was bound, or its holder has no gif
     * view, nothing happens.
     */
    public void setVideoPlaying(boolean playing) {
        if (currentViewHolder != null) {
            // Casts the tag to JointEventHolder, so currentViewHolder must hold a collection card.
            ContentCardBinder.JointEventHolder holder = ((ContentCardBinder.JointEventHolder)currentViewHolder.itemView.getTag());
            if (holder != null && holder.hqGifView != null)
                ScreenKeeper.setPlaying(holder.hqGifView, playing);
        }
    }

    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        public boolean selected;

        public ContentViewHolder(View itemView) {
            super(itemView);
            selected = false;
        }
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public void setOnContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setAspectRatio(float ar) {
        aspectRatio = ar;
    }

    /**
     * Indexes past the end are ignored, and entries that wrap no Content report nothing.
     */
    public void trackImpression(int index) {
        if (index < items.size()) {
            ContentItem2 item = (ContentItem2) items.get(index);
            if (item instanceof ContentItem) {
                Content content = ((ContentItem) item).getContent();
                // The impression URL is read from getPixelTrackingPreviewUrl(). An empty value sends nothing.
                String impressionUrl = content.getPixelTrackingPreviewUrl();
                if (!TextUtils.isEmpty(impressionUrl)) {
                    // Key 0 and the content id together decide whether this preview was already
                    // sent, so scrolling back to the same card does not send the URL again.
                    if (!impressionTracker.isPreviewFired(0, content.getId())) {
                        AspApplication.logInfo(TAG, "Tracking impression for position " + index);
                        WebserviceRequest.track(impressionUrl);
                        impressionTracker.markPreviewFired(0, content.getId());
                    }
                }
            }
        }
    }

    public interface OnContentClickListener {void onContentClicked(Content content);}

}
