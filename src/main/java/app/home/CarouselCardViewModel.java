/*
 * Backs one carousel card. bind copies a content item's image, title, description, subtitle and
 * badge into observable fields for data binding. It then takes the meta line from a single sponsor
 * or from the item's event, and sets the video flag. On phones the title is cut on word
 * boundaries; on tablets it is kept whole. onContentClick reports the tap with the stored
 * position, then routes by a Content rebuilt from the item's id, so bind must run before a click.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import analytics.AnalyticsTracker;
import app.common.UiUtils;
import app.content.Content;
import app.content.Event;
import app.content.JointEvent;
import app.content.Sponsor;
import app.content.VenueInfo;
import app.databinding.ObservableViewModel;
import app.feed.ContentItem2;
import app.ui2.CarouselHelper;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;
import app.ui2.JointEventHelper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;

import java.util.Locale;

public class CarouselCardViewModel extends ObservableViewModel
{
    public ObservableField title         = new ObservableField<String>();
    public ObservableField description   = new ObservableField<String>();
    public ObservableField meta          = new ObservableField<String>();
    public ObservableField imageUrl      = new ObservableField<String>();
    public ObservableField subtitle      = new ObservableField<String>();
    public ObservableField styledTitle   = new ObservableField<SpannableString>();
    public ObservableField icon          = new ObservableField<Drawable>();
    public ObservableField iconText      = new ObservableField<String>();
    public ObservableBoolean singleSponsor  = new ObservableBoolean(false);
    public ObservableBoolean showVideoFlag  = new ObservableBoolean(false);

    /**
     * Zero-based index in the carousel, set by bind.
     */
    int position;
    public ContentItem2 content;

    /**
     * Keeps whole words until the running length passes the limit, then adds "...". len starts at
     * the word count, so each word's trailing space is counted. E.g. "a b c" with length 4: len
     * starts at 3, becomes 4 after "a" (not over), then 5 after "b", giving "a b ...". Empty or
     * null input is returned as is.
     */
    private String truncate(String str, int length) {
        if (TextUtils.isEmpty(str)) return str;

        String[] words = str.split("\\s+");
        StringBuilder truncated = new StringBuilder();
        int len = words.length;

        for (String w : words) {
            truncated.append(w).append(" ");
            len += w.length();
            if (len > length) {
                truncated.append("...");
                break;
            }
        }

        return truncated.toString().trim();
    }

    /**
     * Prefers the joint event from event.getVenue(), using its title and venue; otherwise it uses
     * the event's own title and getCountry(). With both present, meta becomes "title • address". A
     * missing venue or an empty title leaves meta as the title alone, which may be null.
     */
    private void bindMeta(Event event) {

        if (event == null) return;

        JointEvent je = event.getVenue();
        String title;
        VenueInfo venue;

        if (je != null) {
            title = je.getTitle();
            venue = je.getVenue();
        } else {
            title = event.getTitle();
            venue = event.getCountry();
        }

        if (!TextUtils.isEmpty(title) && venue != null) {
            this.meta.set(String.format(Locale.US, "%s \u2022 %s", title,
                    venue.getFormattedAddress(AspApplication.getInstance().getApplicationContext())));
        } else {
            this.meta.set(title);
        }
    }

    /**
     * VIDEO, LIVEVIDEO and PLAYLIST types show the video flag; every other type clears it. bind
     * calls this last, after content is set.
     */
    private void updateVideoFlag() {

        switch (content.getContentType()) {
            case VIDEO:
            case LIVEVIDEO:
            case PLAYLIST:
                this.showVideoFlag.set(true);
                break;
            default:
                this.showVideoFlag.set(false);
        }
    }


    public void bind(ContentItem2 contentItem, int position) {
        this.content    = contentItem;
        this.position   = position;

        String thumbnailUrl = contentItem.getImageUrl();
        this.imageUrl.set(thumbnailUrl);

        Context ctx = AspApplication.getInstance().getApplicationContext();

        // Tablets show the full title; other devices cut it to about 80 characters on word
        // boundaries.
        String cardTitle = UiUtils.isTablet(ctx) ? contentItem.getTitle() : truncate(contentItem.getTitle(), 80);
        SpannableString styledText = new SpannableString(cardTitle);
        this.styledTitle.set(styledText);

        String desc = contentItem.getDescription();
        this.description.set(desc);

        this.subtitle.set(contentItem.getSubtitle());


        Pair<Drawable, String> badgeData = CarouselHelper.buildCardBadge(contentItem, true);

        // The badge is applied only when both icon and text are present; otherwise icon and
        // iconText keep their earlier values.
        if (badgeData.first != null && badgeData.second != null) {
            this.icon.set(badgeData.first);
            this.iconText.set(badgeData.second);
        }

        if (contentItem.getSponsors() != null) {

            // With exactly one sponsor, meta becomes its presented-by text cut to about 46
            // characters; singleSponsor is only ever set true here.
            if (contentItem.getSponsors().size() == 1) {

                singleSponsor.set(true);

                final String p = truncate(ContentCardBinder.formatPresentedBy((Sponsor) contentItem.getSponsors().get(0), ctx), 46);
                this.meta.set(p);

            } else {
                // several sponsors: show the event's meta instead
                this.bindMeta(contentItem.getEvent());
            }

        } else {
            // A null sponsor list falls back to the event meta, just as several sponsors do.
            this.bindMeta(contentItem.getEvent());
        }

        updateVideoFlag();
    }

    public void onContentClick(View view) {

        AnalyticsTracker t = AnalyticsTracker.getInstance();
        // The reported position is 1-based. A missing sponsor is reported as "no".
        t.trackHomepageContentClick(null, null,
                "content_click",
                null,
                "carousel content",
                content.getId(),
                content.getTitle(),
                content.getContentType().toString().toLowerCase(),
                null,
                String.valueOf(position + 1),
                content.getSponsor() != null ? content.getSponsor().getTitle() : "no",
                null);

        // A Content is rebuilt from the id so that its type and model, not the feed item, decide
        // where the tap goes.
        Content c = new Content(content.getId());
        Context ctx = view.getContext();

        // MODEL content opens an event or joint event page, which needs the view's context to be a
        // SingleActivity; other model types do nothing. Any other content type goes through
        // ContentCardBinder.
        if (Content.ContentType2.MODEL.equals(c.getContentType())) {

            app.content.ContentItem2 model = c.getModel();

            switch (model.getType()) {
                case EVENT:

                    EventViews.openEvent((SingleActivity)view.getContext(), (Event) model);
                    break;
                case JOINTEVENT:
                    JointEventHelper.openJointEvent((SingleActivity)view.getContext(), (JointEvent) model);
                    break;

                default:
                    break;
            }
        } else {
            ContentCardBinder.onContentClick(ctx, c);
        }

    }
}
