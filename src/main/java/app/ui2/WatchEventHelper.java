/*
 * Expands a Content into the list of ContentItem2 that a watch screen shows, and builds analytics
 * data for that screen. getContentItems picks an expansion by content type, reading hub and
 * playlist entries through the app's SurfDataReader. The other helpers format dates and row
 * positions, check for a large screen, and build and log analytics bundles. logWatchEvent reads
 * the same keys that buildWatchEventBundle writes. The date format is one shared static instance.
 */
package app.ui2;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import analytics.AnalyticsTracker;
import analytics.SurfDataReader;

import app.common.UiUtils;
import app.content.Content;
import app.content.ContentItem;
import app.content.Event;
import app.content.PlaylistVideo;
import app.content.TileSection;
import app.feed.ContentItem2;
import app.text.DateTextFormatter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorbebex.android.AspApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class WatchEventHelper {
    public static final String logTag = "h1";
    /**
     * The pattern gives weekday name, month name, two-digit day and four-digit year, in the
     * default locale read when the class loads.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());

    private static boolean isSupported(Content content) {
        return true;
    }

    /**
     * A null type yields an empty list, and MODEL, HUB and PLAYLIST each get their own expansion.
     * Any other type becomes a one-item list of the content itself.
     */
    public static List<ContentItem2> getContentItems(Content content) {
        ArrayList<ContentItem2> contentItems = new ArrayList<>();
        Content.ContentType2 contentType = content.getContentType();
        if (contentType == null)
            return contentItems;
        if (contentType.equals(Content.ContentType2.MODEL))
            return getModelItems(content, content.getModel());
        if (contentType.equals(Content.ContentType2.HUB))
            return getHubItems(content);
        if (contentType.equals(Content.ContentType2.PLAYLIST))
            return getPlaylistItems(content);

        contentItems.add(new ContentItem(content));
        return contentItems;
    }

    private static List<ContentItem2> getHubItems(Content content) {
        ArrayList<ContentItem2> contentItems = new ArrayList<>();
        // The app component's data reader must be a SurfDataReader or the cast throws
        // ClassCastException.
        final SurfDataReader surfDataReader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
        final Iterable<String> virtualTourIds = surfDataReader.getHubFeaturedContentIds(content.getId());

        // Each featured id becomes a Content read through the same reader; isSupported accepts
        // every content, so none are skipped.
        for (String id : virtualTourIds) {
            final Content virtualTour = new Content(id, surfDataReader);
            if (!isSupported(virtualTour)) {
                continue;
            }
            contentItems.add(new ContentItem(virtualTour));
        }
        return contentItems;
    }

    /**
     * An empty list gives true, since no item fails the VIDEO check.
     */
    public static boolean isAllVideo(Content content) {
        List<ContentItem2> contentItems = getContentItems(content);
        for(ContentItem2 contentItem : contentItems){
            if(!contentItem.getContentType().equals(Content.ContentType2.VIDEO))
                return false;
        }
        return true;
    }

    /**
     * Only an Event model yields an item, and that item wraps the outer content rather than the
     * model.
     */
    private static List<ContentItem2> getModelItems(Content content, app.content.ContentItem2 model) {
        ArrayList<ContentItem2> contentItems = new ArrayList<>();
        if (!(model instanceof Event))
            return contentItems;
        contentItems.add(new ContentItem(content));
        return contentItems;
    }


    /**
     * Entries whose type is not exactly "video" are skipped; each kept one becomes a PlaylistVideo
     * keyed by playlist and item id.
     */
    private static List<ContentItem2> getPlaylistItems(Content content) {
        final ArrayList<ContentItem2> playlistVideos = new ArrayList<>();
        final SurfDataReader surfDataReader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
        final Iterable<String> ids = surfDataReader.getContentPlaylistItemIds(content.getId());
        for (String id : ids) {
            final String itemType = surfDataReader.getContentPlaylistItemType(content.getId(), id);
            if (!"video".equals(itemType)) {
                continue;
            }
            final PlaylistVideo playlistVideo = new PlaylistVideo(surfDataReader, content.getId(), id);
            playlistVideos.add(playlistVideo);
        }
        return playlistVideos;
    }

    /**
     * Null gives an empty string; otherwise the formatted date is passed through DateTextFormatter
     * before returning.
     */
    public static String formatDate(Date date) {
        if (date == null)
            return "";
        String formattedDate = dateFormat.format(date);
        return DateTextFormatter.format(formattedDate);
    }

    /**
     * Item id and title come from the item, and the creative name is its type in lower case, so
     * VIDEO gives "video". The slot is the caller's string, such as one from formatRowPosition.
     */
    public static Bundle buildWatchEventBundle(ContentItem2 contentItem, String creativeSlot) {
        Log.d(logTag, "getWatchEventDataLayerContentItem: " + creativeSlot);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentItem.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentItem.getTitle());
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, contentItem.getContentType().toString().toLowerCase());
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, creativeSlot);
        return bundle;
    }

    /**
     * Turns zero-based row and column indexes into one-based text: row 0, position 2 gives "r1p3".
     */
    public static String formatRowPosition(int i, int j) {
        return "r" + (i + 1) + "p" + (j + 1);
    }

    /**
     * True only for a tablet in landscape.
     */
    public static boolean isLargeScreen(Context context) {
        boolean isTablet = UiUtils.isTablet(context);
        int orientation = UiUtils.getOrientation(context);
        return isTablet && (isTablet && orientation == ORIENTATION_LANDSCAPE);
    }

    /**
     * Every call sends the screen name "Watch_Overview", the row's heading, its layout type or an
     * empty string, and the promotion bundles.
     */
    public static void logWatchEvent(String event, TileSection tileSection, ArrayList<Bundle> promotions) {
        Bundle bundle = new Bundle();
        bundle.putString("event", event);
        bundle.putString("screen_name", "Watch_Overview");
        bundle.putString("row_name", tileSection.getHeading());
        bundle.putString("display_type", tileSection.getLayoutType() != null ? tileSection.getLayoutType().toString() : "");
        bundle.putParcelableArrayList("promotions", promotions);
        // For SELECT_CONTENT the first promotion is taken as the chosen card, and its id, name and
        // slot are copied to top-level keys. Promotions must therefore hold at least one bundle
        // here.
        if (FirebaseAnalytics.Event.SELECT_CONTENT.equals(event)) {
            BaseBundle previewBundle = promotions.get(0);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, previewBundle.getString(FirebaseAnalytics.Param.ITEM_ID));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, previewBundle.getString(FirebaseAnalytics.Param.ITEM_NAME));
            bundle.putString("card_name", previewBundle.getString(FirebaseAnalytics.Param.ITEM_NAME));
            bundle.putString("card_position", previewBundle.getString(FirebaseAnalytics.Param.CREATIVE_SLOT));
        }
        AnalyticsTracker.getInstance().logEventWithUser(event, bundle);
        Log.d(logTag, "logWatchEventToDataLayer: " + bundle);
    }

    /**
     * Shows a long toast centred on screen; like any toast it must be created on a thread with a
     * looper.
     */
    public static void showUnsupportedToast(Context context) {
        Toast toast = Toast.makeText(context, "Unsupported content-type.", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }



}
