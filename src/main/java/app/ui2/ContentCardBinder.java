/*
 * Inflates and fills the card and row views of the content lists (feed, hub, article, video, photo
 * grid, event, joint-event, inline-video and social-embed cards) and turns a tap on content into
 * the screen to show. Each create method or inflate branch builds a holder of view references and
 * stores it in the view's tag. The bind methods read that holder back on every bind, so recycled
 * views skip findViewById, and the tag must match the card kind. BaseCardHolder gives the key-art
 * holders their aspect ratios, cached per holder on phones, and a static field caches whether the
 * display is large. A tap on content goes through onContentClick, which fires the click pixel,
 * lets openLinkContent route links, then asks createDestinationFragment for a fragment to show in
 * the SingleActivity.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import analytics.AdVideoPlayer;
import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.ServiceException;
import analytics.SponsorPreviewTracker;
import analytics.WebserviceRequest;
import analytics.WslSnackbar;

import app.broadcast.LiveBroadcastEventFragment;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.Content.ContentType2;
import app.content.ContentItem2;
import app.content.Event;
import app.content.Event.EventStatus;
import app.content.FallbackContent;
import app.content.Heat2;
import app.content.HubContent;
import app.content.JointEvent;
import app.content.MediaCategory;
import app.content.Round;
import app.content.Sponsor;
import app.content.Tour;
import app.content.UserFeedItem;
import app.content.UserSession;
import app.content.VideoItem;
import app.fragments.CollectionListViewFragment;
import app.fragments.ContentFragment;
import app.fragments.HubFragment;
import app.fragments.JointEventFragment;
import app.fragments.LiveBroadcastVideoFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.WatchVideoFragment;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.SlyPortraitWidthViewGroup;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.ixlerex.views.SlyWebView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;
import com.lorbebex.views.HqGifVideoView;

import app.ui.ContentCallbacks;
import app.ui.SponsorHolder;
import player.VideoPlayer;

import app.text.DateTextFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static helpers and nested holder types. Each bind method casts the tag of the view it
 * is given to its own holder type without checking, so a view from another card kind throws
 * ClassCastException.
 */
public abstract class ContentCardBinder {

    /**
     * Tag passed to every info and error log call in this class.
     */
    private static final String LOG_TAG = "s";

    /**
     * Static cache for isLargeScreen. It is null until the first call and then kept for the life
     * of the process, so later display changes do not update it.
     */
    private static Boolean largeScreenCache;


    /**
     * Fills a feed card with the item's content and returns the view to hand back to the list. It
     * inflates a new card and holder only when no recycled view is passed; a recycled view must
     * carry a ContentCardHolder in its tag.
     */
    public static View bindContentCard(UserFeedItem item,
                                       UserSession userSession,
                                       ContentCallbacks callback,
                                       Context context,
                                       View cardView,
                                       ViewGroup parent) {

        Content content = item.getContent();
        UserFeedItem.FeedItemType itemType = item.getItemType();

        ContentCardHolder holder;

        // View lookups happen once per inflated card; every later bind reuses the views stored in
        // the tag.
        if (cardView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            cardView = vi.inflate(R.layout.listview_item_content_card, parent, false);
            holder = new ContentCardHolder();
            holder.rootView = cardView;
            holder.titleView = cardView.findViewById(R.id.hub_content_title);
            holder.descriptionView = cardView.findViewById(R.id.hub_content_description);
            holder.keyArtImage = cardView.findViewById(R.id.hub_content_keyart);
            holder.keyArtContainer = cardView.findViewById(R.id.hub_content_keyart_container);
            holder.textGradientView = cardView.findViewById(R.id.hub_content_text_gradient);

            holder.textContainer = cardView.findViewById(R.id.hub_content_text_container);
            holder.publishedDateView = cardView.findViewById(R.id.hub_content_published_date);
            holder.typeIconView = cardView.findViewById(R.id.hub_content_type_icon);

            // Aspect ratios are applied only here on inflation, so a recycled card keeps the
            // ratios it was created with.
            holder.applyAspectRatios();
            cardView.setTag(holder);
        }
        else {
            holder = (ContentCardHolder) cardView.getTag();
        }

        // Refreshed on every bind, so the holder of a recycled card names the content it currently
        // shows.
        holder.contentId = content.getId();

        // The key-art, description, date and type-icon views are optional in the layout and
        // checked for null; the title view is required.
        if (holder.keyArtImage != null) {
            // Picks the content image that fits the holder's key-art ratio (the tablet ratio on
            // tablets, the phone ratio otherwise) and loads it through the shared image loader.
            // The new URL replaces any image left from the card's previous content.
            String keyArtUrl = content.getImageForDevice(context, holder.getKeyArtAspectRatio(context));
            holder.keyArtImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(context));
        }

        holder.titleView.setText(content.getTitle());

        if (holder.descriptionView != null) {
            holder.descriptionView.setText(content.getDeck());
        }

        if (holder.publishedDateView != null) {
            // Formats the date with the full weekday name, full month name, two-digit day and
            // four-digit year in the device locale. The text then goes through DateTextFormatter
            // and is shown on a single line.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String s = sdf.format(content.getPublishedDate());
            s = DateTextFormatter.format(s);
            holder.publishedDateView.setText(s);
            holder.publishedDateView.setLines(1);
        }

        // Maps the content type to its corner icon. Gallery, video, collection (playlist icon) and
        // hub have their own icons; every other type, including a null type, falls back to the
        // article icon.
        if (holder.typeIconView != null) {
            if (ContentType2.GALLERY.equals(content.getContentType())) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_gallery);
            }
            else if (ContentType2.VIDEO.equals(content.getContentType())) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_video);
            }
            else if (ContentType2.COLLECTION.equals(content.getContentType())) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_playlist);
            }
            else if (ContentType2.HUB.equals(content.getContentType())) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_hub);
            }
            else {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_article);
            }
        }

        return cardView;
    }
    
    /**
     * Inflates an inline video card and its holder in one step. The cached key-art ratio is preset
     * to the tablet value, so getKeyArtAspectRatio returns the tablet ratio for this holder on
     * phones as well as tablets, and applyAspectRatios sizes the card with it.
     */
    public static View createInlineVideoCard(ViewGroup parent) {
    	
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.listview_item_inline_video_card, parent, false);
        
        InlineVideoHolder holder = new InlineVideoHolder();
        holder.keyArtContainer = view.findViewById(R.id.hub_content_keyart_container);
        holder.keyArtImage = view.findViewById(R.id.hub_content_keyart);
        holder.titleView = view.findViewById(R.id.video_title);
        holder.playerContainer = view.findViewById(R.id.hub_video_player_container);
        holder.cachedKeyArtAspectRatio = ResourcesCompat.getFloat(parent.getContext().getResources(), R.dimen.tablet_card_content_key_art_aspect_ratio);
        holder.applyAspectRatios();
        view.setTag(holder);
        
    	return view;
    }

    /**
     * Collects the views of a joint-event layout into a holder. It serves both the home and the
     * regular joint-event layouts, so an ID missing from one layout leaves the matching field
     * null.
     */
    public static JointEventHolder createJointEventHolder(View v) {
        JointEventHolder holder = new JointEventHolder();
        holder.keyArtContainer = v.findViewById(R.id.joint_event_keyart_container);
        holder.keyArtImage = v.findViewById(R.id.joint_event_keyart);
        holder.hqGifView = v.findViewById(R.id.joint_event_hqgif_keyart);
        holder.textGradientView = v.findViewById(R.id.joint_event_text_gradient);
        holder.headerView = v.findViewById(R.id.joint_event_header);
        holder.informationLayout = v.findViewById(R.id.joint_event_information_layout);
        holder.nameView = v.findViewById(R.id.joint_event_name);
        holder.presentingSponsorView = v.findViewById(R.id.joint_event_presenting_sponsor);
        holder.locationView = v.findViewById(R.id.joint_event_location);
        holder.sponsorLocationView = v.findViewById(R.id.joint_event_sponsor_location);
        holder.statusMessageHeaderView = v.findViewById(R.id.joint_event_status_message_header);
        holder.statusMessageView = v.findViewById(R.id.joint_event_status_message);
        holder.primaryCtaButton = v.findViewById(R.id.primary_cta);
        holder.secondaryCtaButton = v.findViewById(R.id.secondary_cta);
        holder.whiteSpacingLayout = v.findViewById(R.id.white_spacing);
        holder.primaryCtaContainer = v.findViewById(R.id.primary_cta_container);
        holder.primaryCtaImageView = v.findViewById(R.id.primary_cta_image);
        holder.primaryCtaTextView = v.findViewById(R.id.primary_cta_text_view);

        return holder;
    }

    /**
     * Inflates the home-screen joint-event card with its holder in the tag, as
     * bindJointEventHomeCard expects.
     */
    public static View createJointEventHomeCard(ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.listview_item_content_card_joint_event_home, parent, false);
        view.setTag(createJointEventHolder(view));

        return view;
    }

    /**
     * Inflates the regular joint-event card with its holder in the tag, as bindJointEventCard
     * expects.
     */
    public static View createJointEventCard(ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.listview_item_content_card_joint_event, parent, false);
        view.setTag(createJointEventHolder(view));
        return view;
    }

    // Rows alternate between one full-width photo and a pair of photos
    public static int getPhotoRowCount(int photoCount) {
        // Photos go in groups of three: one full-width row, then one pair row. The first term plus
        // one counts the full-width rows and the ceiling term counts the pair rows. With five
        // photos that is (4 / 3) + 1 = 2 full-width rows and ceil(4 / 3) = 2 pair rows, so 4 rows,
        // and the last pair holds only photo index 4.
        if (photoCount == 0) {
            return 0;
        }
        return ((photoCount - 1) / 3) + 1 + (int)Math.ceil((photoCount - 1d) / 3d);
    }

    /**
     * Binds one row of the photo grid counted by getPhotoRowCount. Even rows show one full-width
     * photo and odd rows two squares side by side. Row indexes are positions in the given items
     * list. When a new row is inflated, the context must be an Activity, because the screen size
     * is read from it.
     */
    public static View bindPhotoRow(List<? extends Content> items,
                                    int row,
                                    int pageNumber,
                                    boolean showMoreButton,
                                    boolean isLastPage,
                                    View.OnClickListener photoClickListener,
                                    View.OnClickListener moreButtonClickListener,
                                    Context context,
                                    View rowView,
                                    ViewGroup parent) {
        PhotoRowHolder holder;

        Content displayItemRight = null;
        if (rowView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = vi.inflate(R.layout.listview_item_event_content_photo, parent, false);
            holder = new PhotoRowHolder();
            holder.imageLeft = rowView.findViewById(R.id.content_photo_image_left);
            holder.imageRight = rowView.findViewById(R.id.content_photo_image_right);
            holder.containerLeft = rowView.findViewById(R.id.content_photo_image_container_left);
            holder.containerRight = rowView.findViewById(R.id.content_photo_image_container_right);

            // Click listeners are attached only when a row is inflated, so a recycled row keeps
            // the listeners it was created with, even if different ones are passed later.
            if (photoClickListener != null) {
                holder.containerLeft.setOnClickListener(photoClickListener);
                holder.containerRight.setOnClickListener(photoClickListener);
            }

            holder.moreContainer = rowView.findViewById(R.id.content_photo_more_container);
            holder.moreContainer.setOnClickListener(moreButtonClickListener);

            // Each square is half the screen width after the right photo's left margin, and the
            // division is an integer one before rounding. A 1080-pixel screen with a 24-pixel
            // margin gives (1080 - 24) / 2 = 528 pixels, which is also the height of full-width
            // rows.
            Point size = UiUtils.getScreenSize((Activity) context);
            int imageLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.right_photo_left_margin);
            holder.imageSize = Math.round((size.x - imageLeftMargin) / 2);

            rowView.setTag(holder);
        }
        else {
            holder = (PhotoRowHolder) rowView.getTag();
        }

        // Even rows (alternation 1) are full-width; odd rows (alternation 2) are pairs.
        int alternation = 1;
        if (row % 2 != 0) {
            alternation = 2;
        }

        Content leftImage = null;
        if (alternation == 1) {
            // Full-width row r shows photo (r / 2) * 3, so rows 0, 2 and 4 take photos 0, 3 and 6.
            leftImage = items.get((row / 2) * 3);

            holder.imageLeft.setTag(leftImage);
            holder.containerLeft.setTag(leftImage);

            // The image and its container both carry the photo object as the default tag and the
            // page number under TAG_PHOTOS_PAGE_INDEX. Pair rows set the same two tags on the
            // right side.
            holder.imageLeft.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);
            holder.containerLeft.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);
        }
        else {
            // Pair row r starts at photo (r / 2) + r, so row 1 takes photos 1 and 2, row 3 takes 4
            // and 5, and row 5 takes 7 and 8. The right photo stays null when its index runs past
            // the list, as happens when the photo count leaves a remainder of two after dividing
            // by three.
            leftImage = items.get((int)Math.floor(row / 2) + row);
            int rightIndex = (int)Math.floor(row / 2) + row + 1;
            if (rightIndex <= items.size() - 1) {
                displayItemRight = items.get(rightIndex);
            }

            holder.imageLeft.setTag(leftImage);
            holder.imageLeft.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);
            holder.containerLeft.setTag(leftImage);
            holder.containerLeft.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);

            // A null right photo is stored in the tags as well, which replaces whatever a recycled
            // row held.
            holder.imageRight.setTag(displayItemRight);
            holder.imageRight.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);
            holder.containerRight.setTag(displayItemRight);
            holder.containerRight.setTag(R.id.TAG_PHOTOS_PAGE_INDEX, pageNumber);
        }

        // Both row kinds fix the image height to imageSize; only the width differs.
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) holder.imageLeft.getLayoutParams();
        imageLayoutParams.height = holder.imageSize;

        if (alternation == 1) {
            // Full-width rows stretch the image and its container to the row width but keep the
            // imageSize height, so the photo is wider than it is tall.
            imageLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            holder.imageLeft.setLayoutParams(imageLayoutParams);
            
            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) holder.containerLeft.getLayoutParams();
            containerLayoutParams.height = holder.imageSize;
            containerLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.containerLeft.setLayoutParams(containerLayoutParams);

            // Full-width rows hide the right image and load getKeyArt, while pair rows load
            // getKeyArtSquareImageUrl.
            holder.imageRight.setVisibility(View.GONE);
            holder.imageLeft.setImageUrl(leftImage.getKeyArt(), ImageCaches.getImageLoader(context));
        }
        else {
            // Pair rows size both containers and both images as imageSize squares.
            imageLayoutParams.width = holder.imageSize;
            holder.imageLeft.setLayoutParams(imageLayoutParams);

            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) holder.containerLeft.getLayoutParams();
            containerLayoutParams.width = holder.imageSize;
            containerLayoutParams.height = holder.imageSize;
            holder.containerLeft.setLayoutParams(containerLayoutParams);

            LinearLayout.LayoutParams containerRightLayoutParams = (LinearLayout.LayoutParams) holder.containerRight.getLayoutParams();
            containerRightLayoutParams.width = holder.imageSize;
            containerRightLayoutParams.height = holder.imageSize;
            holder.containerRight.setLayoutParams(containerRightLayoutParams);

            String url = leftImage.getKeyArtSquareImageUrl();
            holder.imageLeft.setImageUrl(url, ImageCaches.getImageLoader(context));

            FrameLayout.LayoutParams rightImageLayoutParams = (FrameLayout.LayoutParams) holder.imageRight.getLayoutParams();
            rightImageLayoutParams.width = holder.imageSize;
            rightImageLayoutParams.height = holder.imageSize;
            holder.imageRight.setLayoutParams(rightImageLayoutParams);

            // Without a second photo the right square is hidden, leaving the left square alone in
            // the row.
            if (displayItemRight != null) {
                url = displayItemRight.getKeyArtSquareImageUrl();
                holder.imageRight.setImageUrl(url, ImageCaches.getImageLoader(context));
                holder.imageRight.setVisibility(View.VISIBLE);
            }
            else {
                holder.imageRight.setVisibility(View.GONE);
            }
        }

        // The more button shows only when the caller asks for it and this row belongs to the last
        // page.
        if (showMoreButton && isLastPage) {
            holder.moreContainer.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreContainer.setVisibility(View.GONE);
        }


        return rowView;
    }

    /**
     * Joins the presented_by string and the sponsor title with a space, then trims, so an empty
     * title leaves no trailing space. Locale.US affects only the format call; the label itself
     * comes from the context's resources.
     */
    public static String formatPresentedBy(Sponsor sponsor, Context context) {
        return String.format(Locale.US, "%s %s", context.getString(R.string.presented_by), sponsor.getTitle()).trim();
    }

    /**
     * Shows a social post in a web view wrapped in a portrait-width group. The first call builds
     * the group and the web view and stores a SocialEmbedHolder in the group's tag. Later calls
     * reuse them and skip the reload when the target URL has not changed.
     */
    public static View bindSocialEmbedView(Context context,
                                           View embedView,
                                           Content.SocialNetwork provider,
                                           String embedId) {
        SocialEmbedHolder holder;

        if (embedView == null) {
            embedView = new SlyPortraitWidthViewGroup(context);
            holder = new SocialEmbedHolder();
            holder.webView = new SlyWebView(context);
            // JavaScript is turned on for the embed pages and local file access is turned off.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            holder.webView.getSettings().setAllowFileAccess(false);

            holder.webViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                }
            };

            holder.webView.setWebViewClient(holder.webViewClient);
            ((SlyPortraitWidthViewGroup)embedView).addView(holder.webView);
            embedView.setTag(holder);
        }
        else {
            holder = (SocialEmbedHolder) embedView.getTag();
        }

        // A null provider is logged and the view is returned as it is, still showing whatever it
        // loaded before.
        if (provider == null) {
            AspApplication.logError(LOG_TAG, "Null social provider. Please investigate.");
            return embedView;
        }
        // The lower-cased enum name becomes the embedType query parameter of the web service page.
        String providerName = provider.toString().toLowerCase();

        String embedHtml = null;
        // YouTube gets a wide frame and a player embed URL. Every other network gets a tall frame
        // and a socialembed page built from the web service scheme and host, the embed ID and the
        // provider name.
        switch (provider) {
            case YOUTUBE:
                holder.webView.setLayoutParams(holder.getYoutubeLayoutParams(context));
                embedHtml = String.format(Locale.US, "https://www.youtube.com/embed/%s", embedId);
                break;
            default:
                holder.webView.setLayoutParams(holder.getDefaultLayoutParams(context));
                embedHtml = String.format(Locale.US, "%s://%s/socialembed?embedId=%s&embedType=%s", WebserviceRequest.getScheme(), WebserviceRequest.getWebHost(), embedId, providerName);
                break;
        }

        // The web view's tag holds the last URL it was asked to load, and an equal URL returns
        // early so rebinding the same embed does not reload it. A URL containing "javascript:" in
        // any letter case is not loaded, and the tag is left unchanged.
        if (embedHtml.equals(holder.webView.getTag()) || embedHtml.toLowerCase().contains("javascript:")) {
            return embedView;
        }

        AspApplication.logInfo(LOG_TAG, "getSocialEmbedView: Loading: " + embedHtml);
        // The tag is set before loading, so it records the requested URL whatever the outcome of
        // the load.
        holder.webView.setTag(embedHtml);

        // For YouTube the built URL serves only as the tag and the log text; WebViewHelper loads
        // the embed from the bare ID.
        if (provider == Content.SocialNetwork.YOUTUBE) {
            WebViewHelper.loadYoutubeEmbed(holder.webView, embedId);
        } else {
            holder.webView.loadUrl(embedHtml);
        }
        return embedView;
    }

    /**
     * Builds the sponsor label. With a logo URL the label is just the presented-by text; without
     * one the sponsor title is appended and the result trimmed. Presented-by text "Presented by"
     * and title "Cup" give "Presented by Cup" with no logo and "Presented by" with one.
     */
    public static String formatPresenterName(Sponsor sponsor, String sponsorLogoUrl) {
        boolean hasLogo = !(sponsorLogoUrl == null);
        if (hasLogo) {
            return sponsor.getPresentedBy();
        }
        else {
            return String.format(Locale.US, "%s %s", sponsor.getPresentedBy(), sponsor.getTitle()).trim();
        }
    }

    /**
     * Binds a video row. The cardView flag chooses between the card-view layout and the plain
     * event layout, but only on inflation: a recycled view keeps its original layout whatever flag
     * is passed later. The more button's listener is also attached only on inflation.
     */
    public static View bindVideoCard(Content content,
                                     boolean showMoreButton,
                                     boolean isLastPage,
                                     boolean cardView,
                                     View.OnClickListener moreButtonClickListener,
                                     Context context,
                                     View videoCardView,
                                     ViewGroup parent) {

        VideoCardHolder holder;
        if (videoCardView == null) {
            LayoutInflater  vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AspApplication.logInfo(LOG_TAG, "cardView " + cardView);
            videoCardView = cardView
                    ? vi.inflate(R.layout.listview_item_content_video_cardview, parent, false)
                    : vi.inflate(R.layout.listview_item_event_content_video, parent, false);
            holder = new VideoCardHolder();
            holder.keyArtView = videoCardView.findViewById(R.id.content_piece_video_image);
            holder.titleView = videoCardView.findViewById(R.id.content_piece_video_title);
            holder.dateView = videoCardView.findViewById(R.id.content_piece_video_published_date);
            holder.moreContainer = videoCardView.findViewById(R.id.content_photo_more_container);
            holder.moreContainer.setOnClickListener(moreButtonClickListener);
            videoCardView.setTag(holder);
        }
        else {
            holder = (VideoCardHolder) videoCardView.getTag();
        }
        // The holder stores the provider video ID and both image URLs from each bind.
        holder.videoId = content.getProviderVideoId();
        holder.keyArtUrl = content.getKeyArt();
        holder.fallbackKeyArtUrl = content.getProviderImageUrl();

        String imageUrl = null;
        // The key art wins when present and the provider's own image is the fallback. When both
        // are null no URL is set, so the image view is not updated for this content.
        if (holder.keyArtUrl != null) {
            imageUrl = holder.keyArtUrl;
        }
        else {
            imageUrl = holder.fallbackKeyArtUrl;
        }

        if (imageUrl != null) {
            AspApplication.logInfo(LOG_TAG, "default to keyart thumbnail");
            holder.keyArtView.setImageUrl(imageUrl, ImageCaches.getImageLoader(context));
        }

        holder.titleView.setText(content.getTitle());

        // The date view is always made visible. It uses a two-digit day, full month name and
        // four-digit year, then DateTextFormatter, on one line.
        holder.dateView.setVisibility(View.VISIBLE);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        String s = sdf.format(content.getPublishedDate());
        s = DateTextFormatter.format(s);
        holder.dateView.setText(s);
        holder.dateView.setLines(1);

        if (showMoreButton && isLastPage) {
            holder.moreContainer.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        return videoCardView;
    }

    /**
     * True only when the content has a related round and one of its categories is a condensed
     * replay or a full replay. Null categories and categories without an ID are skipped, and an
     * empty category list gives false.
     */
    private static boolean hasLiveHeat(Content content) {
        if (content.getRelatedItem() == null) {
            return false;
        }

        for (MediaCategory category : (List<MediaCategory>) content.getAllCategories()) {
            if (category == null || category.categoryId == null) {
                continue;
            }
            if (category.categoryId.equals(MediaCategory.CONDENSED_REPLAY_ID)) {
                return true;
            }
            else if (category.categoryId.equals(MediaCategory.FULL_REPLAY_ID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts WebViewActivity with the URL under the "url" extra, from the given context.
     */
    private static void openWebView(Context context, String linkUrl) {
        Intent webActivity = new Intent(context, WebViewActivity.class);
        webActivity.putExtra("url", linkUrl);
        context.startActivity(webActivity);
    }

    /**
     * Tracks the content's click tracking URL if there is one, then routes the click. The context must
     * be a SingleActivity.
     */
    public static void onContentClick(final Context context, Content content) {
        // A null or empty tracking URL sends nothing. Otherwise the pixel fires before any
        // navigation, for every content type, on each click.
        String clickTrackingUrl = content.getPixelTrackingClickUrl();
        if (clickTrackingUrl != null && !clickTrackingUrl.isEmpty()) {
            WebserviceRequest.track(clickTrackingUrl);
        }

        // openLinkContent returns at once for anything but LINK content, so for other types only
        // the fragment below decides the destination.
        openLinkContent(context, content);
        SingleActivityFragment fragment = createDestinationFragment(context, content);

        if (fragment == null) {
            // No destination could be resolved
            AspApplication.logError(LOG_TAG, "Unable to resolve click destination for content Id: " + content.getId());
        } else {
            ((SingleActivity) context).showFragment(fragment);
        }
    }

    /**
     * Routes a LINK card. Non-link content and an empty URL return without effect. The URL goes to
     * DeepLinkRouter first, and the result arrives through a callback, which shows the in-app
     * screen when one resolves and otherwise opens the URL in WebViewActivity. The context must be
     * a SingleActivity when a deep link resolves.
     */
    public static void openLinkContent(Context context, Content content) {
        if (!ContentType2.LINK.equals(content.getContentType())) {
            return;
        }
        String linkUrl = content.getLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(linkUrl));
        DeepLinkRouter.resolveDeepLink(context, intent).onResult((deepLinkFragment) -> {
            if (deepLinkFragment.isPresent()) {
                ((SingleActivity) context).showFragment((SingleActivityFragment) deepLinkFragment.get());
            } else {
                openWebView(context, linkUrl);
            }
        });
    }

    /**
     * Shows a sponsor's name and logo, or hides both. A null sponsor or a null name view hides
     * them, and when the name view is non-null the logo view must be non-null too. With
     * forWhiteBackground the logo URL comes from getWebsite and the text is white; otherwise the
     * URL comes from getImageUrl and the text uses the sponsor's own color.
     */
    public static void bindSponsor(Sponsor sponsor, SlyTextView sponsorNameView, NetworkImageView sponsorLogoView, boolean forWhiteBackground, Context context) {
        if (sponsor == null || sponsorNameView == null) {
            if (sponsorNameView != null) {
                sponsorNameView.setVisibility(View.GONE);
                sponsorLogoView.setVisibility(View.GONE);
            }

            return;
        }

        String logoUrl;
        if (forWhiteBackground) {
            logoUrl = sponsor.getWebsite();
        }
        else {
            logoUrl = sponsor.getImageUrl();
        }

        sponsorNameView.setVisibility(View.VISIBLE);
        // formatPresenterName shortens the label to the presented-by text whenever a logo URL
        // exists.
        sponsorNameView.setText(ContentCardBinder.formatPresenterName(sponsor, logoUrl));

        int textColor = forWhiteBackground ? context.getResources().getColor(R.color.white) : sponsor.getTextColor();
        sponsorNameView.setTextColor(textColor);

        // A null logo URL hides the logo view, so a recycled card does not keep an earlier
        // sponsor's logo.
        if (logoUrl != null) {
            sponsorLogoView.setImageUrl(logoUrl, ImageCaches.getImageLoader(context));
            sponsorLogoView.setVisibility(View.VISIBLE);
        }
        else {
            sponsorLogoView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds only the first SPONSOR model attached to the content; with none, the sponsor views are
     * hidden. wantWebsite is passed through as the forWhiteBackground flag of bindSponsor.
     */
    public static void bindSponsorInfo(Content content, SponsorHolder holder, boolean wantWebsite, Context context) {
        List<ContentItem2> sponsors = content.getModelsOfType(ContentItem2.ItemType.SPONSOR);

        Sponsor sponsor = null;
        if (!sponsors.isEmpty()) {
            sponsor = (Sponsor) sponsors.get(0);
        }

        ContentCardBinder.bindSponsor(sponsor, holder.getSponsorName(), holder.getSponsorLogo(), wantWebsite, context);
    }


    /**
     * Treats the device as large when the real display, including system bars, is at least 800 dp
     * in both width and height. Checking both sides makes the result the same in either
     * orientation. A 1600 x 2560 pixel panel at density 2 is 800 x 1280 dp and counts as large;
     * 1080 x 1920 at density 2.625 is about 411 x 731 dp and does not.
     */
    public static boolean isLargeScreen(Context context) {
        if (largeScreenCache == null) {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            // Pixels are divided by density and rounded to whole dp before the comparison.
            int widthDp = Math.round(metrics.widthPixels / metrics.density);
            int heightDp = Math.round(metrics.heightPixels / metrics.density);

            largeScreenCache = widthDp >= 800 && heightDp >= 800;
        }

        return largeScreenCache;
    }

    /**
     * Logs a select_content analytics event for a tapped card. A promotion bundle goes into a
     * one-element "promotions" list, and the same ID and title are repeated at the top level
     * together with card_name and card_position. A null position leaves both the slot and the
     * position null.
     */
    public static void trackCardClick(Content content, Integer position) {
        String contentId = content.getId();
        String articleName = content.getTitle();
        // creative_name is the lower-cased content type, so the content must have a type, since
        // toString is called on it.
        String creativeName = content.getContentType().toString().toLowerCase();
        String contentPos = position != null ? position.toString() : null;

        Bundle cardBundle = new Bundle();
        cardBundle.putString("item_id", contentId);
        cardBundle.putString("item_name", articleName);
        cardBundle.putString("creative_name", creativeName);
        cardBundle.putString("creative_slot", contentPos);

        ArrayList<Bundle> cardBundleList = new ArrayList<Bundle>();
        cardBundleList.add(cardBundle);

        Bundle bundle = new Bundle();
        bundle.putString("articleName", content.getTitle());
        bundle.putParcelableArrayList("promotions", cardBundleList);

        bundle.putString("item_id", contentId);
        bundle.putString("item_name", articleName);
        bundle.putString("card_name", articleName);
        bundle.putString("card_position", contentPos);

        AnalyticsTracker.getInstance().logEventWithUser("select_content", bundle);

        AspApplication.logInfo(LOG_TAG, "trackCardClick");
    }

    /**
     * Adds an empty view of the given pixel height as a ListView header and returns it. The params
     * are AbsListView.LayoutParams because a ListView lays out its header views with that type.
     */
    public static View addHeaderSpacer(Context context, ListView listView, int pixelHeight) {
        View spacer = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixelHeight);
        spacer.setLayoutParams(params);
        listView.addHeaderView(spacer);

        return spacer;
    }
    
    /**
     * Fills a hub card from content. The holder must come from createHubCardHolder, and the title,
     * title image and subtitle views must exist in the layout. Aspect ratios are reapplied on
     * every bind. currentTab and sponsorPreviewTracker decide whether the sponsor preview pixel
     * fires, and dailyHighlight skips loading the key art.
     */
    public static void bindHubCard(Context context,
                                   HubCardHolder holder,
                                   Content content,
                                   SponsorPreviewTracker sponsorPreviewTracker,
                                   Integer currentTab,
                                   boolean dailyHighlight) {

        holder.applyAspectRatios();
        ContentType2 contentType = content.getContentType();

        // Daily-highlight cards leave the key art alone. Otherwise an empty URL also leaves the
        // image view and the stored keyArtUrl as the previous bind set them.
        if (!dailyHighlight) {
            String keyArtUrl = content.getImageForDevice(context, holder.getKeyArtAspectRatio(context));
            if (!TextUtils.isEmpty(keyArtUrl)) {
                holder.keyArtUrl = keyArtUrl;
                holder.keyArtImage.setVisibility(View.VISIBLE);
                holder.keyArtImage.setImageUrl(holder.keyArtUrl, ImageCaches.getImageLoader(context));
            }
        }

        // The value from getTitleOrParentTitle is loaded as an image. When it is non-empty the
        // card shows it in titleImageView and hides the text title; otherwise the compact title is
        // shown as text and the stored image URL is cleared.
        String titleLed = content.getTitleOrParentTitle();
        if (!TextUtils.isEmpty(titleLed)) {
            holder.titleImageUrl = titleLed;
            holder.titleView.setVisibility(View.GONE);
            holder.titleImageView.setVisibility(View.VISIBLE);
            holder.titleImageView.setImageUrl(titleLed, ImageCaches.getImageLoader(context));
        }
        else {
            holder.titleView.setText(content.getCompactTitle());
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleImageView.setVisibility(View.GONE);
            holder.titleImageUrl = null;
        }

        // The subtitle comes from getDisplayTitle and is hidden when empty.
        String subtitle = content.getDisplayTitle();
        if (!TextUtils.isEmpty(subtitle)) {
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (holder.descriptionView != null) {
            holder.descriptionView.setText(content.getDeck());
            holder.descriptionView.setVisibility(View.VISIBLE);
        }

        holder.contentId = content.getId();
        holder.contentType = contentType;

        // Only collection cards set the playback icon. INVISIBLE rather than GONE keeps its space
        // when the first item is not a video. contentType is dereferenced here, so content without
        // a type throws.
        if (contentType.equals(ContentType2.COLLECTION) && holder.playbackIconView != null) {
            if (content.isFirstItemVideo()) {
                holder.playbackIconView.setVisibility(View.VISIBLE);
            }
            else {
                holder.playbackIconView.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.publishedDateView != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String s = sdf.format(content.getPublishedDate());
            s = DateTextFormatter.format(s);
            holder.publishedDateView.setText(s);
            holder.publishedDateView.setLines(1);
        }

        // Same icon mapping as in bindContentCard, extended so that live video uses the video icon
        // and playlist the playlist icon. Any other type gets the article icon.
        if (holder.typeIconView != null) {
            if (contentType.equals(ContentType2.GALLERY)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_gallery);
            }
            else if (contentType.equals(ContentType2.VIDEO)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_video);
            }
            else if (contentType.equals(ContentType2.COLLECTION)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_playlist);
            }
            else if (contentType.equals(ContentType2.HUB)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_hub);
            }
            else if (contentType.equals(ContentType2.LIVEVIDEO)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_video);
            }
            else if (contentType.equals(ContentType2.PLAYLIST)) {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_playlist);
            }
            else {
                holder.typeIconView.setBackgroundResource(R.drawable.ic_content_card_type_article);
            }
        }
        
        // The live badge is hidden at the start of each bind and shown again only for a live video
        // that is currently LIVE.
        if (holder.liveStatusView != null) {
            holder.liveStatusView.setVisibility(View.GONE);
        }
        
        // Live video cards drop the date and look the video up by content ID to read its live
        // state. This branch uses publishedDateView and liveStatusView without a null check, so
        // layouts used for live videos need both.
        if (contentType.equals(ContentType2.LIVEVIDEO)) {
        	holder.publishedDateView.setVisibility(View.GONE);
        	VideoItem item = new VideoItem(content.getId());
	        if (VideoItem.LiveState.LIVE.equals(item.getLiveState())) {
	        	holder.liveStatusView.setText(R.string.event_status_live);
	        	holder.liveStatusView.setVisibility(View.VISIBLE);
	        }
        }
        
        

        // Sponsor views use the forWhiteBackground variant: the logo URL from getWebsite and white
        // text.
        bindSponsorInfo(content, holder, true, context);

        // The value from getPixelTrackingPreviewUrl is used as the sponsor preview tracking URL; nothing is
        // tracked when it is null or empty.
        String previewTrackingCode = content.getPixelTrackingPreviewUrl();
        if (previewTrackingCode != null && !previewTrackingCode.isEmpty()) {
            // The pixel fires when the card's tab equals the tracker's current tab, or when
            // neither has a tab. A card with a tab never fires while the tracker has none, and the
            // reverse also holds. For example, currentTab 2 with tracker tab 2 sets tap, and null
            // with null sets selectedTabTracked.
            boolean selectedTabTracked = currentTab == null && sponsorPreviewTracker != null
                    && sponsorPreviewTracker.getCurrentTab() == null;

            boolean tap = currentTab != null && sponsorPreviewTracker != null &&
                    currentTab.equals(sponsorPreviewTracker.getCurrentTab());

            // The tracker records each tab and content ID pair once, so rebinding the same card in
            // the same tab does not fire the pixel again.
            if (sponsorPreviewTracker != null &&
                    !sponsorPreviewTracker.isPreviewFired(currentTab, holder.contentId) &&
                    (tap || selectedTabTracked)) {

                WebserviceRequest.track(previewTrackingCode);
                sponsorPreviewTracker.markPreviewFired(currentTab, holder.contentId);
            }
        }

        // The raw category list is stored in the holder at the end of the bind.
        holder.items = content.getAllCategories();
    }

    /**
     * Fills an event card from an event model and creates the card when none is recycled.
     * eventItem must be an Event, and the context a SingleActivity for the listeners. The status
     * picks the ribbon text and the two CTA buttons. The card's own click uses the primary CTA's
     * listener when one was set, and otherwise a wave listener built with the index.
     */
    public static View bindEventCard(Context context,
                                     Content content,
                                     ContentItem2 eventItem,
                                     boolean dailyHighlight,
                                     View cardView,
                                     ViewGroup parent,
                                     final int index) {

        Event event = (Event) eventItem;
        EventCardHolder holder;

        if (cardView == null) {
            cardView = createEventCard(parent);
        }

        holder = (EventCardHolder) cardView.getTag();
        // Ratios are reapplied on every bind here, unlike bindContentCard, which applies them only
        // on inflation.
        holder.applyAspectRatios();

        holder.contentId = content.getId();

        holder.nameView.setText(event.getName());

        String keyArtUrl = event.getImageUrl(context, holder.getKeyArtAspectRatio(context));
        holder.keyArtImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(context));
        holder.keyArtUrl = keyArtUrl;

        // The stop line joins the event code number and the country with " | ", or shows the code
        // alone when the country is null.
        String stopText = EventViews.getEventCodeNumber(context, event);
        String locationText = event.getCountryName();
        if (locationText != null) {
            stopText += " | " + locationText;
        }
        holder.stopView.setText(stopText);

        EventStatus status = event.getStatus();

        View.OnClickListener listener = null;
        // Both CTAs start hidden, and each status branch below shows only the ones that apply.
        holder.primaryCtaButton.setVisibility(View.GONE);
        holder.secondaryCtaButton.setVisibility(View.GONE);

        // ON: an "it's on" ribbon with a live badge and the current heat's ribbon text as the
        // description. Watch Now is added for live broadcasts and Watch Replay when the event is
        // live.
        if (EventStatus.ON.equals(status)) {

            holder.statusView.setText(R.string.event_status_its_on);
            holder.statusView.setVisibility(View.VISIBLE);

            Heat2 heat = event.getCurrentHeat();
            if (heat != null) {
                // An empty ribbon text leaves the description view as it was.
                String statusText = EventViews.getRibbonStatusText(context, heat, event.getRounds());
                if (!TextUtils.isEmpty(statusText)) {
                    holder.statusDescriptionView.setText(statusText);
                    holder.statusDescriptionView.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.statusDescriptionView.setVisibility(View.GONE);
            }

            holder.statusIconView.setText(R.string.event_status_live);
            holder.statusIconView.setVisibility(View.VISIBLE);

            if (event.isLiveBroadcast()) {
                listener = EventViews.createEventOpenListener((SingleActivity) context, event);
                holder.primaryCtaButton.setOnClickListener(listener);
                holder.primaryCtaButton.setVisibility(View.VISIBLE);
                holder.primaryCtaButton.setText(R.string.event_watch_now);
            }

            if (event.isLive()) {
                holder.secondaryCtaButton.setOnClickListener(EventViews.createDestinationDialogListener((SingleActivity) context, event));
                holder.secondaryCtaButton.setVisibility(View.VISIBLE);
                holder.secondaryCtaButton.setText(R.string.event_watch_replay);
            }
        }
        else if (EventStatus.STANDBY.equals(status)) {

            // STANDBY: the badge starts hidden and the ribbon shows the upper-cased time text when
            // there is one. The status message and the next status time decide the description.
            holder.statusIconView.setVisibility(View.GONE);

            String timeString = event.getTimeText();
            if (timeString != null) {
                holder.statusView.setText(timeString.toUpperCase());
                holder.statusView.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusView.setVisibility(View.GONE);
            }
            String statusMessage = event.getStatusMessage();
            Date nextStatusTime = event.getNextStatusTime();

            // A status message holding a ":date" token, in any letter case, takes over the status
            // view. The text is lower-cased, the token is replaced by the next status time in MM/dd/yy
            // form, and the result is upper-cased. The status description is then hidden.
            if (!TextUtils.isEmpty(statusMessage) && statusMessage.toLowerCase().contains(":date") && nextStatusTime != null) {
                DateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                String date = sdf.format(nextStatusTime);
                statusMessage = statusMessage.toLowerCase().replaceAll(":date", date);

                holder.statusView.setText(statusMessage.toUpperCase());
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusDescriptionView.setVisibility(View.GONE);
            }
            else if (nextStatusTime != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mma a z", Locale.getDefault());
                holder.statusDescriptionView.setText(sdf.format(nextStatusTime).toUpperCase());
                holder.statusDescriptionView.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusDescriptionView.setVisibility(View.GONE);
            }

            boolean watchButtonShown = false;

            // When the current broadcast belongs to this event (same ID), the live badge and a
            // Watch Now button are shown.
            if (event.getBroadcast() != null) {
                String broadcastEventId = event.getBroadcast().getEventId();
                if (event.getId().equals(broadcastEventId)) {
                    holder.statusIconView.setText(R.string.event_status_live);
                    holder.statusIconView.setVisibility(View.VISIBLE);

                    watchButtonShown = true;
                    listener = EventViews.createEventOpenListener((SingleActivity) context, event);
                    holder.primaryCtaButton.setOnClickListener(listener);
                    holder.primaryCtaButton.setVisibility(View.VISIBLE);
                    holder.primaryCtaButton.setText(R.string.event_watch_now);
                }
            }

            // Otherwise a Watch Day button is offered, with the event's display name in the
            // event_watch_day_x format and a heat click listener. An empty name shows no primary
            // button.
            if (!watchButtonShown) {
                String dayName = event.getDisplayName();
                if (!TextUtils.isEmpty(dayName)) {
                    holder.primaryCtaButton.setText(String.format(Locale.US, context.getString(R.string.event_watch_day_x), dayName));
                    listener = EventViews.createHeatClickListener((SingleActivity) context, event);
                    holder.primaryCtaButton.setOnClickListener(listener);
                    holder.primaryCtaButton.setVisibility(View.VISIBLE);
                }
            }

            if (event.isLive()) {
                holder.secondaryCtaButton.setOnClickListener(EventViews.createDestinationDialogListener((SingleActivity) context, event));
                holder.secondaryCtaButton.setVisibility(View.VISIBLE);
                holder.secondaryCtaButton.setText(R.string.event_watch_replay);
            }
        }
        else if (EventStatus.OVER.equals(status)) {
            // OVER: a winner's full name fills the description under the over ribbon. Without a
            // winner the ribbon reads complete, and the time text, if any, becomes the
            // description.
            boolean watchButtonShown = false;

            Athlete winningAthlete = event.getWinner();
            if (winningAthlete != null) {
                holder.statusDescriptionView.setText(winningAthlete.getFullName());
                holder.statusDescriptionView.setVisibility(View.VISIBLE);

                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(R.string.event_ribbon_status_over);
            }
            else {
                holder.statusView.setText(R.string.event_status_complete);

                String resultsText = event.getTimeText();
                if (resultsText != null) {
                    holder.statusDescriptionView.setText(resultsText);
                    holder.statusDescriptionView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.statusDescriptionView.setVisibility(View.GONE);
                }
            }

            holder.statusIconView.setVisibility(View.GONE);

            // getBroadcast().getEventId() follows isLiveBroadcast with no null check, so this path
            // needs a broadcast to be present whenever isLiveBroadcast is true.
            if (event.isLiveBroadcast()) {
                String broadcastEventId = event.getBroadcast().getEventId();
                if (event.getId().equals(broadcastEventId)) {

                    holder.statusIconView.setText(R.string.event_status_live);
                    holder.statusIconView.setVisibility(View.VISIBLE);

                    watchButtonShown = true;
                    listener = EventViews.createEventOpenListener((SingleActivity) context, event);
                    holder.primaryCtaButton.setOnClickListener(listener);
                    holder.primaryCtaButton.setVisibility(View.VISIBLE);
                    holder.primaryCtaButton.setText(R.string.event_watch_now);
                }
            }

            // For a live finished event, Watch Day fills the primary slot when Watch Now was not
            // shown, and Watch Replay is always added.
            if (event.isLive()) {
                if (!watchButtonShown) {
                    String dayName = event.getDisplayName();
                    if (!TextUtils.isEmpty(dayName)) {
                        holder.primaryCtaButton.setText(String.format(Locale.US, context.getString(R.string.event_watch_day_x), dayName));
                        listener = EventViews.createHeatClickListener((SingleActivity) context, event);
                        holder.primaryCtaButton.setOnClickListener(listener);
                        holder.primaryCtaButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.secondaryCtaButton.setOnClickListener(EventViews.createDestinationDialogListener((SingleActivity) context, event));
                holder.secondaryCtaButton.setVisibility(View.VISIBLE);
                holder.secondaryCtaButton.setText(R.string.event_watch_replay);
            }
        }
        else if (EventStatus.UPCOMING.equals(status)) {

            // UPCOMING: the upcoming ribbon, the event's formatted dates as the description, and
            // no badge. No CTA listener is set, so the card click always falls back to the wave
            // listener.
            holder.statusView.setText(R.string.event_ribbon_status_upcoming);
            holder.statusView.setVisibility(View.VISIBLE);

            String time = event.formatDates(true);
            holder.statusDescriptionView.setText(time);
            holder.statusDescriptionView.setVisibility(View.VISIBLE);

            holder.statusIconView.setVisibility(View.GONE);
        }

        // When no primary CTA listener was set, the card uses the wave listener, which receives
        // the holder and the index.
        if (listener == null) {
            listener = EventViews.createWaveClickListener((SingleActivity) context, event, holder, index);
        }

        cardView.setOnClickListener(listener);
        return cardView;
    }

    /**
     * Binds an inline video card built by createInlineVideoCard. Key art and title are always
     * bound. The player and the click and detach listeners are set up only when the playback spec
     * maps to the EXOPLAYER type; otherwise an error is logged and the card stays a static image.
     */
    public static void bindInlineVideo(final View cardView, final InlineVideoHolder holder, final Content content, final String adTagIdentifier) {

        final Context context = cardView.getContext();
        String keyArtUrl = content.getImageForDevice(context, holder.getKeyArtAspectRatio(context));

        if (!TextUtils.isEmpty(keyArtUrl)) {
            holder.keyArtImage.setVisibility(View.VISIBLE);
            holder.keyArtImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(context));
        }

        holder.titleView.setText(content.getCompactTitle());
        
        VideoPlayer.PlayerType playerType = PlayerSourceMapper.toPlayerKind(content.getVideoPlaybackSpec());

        if (!VideoPlayer.PlayerType.EXOPLAYER.equals(playerType)) {
        	AspApplication.logError(LOG_TAG, "Cannot launch inline video player if it's not exo");
        	return;
        }
        
        // Each bind creates a new player in the card's player container and replaces the holder's
        // previous reference. It is sized from the screen width and kept hidden until the card is
        // tapped.
        holder.player = new AdVideoPlayer(context, holder.playerContainer);
        
        holder.layoutPlayer(cardView);

        holder.player.hide();

        // A tap hides the key art with INVISIBLE, so the card keeps its size, and shows the
        // player. The player gets the content bundle plus video ID, playback spec, title, content
        // ID, autoplay, video type 1, ContentFragment as parent class and the ad tag. A
        // ServiceException from setArguments shows the generic error snackbar.
        cardView.setOnClickListener((View v) -> {
            holder.keyArtImage.setVisibility(View.INVISIBLE);
            holder.player.show();
            
            Bundle args = content.toBundle();
            args.putString("videoId", content.getProviderVideoId());


            args.putSerializable(
                    "provider",
                    content.getVideoPlaybackSpec());

            args.putString("title", content.getTitle());
            args.putString("contentId", content.getId());
            args.putBoolean("autoPlay", true);
            args.putInt("videoType", 1);
            args.putString("parentClass", ContentFragment.class.getCanonicalName());
            args.putString("adTagUrl", adTagIdentifier);
            try {
                holder.player.setArguments(args, context);
            } catch (ServiceException e) {
                WslSnackbar.showError(context, context.getResources().getString(R.string.generic_error), 0);
            }
        });

        cardView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // If the tracked view goes off screen the video player is hidden
                InlineVideoHolder viewHolder = (InlineVideoHolder)v.getTag();
                VideoPlayer player = viewHolder.player;
                // The holder is read from the view's tag at detach time. A player that is absent,
                // fullscreen or not playing is left alone, so only a playing inline player is
                // hidden and its key art restored.
                if (player != null && !player.isFullscreen() && player.isPlaying()) {
                    player.hide();
                    viewHolder.keyArtImage.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Fills a regular joint-event card. The view must carry a JointEventHolder, and the context
     * must be a SingleActivity for the click handlers. Nothing is bound when the joint event has
     * no first event.
     */
    public static void bindJointEventCard(View view, JointEvent event, boolean isTicketed, boolean hideInfo, boolean hideSpacing) {
        Event featuredEvent = event.getFirstEvent();

        if (featuredEvent == null) {
            return;
        }

        Context context = view.getContext();

        JointEventHolder holder = (JointEventHolder) view.getTag();
        holder.applyAspectRatios();
        String gifVideoUrl = event.getGifVideoUrl();
        // The still key art is always loaded; the third getImageUrl argument is true here and
        // false on the home card.
        String keyArtUrl = event.getImageUrl(context, holder.getKeyArtAspectRatio(context), true);
        holder.keyArtImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(context));
        // A GIF video URL loads the key art video; the video view is left GONE here.
        if (!TextUtils.isEmpty(gifVideoUrl)) {
            holder.hqGifView.setVisibility(View.GONE);
            holder.hqGifView.loadVideo(gifVideoUrl);
        }

        // The fixed 1.73 ratio is set after applyAspectRatios, so it overrides the container ratio
        // that call just set. Reversing the two calls would bring back the default ratio.
        if (holder.keyArtContainer != null) {
            holder.keyArtContainer.setAspectRatio(1.73f);
        }

        // The header is the event title with dates from JointEventHelper, upper-cased.
        holder.headerView.setText(JointEventHelper.getEventTitleWithDates(context, event, true).toUpperCase());

        holder.nameView.setText(event.getTitle());
        String location = event.getLocationLine(context);

        // A null location line hides the sponsor-location view; the holder's plain location view
        // is not used here.
        if (location == null) {
            holder.sponsorLocationView.setVisibility(View.GONE);
        }
        else {
            holder.sponsorLocationView.setText(location);
            holder.sponsorLocationView.setVisibility(View.VISIBLE);
        }



        Event.EventStatus status = event.getStatus();
        // "Live" is shown when the featured event has a live broadcast and the joint event is
        // either marked live or ON. Failing that, an OVER event reads as complete, and any other
        // status shows its own name upper-cased.
        String statusString = event.getStatus().toString().toUpperCase();
        boolean shouldDisplayLiveStatus = featuredEvent.isLiveBroadcast();
        boolean hasBroadcastStatus = event.isMarkedLive() || event.getStatus() == Event.EventStatus.ON;

        if (hasBroadcastStatus && shouldDisplayLiveStatus) {
            statusString = context.getString(R.string.event_status_live);
        } else if (event.getStatus() == EventStatus.OVER) {
            statusString = context.getString(R.string.event_status_complete);
        }

        // Whether the header shows depends on the raw status name being non-empty, while its text
        // is the computed statusString. The header text is always white.
        if (TextUtils.isEmpty(status.toString())) {
            holder.statusMessageHeaderView.setVisibility(View.GONE);
        }
        else {
            holder.statusMessageHeaderView.setText(statusString);
            holder.statusMessageHeaderView.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusMessageHeaderView.setVisibility(View.VISIBLE);
        }

        // Only the live case draws the live dot to the left of the header. The other cases clear
        // all compound drawables, so a recycled card loses an earlier dot.
        if (hasBroadcastStatus && shouldDisplayLiveStatus) {
            holder.statusMessageHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_dot,0,0,0);
        } else {
            holder.statusMessageHeaderView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        String subtitle = event.getFormattedSubtitle();
        String description = event.getDescription();
        // The status message joins the description and the subtitle with one space, each null
        // taken as empty. A null description with subtitle "Finals" gives " Finals"; when both are
        // null or empty the view is hidden.
        if (TextUtils.isEmpty(subtitle) && TextUtils.isEmpty(description)) {
            holder.statusMessageView.setVisibility(View.GONE);
        }
        else {
            String separator = " ";
            String statusSubMessage = (description == null ? "" : description) + separator + (subtitle == null ? "" : subtitle);
            holder.statusMessageView.setText(statusSubMessage);
            holder.statusMessageView.setVisibility(View.VISIBLE);
        }

        // Set the button colors
        int tourColor = getStatusColor(event.getFirstEvent().getTourEvent());
        // getStatusColor returns a color resource ID, not a color, so both pill values are
        // resolved with getColor below. JUN, QS, CT and CS tours get green, blue, gold and red,
        // and any other tour gets white.
        int ctaPillBgColor = tourColor;
        
        // Only the Live Ribbon needs special colors
        if (event.isMarkedLive() && shouldDisplayLiveStatus) {
            // Only events marked live whose featured event has a live broadcast get the live color,
            // and only on the primary CTA. The secondary button always keeps the tour color.
            ctaPillBgColor = R.color.home_event_status_live;
        }
        // Both pills are outline-only: the primary outline may take the live color, while the
        // secondary keeps the tour color.
        applyPillBackground(context, holder.primaryCtaContainer, context.getResources().getColor(ctaPillBgColor));
        applyPillBackground(context, holder.secondaryCtaButton, context.getResources().getColor(tourColor));

        boolean hasResults = false;
        
        
        // hasResults becomes true once any round of any heat of any listed event code has
        // finished. Each code is looked up by building an Event from it.
        for (String eventId : event.getEventCodes()) {
            Event e = new Event(eventId);
            for (Heat2 heat : e.getHeats()) {
                for (Round round : heat.getRounds()) {
                    if (round.isFinished()) {
                        hasResults = true;
                        break;
                    }
                }
            }
        }
        
        // Primary CTA priority: watch now when marked live and broadcasting, then see results once any
        // round of any event code has finished, then event details. All three open the joint event
        // link. The replay button appears only for live events, and only in the first two cases.
        if (shouldDisplayLiveStatus && event.isMarkedLive()) {
            // Watch now should be the primary CTA
            holder.primaryCtaContainer.setVisibility(View.VISIBLE);
            // Only the Watch Now case shows the CTA icon; the other two cases hide it.
            holder.primaryCtaImageView.setVisibility(View.VISIBLE);
            String watchNow = holder.primaryCtaTextView.getContext().getString(R.string.event_watch_now);
            holder.primaryCtaTextView.setText(watchNow.toUpperCase());
            holder.primaryCtaContainer.setOnClickListener((View v) -> JointEventHelper.openJointEventLink(((SingleActivity) context), event));
            if (event.isLive()) {
                holder.secondaryCtaButton.setOnClickListener((View v) -> JointEventHelper.openFirstReplay(((SingleActivity) context), event));
                holder.secondaryCtaButton.setVisibility(View.VISIBLE);
                holder.secondaryCtaButton.setText(R.string.event_watch_replay);
            }
            else {
                holder.secondaryCtaButton.setVisibility(View.GONE);
            }
        } else if (hasResults) {
            holder.primaryCtaImageView.setVisibility(View.GONE);
            holder.primaryCtaContainer.setVisibility(View.VISIBLE);
            String watchSeeResultsHomePage = holder.primaryCtaTextView.getContext().getString(R.string.event_watch_see_results_home_page);
            holder.primaryCtaTextView.setText(watchSeeResultsHomePage.toUpperCase());
            holder.primaryCtaContainer.setOnClickListener((View v) -> JointEventHelper.openJointEventLink(((SingleActivity) context), event));
            if (event.isLive()) {
                holder.secondaryCtaButton.setOnClickListener((View v) -> JointEventHelper.openFirstReplay(((SingleActivity) context), event));
                holder.secondaryCtaButton.setVisibility(View.VISIBLE);
                holder.secondaryCtaButton.setText(R.string.event_watch_replay);
            }
            else {
                holder.secondaryCtaButton.setVisibility(View.GONE);
            }

        } else {
            holder.primaryCtaImageView.setVisibility(View.GONE);
            holder.primaryCtaContainer.setVisibility(View.VISIBLE);
            holder.secondaryCtaButton.setVisibility(View.GONE);

            String eventDetails =  holder.primaryCtaTextView.getContext().getString(R.string.event_details);
            holder.primaryCtaTextView.setText(eventDetails.toUpperCase());
            holder.primaryCtaContainer.setOnClickListener((View v) -> JointEventHelper.openJointEventLink(((SingleActivity) context), event));
        }

        // hideInfo hides the information block, and showing the block also shows the spacing. The
        // hideSpacing check that follows always sets the final visibility of the spacing.
        if (hideInfo) {
            holder.informationLayout.setVisibility(View.GONE);
        } else {
            holder.informationLayout.setVisibility(View.VISIBLE);
            holder.whiteSpacingLayout.setVisibility(View.VISIBLE);
        }

        if (hideSpacing) {
            holder.whiteSpacingLayout.setVisibility(View.GONE);
        } else {
            holder.whiteSpacingLayout.setVisibility(View.VISIBLE);
        }

        // The card click opens JointEventFragment with the joint event and featured event IDs,
        // while the CTAs above open the joint event link.
        view.setOnClickListener((View v) -> {
            Bundle bundle = new Bundle();
            bundle.putString("jointEventId", event.getId());
            bundle.putString("featuredEventId", featuredEvent.getId());

            JointEventFragment fragment = new JointEventFragment();
            fragment.setArguments(bundle);
            ((SingleActivity)context).showFragment(fragment);
        });
    }

    /**
     * Fills the home-screen joint-event card. It needs a JointEventHolder in the tag and a
     * SingleActivity context, and binds nothing when there is no first event.
     */
    public static void bindJointEventHomeCard(View view, JointEvent event, boolean wantTicketed) {
        Event featuredEvent = event.getFirstEvent();

        if (featuredEvent == null) {
            return;
        }

        Context context = view.getContext();

        JointEventHolder holder = (JointEventHolder) view.getTag();
        holder.applyAspectRatios();

        // The GIF video serves as the key art video; without one, the still image for the device ratio
        // is used.
        String keyArtUrl = event.getGifVideoUrl();
        Point displaySize = UiUtils.getScreenSize(context);
        if (!TextUtils.isEmpty(keyArtUrl)) {
            holder.hqGifView.setVisibility(View.VISIBLE);
            holder.hqGifView.loadVideo(keyArtUrl);

            // A ticketed card is resized: its height is the screen width minus the horizontal
            // padding and its width is 1.78 times that height. The GIF is then shifted left by
            // half the overflow to center it. On a 1080-pixel screen with no padding the card is
            // 1080 high and 1922 wide, and the GIF moves by -(1922 - 1080) / 2 = -421 pixels.
            if (wantTicketed) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = displaySize.x - view.getPaddingLeft() - view.getPaddingRight();
                params.width = Math.round((params.height * 1.78f));

                holder.hqGifView.setTranslationX(-(params.width - displaySize.x) / 2.0f);
                view.setLayoutParams(params);
            }
            view.requestLayout();

        } else {
            // Without a GIF URL, the still image for the holder's key-art ratio is loaded, reusing
            // the keyArtUrl variable.
            keyArtUrl = event.getImageUrl(context, holder.getKeyArtAspectRatio(context), false);
            holder.keyArtImage.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(context));
        }

        // The header uses the tour label, which depends on wantTicketed.
        holder.headerView.setText(JointEventHelper.getTourLabel(context, event, wantTicketed));

        // The name view gets an explicit width: the screen width minus the view's own end padding.
        int horizontalPadding = holder.nameView.getPaddingEnd();
        holder.nameView.setWidth(displaySize.x - horizontalPadding);
        holder.nameView.setText(event.getTitle());

        Sponsor presenter = event.getSponsorInfo();
        if (presenter == null) {
            holder.presentingSponsorView.setVisibility(View.GONE);
        }
        else {
            // With null as the logo URL, formatPresenterName appends the sponsor title to the
            // presented-by text.
            holder.presentingSponsorView.setText(formatPresenterName(presenter, null));
            holder.presentingSponsorView.setVisibility(View.VISIBLE);
        }

        // Events marked live use their own text color here; all others use white.
        String statusMessageHeader = event.getDescription();
        if (TextUtils.isEmpty(statusMessageHeader)) {
            holder.statusMessageHeaderView.setVisibility(View.GONE);
        }
        else {
            holder.statusMessageHeaderView.setText(statusMessageHeader);
            // Events marked live take their own text color here; all others are white.
            int textColor = event.isMarkedLive() ? event.getTextColor() : context.getResources().getColor(R.color.white);
            holder.statusMessageHeaderView.setTextColor(textColor);
            holder.statusMessageHeaderView.setVisibility(View.VISIBLE);
        }

        String statusMessage = event.getFormattedSubtitle();
        if (TextUtils.isEmpty(statusMessage)) {
            holder.statusMessageView.setVisibility(View.GONE);
        }
        else {
            holder.statusMessageView.setText(statusMessage);
            holder.statusMessageView.setVisibility(View.VISIBLE);
        }

        // Watch Now depends only on the featured event having a broadcast object, and opens that
        // featured event.
        if (featuredEvent.getBroadcast() != null) {
            holder.primaryCtaButton.setVisibility(View.VISIBLE);
            holder.primaryCtaButton.setText(R.string.event_watch_now);
            holder.primaryCtaButton.setOnClickListener(EventViews.createEventOpenListener((SingleActivity) context, featuredEvent));
        }
        else {
            holder.primaryCtaButton.setVisibility(View.GONE);
        }

        Event mainEvent = event.getMainEvent();
        Event secondaryEvent = event.getFeaturedEvent();

        // Watch Replay shows when either the main or the featured event is live, and opens the
        // first replay of the joint event.
        if ((mainEvent != null && mainEvent.isLive()) || (secondaryEvent != null && secondaryEvent.isLive())) {

            holder.secondaryCtaButton.setOnClickListener((View v) -> JointEventHelper.openFirstReplay(((SingleActivity)context), event));
            holder.secondaryCtaButton.setVisibility(View.VISIBLE);
            holder.secondaryCtaButton.setText(R.string.event_watch_replay);
        }
        else {
            holder.secondaryCtaButton.setVisibility(View.GONE);
        }

        // A tap anywhere else on the card opens the joint event through JointEventHelper.
        view.setOnClickListener((View v) -> JointEventHelper.openJointEvent(((SingleActivity)context), event));
    }

    /**
     * Builds an outline-only rounded rectangle with no fill color and a 2 dp stroke in
     * strokeColor. The 120 dp corner radius is more than half of any button shorter than 240 dp,
     * so such buttons get fully round ends. At density 3 the radius is 360 pixels and the stroke 6
     * pixels. strokeColor must already be a resolved color, not a resource ID.
     */
    private static void applyPillBackground(Context context, View view, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius((float) (60 * 2 * context.getResources().getDisplayMetrics().density ));
        shape.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), strokeColor);
        view.setBackground(shape);
    }

    /**
     * Holder for the feed content card built by bindContentCard; contentId is refreshed on every
     * bind.
     */
    public static class ContentCardHolder extends BaseCardHolder {
        public SlyTextView titleView;
        public SlyTextView descriptionView;
        public SlyTextView publishedDateView;
        public View typeIconView;
        public View rootView;
        public String contentId;
    }

    /**
     * Per-view state for social embeds: the web view, its client and two sets of layout params.
     * Each set is computed from the screen width at first use and then reused for the life of the
     * holder.
     */
    private static class SocialEmbedHolder {
        SlyWebView webView;
        WebViewClient webViewClient;

        private FrameLayout.LayoutParams defaultLayoutParams;
        private FrameLayout.LayoutParams youtubeLayoutParams;

        /**
         * Tall frame for embeds other than YouTube. Its width is the screen width minus the
         * portrait side padding and the daily card side padding on both sides, and its height is
         * twice the width. A 1080-pixel screen with 32-pixel side padding and 16-pixel card
         * padding gives 1080 - 64 - 32 = 984 wide and 1968 high. Top and bottom margins come from
         * content_social_embed_margin.
         */
        FrameLayout.LayoutParams getDefaultLayoutParams(Context context) {
            if (defaultLayoutParams != null) {
                return defaultLayoutParams;
            }
            int density = Math.round(context.getResources().getDimension(R.dimen.daily_card_side_padding));
            int padding = SlyPortraitWidthViewGroup.computeSidePadding(context);
            int cardWidth = UiUtils.getScreenSize(context).x - padding * 2 - density * 2;
            int height = Math.round(cardWidth * 2f);
            int spacing = Math.round(context.getResources().getDimension(R.dimen.content_social_embed_margin));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, height);
            layoutParams.setMargins(padding, spacing, padding, spacing);
            layoutParams.gravity = Gravity.CENTER;

            defaultLayoutParams = layoutParams;
            return layoutParams;
        }

        /**
         * YouTube frame: the same width as the default frame and a height of width / 1.78,
         * rounded, so 984 pixels wide gives 553 high. Margins are the side padding only, with none
         * above or below.
         */
        FrameLayout.LayoutParams getYoutubeLayoutParams(Context context) {
            if (youtubeLayoutParams != null) {
                return youtubeLayoutParams;
            }
            int padding = SlyPortraitWidthViewGroup.computeSidePadding(context);
            int density = Math.round(context.getResources().getDimension(R.dimen.daily_card_side_padding));
            int cardWidth = UiUtils.getScreenSize(context).x - padding * 2 - density * 2;
            int height = Math.round(cardWidth / 1.78f);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, height);
            layoutParams.setMargins(padding, 0, padding, 0);
            layoutParams.gravity = Gravity.CENTER;

            youtubeLayoutParams = layoutParams;
            return layoutParams;
        }
    }

    /**
     * Views of one photo row. imageSize is computed once when the row is inflated and reused by
     * every later bind.
     */
    private static class PhotoRowHolder {
        SlyImageView imageLeft;
        SlyImageView imageRight;
        View containerLeft;
        View containerRight;
        int imageSize;
        View moreContainer;
    }

    /**
     * Views of a video row plus the video ID and image URLs from the latest bind.
     */
    public static class VideoCardHolder {
        SlyImageView keyArtView;
        SlyTextView titleView;
        SlyTextView dateView;
        View moreContainer;
        String videoId;
        String keyArtUrl;
        String fallbackKeyArtUrl;
    }

    /**
     * Shared by bindHubArticleCard and bindArticleCard. Each one fills only its own fields, so
     * moreContainer stays null on hub cards and ctaView on event rows.
     */
    public static class ArticleCardHolder {
        SlyImageView imageView;
        SlyTextView titleView;
        SlyTextView dateView;
        View moreContainer;
        SlyTextView ctaView;
    }

    /**
     * Binds a hub article card: key art, title, a date with the full weekday and the article
     * call-to-action text. The image, date and CTA views may be absent from the layout and are
     * checked; the title is required.
     */
    public static View bindHubArticleCard(Content content,
                                          View.OnClickListener moreButtonClickListener,
                                          Context context,
                                          View articleCardView,
                                          ViewGroup parent) {
        
        ArticleCardHolder holder;
        if (articleCardView == null) {
            LayoutInflater  vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            articleCardView = vi.inflate(R.layout.listview_item_hub_article, parent, false);
            holder = new ArticleCardHolder();
            holder.imageView = articleCardView.findViewById(R.id.hub_content_keyart);
            holder.titleView = articleCardView.findViewById(R.id.hub_content_title);
            holder.dateView = articleCardView.findViewById(R.id.hub_content_published_date);
            holder.ctaView = articleCardView.findViewById(R.id.hub_content_call_to_action);

            articleCardView.setTag(holder);
        }
        else {
            holder = (ArticleCardHolder) articleCardView.getTag();
        }

        if (holder.imageView != null) {
            holder.imageView.setImageUrl(content.getKeyArt(), ImageCaches.getImageLoader(context));
        }

        holder.titleView.setText(content.getTitle());

        if (holder.dateView != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String s = sdf.format(content.getPublishedDate());
            s = DateTextFormatter.format(s);
            holder.dateView.setText(s);
            holder.dateView.setLines(1);
        }

        if (holder.ctaView != null) {
            holder.ctaView.setText(context.getResources().getString(R.string.hub_content_call_to_action_article));
        }

        return articleCardView;
    }

    /**
     * Binds an article row of the event content list: key art, title, a day-month-year date and
     * the more button on the last page when requested. The more button's listener is attached only
     * when the row is inflated.
     */
    public static View bindArticleCard(Content content,
                                       boolean showMoreButton,
                                       boolean isLastPage,
                                       View.OnClickListener moreButtonClickListener,
                                       Context context,
                                       View articleCardView,
                                       ViewGroup parent) {

        ArticleCardHolder holder;
        if (articleCardView == null) {
            LayoutInflater  vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            articleCardView = vi.inflate(R.layout.listview_item_event_content_article, parent, false);
            holder = new ArticleCardHolder();
            holder.imageView = articleCardView.findViewById(R.id.content_piece_article_image);
            holder.titleView = articleCardView.findViewById(R.id.content_piece_article_title);
            holder.dateView = articleCardView.findViewById(R.id.content_piece_article_published_date);
            holder.moreContainer = articleCardView.findViewById(R.id.content_photo_more_container);
            holder.moreContainer.setOnClickListener(moreButtonClickListener);
            articleCardView.setTag(holder);
        }
        else {
            holder = (ArticleCardHolder) articleCardView.getTag();
        }

        if (holder.imageView != null) {
            holder.imageView.setImageUrl(content.getKeyArt(), ImageCaches.getImageLoader(context));
        }

        holder.titleView.setText(content.getTitle());

        if (holder.dateView != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            String s = sdf.format(content.getPublishedDate());
            s = DateTextFormatter.format(s);
            holder.dateView.setText(s);
            holder.dateView.setLines(1);
        }

        if (showMoreButton && isLastPage) {
            holder.moreContainer.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        return articleCardView;
    }

    /**
     * Maps a tour's type code to a color resource ID for the CTA pills, with white for unmatched
     * codes. A null type throws NullPointerException, as a switch on a null String does.
     */
    private static int getStatusColor(Tour event) {
        String code = event.getType();
        switch (code) {
            case "JUN":
                return R.color.app_green;
            case "QS":
                return R.color.app_blue;
            case "CT":
                return R.color.app_gold;
            case "CS":
                return R.color.app_red;
            default:
                return R.color.white;
        }
    }

    /**
     * Returns the recycled carousel row as it is or inflates a new one. No holder is attached and
     * nothing is bound here.
     */
    public static View createCarouselView(Context context, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return vi.inflate(R.layout.listview_item_carousel, parent, false);
        }
        else {
            return view;
        }
    }

    /**
     * Inflates the same layout as bindContentCard but attaches a HubCardHolder, for use with
     * bindHubCard.
     */
    public static View createHubCard(ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.listview_item_content_card, parent, false);
        view.setTag(createHubCardHolder(view));

        return view;
    }

    /**
     * Looks up every hub card view by ID. An ID missing from the layout leaves its field null, so
     * bindHubCard checks the optional views. The info view is always wrapped, even when its
     * TextView is absent.
     */
    public static HubCardHolder createHubCardHolder(View cardView) {
        HubCardHolder holder = new HubCardHolder();
        holder.rootView = cardView;
        holder.titleView = cardView.findViewById(R.id.hub_content_title);
        holder.subtitleView = cardView.findViewById(R.id.hub_content_subtitle);
        holder.titleImageView = cardView.findViewById(R.id.hub_content_title_image);
        holder.hqGifView = cardView.findViewById(R.id.hqgif_keyart);
        holder.keyArtContainer = cardView.findViewById(R.id.hub_content_keyart_container);
        holder.textGradientView = cardView.findViewById(R.id.hub_content_text_gradient);
        holder.textContainer = cardView.findViewById(R.id.hub_content_text_container);
        holder.keyArtImage = cardView.findViewById(R.id.hub_content_keyart);
        holder.publishedDateView = cardView.findViewById(R.id.hub_content_published_date);
        holder.descriptionView = cardView.findViewById(R.id.hub_content_description);
        holder.ctaTextView = cardView.findViewById(R.id.hub_content_call_to_action);
        holder.shareView = cardView.findViewById(R.id.hub_content_share);
        holder.bookmarkView = cardView.findViewById(R.id.hub_content_bookmark);
        holder.playbackIconView = cardView.findViewById(R.id.content_playback_icon);
        holder.typeIconView = cardView.findViewById(R.id.hub_content_type_icon);
        holder.liveStatusView = cardView.findViewById(R.id.live_video_status_icon);
        holder.setSponsorName(cardView.findViewById(R.id.content_sponsor));
        holder.setSponsorLogo(cardView.findViewById(R.id.content_sponsor_logo));
        holder.ctaButton = cardView.findViewById(R.id.cta);
        holder.categoryText = cardView.findViewById(R.id.hub_content_category);
        holder.infoView = new InfoView(cardView.findViewById(R.id.hub_content_info));
        return holder;
    }

    /**
     * Chooses the screen for a content tap, checking in order: live video, hub, collection,
     * playlist, link, replay content with a related round, and finally the article-style
     * ContentFragment for everything else. Returns null for links and for replay content without a
     * round.
     */
    public static SingleActivityFragment createDestinationFragment(Context context, Content content) {
        String contentId = content.getId();
        ContentType2 contentType = content.getContentType();
        Bundle args = new Bundle();

        // A live video whose video item knows its event opens that event's broadcast screen;
        // otherwise it opens the video's own broadcast screen, keyed by the content ID.
        if (ContentType2.LIVEVIDEO.equals(contentType)) {
            Event event = new VideoItem(contentId).getEvent();
            if (event != null) {
                LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
                args.putString("eventId", event.getId());
                fragment.setArguments(args);
                return fragment;
            }

            LiveBroadcastVideoFragment fragment = new LiveBroadcastVideoFragment();
            args.putString("videoId", contentId);
            fragment.setArguments(args);
            return fragment;
        }

        if (ContentType2.HUB.equals(contentType)) {
            // A hub with a first neighbour opens straight into video playback as a series: the hub
            // is the series, the neighbour is the parent playlist, and getNeighbour, when present,
            // gives the starting video. Without a neighbour the hub screen opens on tab 1 with ads
            // enabled.
            Content playlist = content.getFirstNeighbour();
            if (playlist != null) {
                args.putString(WatchVideoFragment.ARG_SERIES_ID, content.getId());
                args.putString(WatchVideoFragment.ARG_PARENT_ID, playlist.getId());
                Content startItem = content.getNeighbour();
                if (startItem != null) {
                    args.putString(WatchVideoFragment.ARG_VIDEO_ID, startItem.getId());
                }
                WatchVideoFragment fragment = new WatchVideoFragment();
                fragment.setArguments(args);
                return fragment;
            }

            HubFragment fragment = new HubFragment();
            args.putString("hubId", contentId);
            args.putBoolean("showAds", true);
            args.putInt("tabIdx", 1);
            fragment.setArguments(args);
            return fragment;
        }

        if (ContentType2.COLLECTION.equals(contentType)) {
            // Collections open a list screen keyed by the content ID.
            CollectionListViewFragment fragment = new CollectionListViewFragment();
            args.putString("contentId", contentId);
            fragment.setArguments(args);
            return fragment;
        }

        if (ContentType2.PLAYLIST.equals(contentType)) {
            // A playlist opens in the video player with itself as the parent.
            WatchVideoFragment fragment = new WatchVideoFragment();
            args.putString(WatchVideoFragment.ARG_PARENT_ID, contentId);

            // A playlist that belongs to a series hub opens within that series
            Content parentContent = content.getParent();
            if (parentContent != null && ContentType2.HUB.equals(parentContent.getContentType())
                    && HubContent.HubType.SERIES.equals(new HubContent(parentContent).getHubType())) {
                args.putString(WatchVideoFragment.ARG_SERIES_ID, parentContent.getId());
            }

            // FallbackContent can name the video to start on; other content sets no video ID.
            if (content instanceof FallbackContent) {
                Content currentVideo = ((FallbackContent) content).getCurrentVideo();
                if (currentVideo != null) {
                    args.putString(WatchVideoFragment.ARG_VIDEO_ID, currentVideo.getId());
                }
            }

            fragment.setArguments(args);
            return fragment;
        }

        if (ContentType2.LINK.equals(contentType)) {
            return null;
        }

        // Replay content opens the live broadcast event screen at its related round: the round's
        // name goes in as eventId, its ID as heatId, and the provider video ID as videoId.
        if (hasLiveHeat(content)) {
            Round primaryHeat = content.getRelatedItem();
            if (primaryHeat == null) {
                AspApplication.logError(LOG_TAG, "launchLiveBroadcastEventFragment: Content doesn't have primary heat.");
                return null;
            }

            args.putString("eventId", primaryHeat.getName());
            args.putString("heatId", primaryHeat.getId());
            args.putString("videoId", content.getProviderVideoId());
            LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
            fragment.setArguments(args);
            return fragment;
        }

        // Everything else opens ContentFragment. Large screens get the original-size key art and
        // others the standard key art URL.
        args.putString("keyArtUrl", isLargeScreen(context) ? content.getKeyArtOriginalImageUrl() : content.getKeyArt());
        args.putString("contentId", contentId);
        AspApplication.logInfo(LOG_TAG, "Setting content Id param: " + contentId);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Collects the views of an event card into a holder; createEventCard uses it.
     */
    public static EventCardHolder createEventCardHolder(View v) {
        EventCardHolder holder = new EventCardHolder();
        holder.stopView = v.findViewById(R.id.event_stop);
        holder.nameView = v.findViewById(R.id.event_name);
        holder.keyArtImage = v.findViewById(R.id.event_keyart);
        holder.keyArtContainer = v.findViewById(R.id.event_keyart_container);
        holder.textContainer = v.findViewById(R.id.event_text_container);
        holder.textGradientView = v.findViewById(R.id.event_text_gradient);
        holder.hqGifView = v.findViewById(R.id.hqgif_keyart);
        holder.statusView = v.findViewById(R.id.event_status);
        holder.statusDescriptionView = v.findViewById(R.id.event_status_description);
        holder.statusIconView = v.findViewById(R.id.event_status_icon);
        holder.primaryCtaButton = v.findViewById(R.id.primary_cta);
        holder.secondaryCtaButton = v.findViewById(R.id.secondary_cta);
        return holder;
    }

    /**
     * Inflates an event card with its holder in the tag, as bindEventCard expects.
     */
    public static View createEventCard(ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.listview_item_content_card_event, parent, false);
        view.setTag(createEventCardHolder(view));

        return view;
    }

    /**
     * Shared sizing for cards with key art. Each ratio has a cache field, so on phones the
     * dimension resource is read once per holder.
     */
    public static abstract class BaseCardHolder {

        public Float cachedKeyArtAspectRatio;
        public Float cachedTextGradientAspectRatio;
        public SlyAspectRatioViewGroup textGradientView;
        public SlyAspectRatioViewGroup keyArtContainer;
        public SlyAspectRatioViewGroup textContainer;
        public SlyImageView keyArtImage;

        /**
         * The text container takes the key-art ratio rather than its own, so text and image share
         * the same box, while the gradient gets its own ratio. Views missing from the layout are
         * skipped.
         */
        public void applyAspectRatios() {
            if (this.textContainer != null) {
                this.textContainer.setAspectRatio(getKeyArtAspectRatio(textContainer.getContext()));
            }

            if (this.keyArtContainer != null) {
                this.keyArtContainer.setAspectRatio(getKeyArtAspectRatio(keyArtContainer.getContext()));
            }

            if (this.keyArtImage != null) {
                this.keyArtImage.setAspectRatio(getKeyArtAspectRatio(keyArtImage.getContext()));
            }

            if (this.textGradientView != null) {
                this.textGradientView.setAspectRatio(getTextGradientAspectRatio(textGradientView.getContext()));
            }
        }

        /**
         * Tablets read the tablet ratio on every call and never touch the cache. Other devices
         * read card_content_key_art_aspect_ratio once and keep it. A value placed in the cache
         * beforehand, as createInlineVideoCard does, is returned unchanged on devices that are not
         * tablets.
         */
        public Float getKeyArtAspectRatio(Context context) {
            // We have different key art aspect ratio for tablet
            if (UiUtils.isTablet(context)) {
                return ResourcesCompat.getFloat(context.getResources(), R.dimen.tablet_card_content_key_art_aspect_ratio);
            }

            if (this.cachedKeyArtAspectRatio != null) {
                return cachedKeyArtAspectRatio;
            }

            cachedKeyArtAspectRatio = ResourcesCompat.getFloat(context.getResources(), R.dimen.card_content_key_art_aspect_ratio);
            return cachedKeyArtAspectRatio;
        }

        /**
         * Follows the same scheme as getKeyArtAspectRatio, for the text gradient ratio.
         */
        public Float getTextGradientAspectRatio(Context context) {
            // We have different gradient aspect ratio for tablet
            if (UiUtils.isTablet(context)) {
                return ResourcesCompat.getFloat(context.getResources(), R.dimen.tablet_card_text_gradient_key_art_aspect_ratio);
            }

            if (this.cachedTextGradientAspectRatio != null) {
                return cachedTextGradientAspectRatio;
            }

            cachedTextGradientAspectRatio = ResourcesCompat.getFloat(context.getResources(), R.dimen.card_text_gradient_key_art_aspect_ratio);
            return cachedTextGradientAspectRatio;
        }
    }

    /**
     * Hub card views plus state from the last bind: key art and title image URLs, content ID and
     * type, and categories. Implementing SponsorHolder lets bindSponsorInfo reach the sponsor name
     * and logo views.
     */
    public static class HubCardHolder extends BaseCardHolder implements SponsorHolder {
        public String keyArtUrl;
        public HqGifVideoView hqGifView;
        public SlyTextView titleView;
        public SlyTextView subtitleView;
        public SlyTextView descriptionView;
        public SlyTextView publishedDateView;
        public SlyTextView ctaTextView;
        public View shareView;
        public View typeIconView;
        public View playbackIconView;
        public View rootView;
        public View bookmarkView;
        public List items;
        public String contentId;
        public Content.ContentType2 contentType;
        public SlyTextView liveStatusView;
        public SlyTextView sponsorName;
        public NetworkImageView sponsorLogo;
        public String titleImageUrl;
        public NetworkImageView titleImageView;
        public Button ctaButton;
        public SlyTextView categoryText;
        public InfoView infoView;

        @Override
        public NetworkImageView getSponsorLogo() {
            return sponsorLogo;
        }

        @Override
        public SlyTextView getSponsorName() {
            return sponsorName;
        }

        public void setSponsorLogo(NetworkImageView sponsorLogo) {
            this.sponsorLogo = sponsorLogo;
        }

        public void setSponsorName(SlyTextView sponsorName) {
            this.sponsorName = sponsorName;
        }
    }

    /**
     * A card's info line: shows the text it is bound to, and hides when there is none.
     */
    public static class InfoView {
        private final TextView textView;

        public InfoView(TextView textView) {
            this.textView = textView;
        }

        /**
         * Null and empty strings both count as no text.
         */
        public void bind(String info) {
            textView.setText(info);
            textView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        }
    }
     
    /**
     * Event card views plus the content ID and key art URL from the latest bindEventCard.
     */
    public static class EventCardHolder extends BaseCardHolder {
        public String keyArtUrl;
        public HqGifVideoView hqGifView;
        public SlyTextView stopView;
        public SlyTextView nameView;
        public SlyTextView statusView;
        public SlyTextView statusDescriptionView;
        public SlyTextView statusIconView;
        public Button primaryCtaButton;
        public Button secondaryCtaButton;
        public String contentId;
    }

    /**
     * Views of the home and regular joint-event layouts. Some are used by only one binder; for
     * example, presentingSponsorView serves the home card and primaryCtaContainer the regular
     * card.
     */
    public static class JointEventHolder extends BaseCardHolder {
        public TextView headerView;
        public TextView nameView;
        public TextView sponsorLocationView;
        public LinearLayout informationLayout;
        public LinearLayout whiteSpacingLayout;
        public TextView presentingSponsorView;
        public TextView locationView;
        public TextView statusMessageHeaderView;
        public TextView statusMessageView;
        public HqGifVideoView hqGifView;
        public Button primaryCtaButton;
        public Button secondaryCtaButton;
        public FrameLayout primaryCtaContainer;
        public TextView primaryCtaTextView;
        public ImageView primaryCtaImageView;
    }
    
    /**
     * Views of an inline video card plus the player, which stays null until bindInlineVideo
     * creates it.
     */
    public static class InlineVideoHolder extends BaseCardHolder {
    	public VideoPlayer player;
    	public TextView titleView;
    	public AspVideoPlayerFrameLayout playerContainer;
    	
    	/**
    	 * Sizes the player container to the card's inner width and a 1.78 width-to-height ratio. A
    	 * 1080-pixel screen with 24-pixel padding on each side gives 1032 wide, and 1032 / 1.78 =
    	 * 579.8, rounded to 580 high. player must already be set.
    	 */
    	public void layoutPlayer(View v) {
    		Point size = UiUtils.getScreenSize(v.getContext());
    		View container = player.getContainer();
    		
    		ViewGroup.LayoutParams params = container.getLayoutParams();
    		params.width = size.x - v.getPaddingLeft() - v.getPaddingRight();
    		params.height = Math.round(params.width / 1.78f);
    		container.setLayoutParams(params);
    		container.requestLayout();
    	}
    }
}
