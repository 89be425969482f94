/*
 * Backs one row of the carousel overflow list. bind stores the item, its parent content and its
 * index, shows the title, and sets a badge icon, putting the badge's second value into tintColor.
 * onClick records the tap, then opens the item through a Content rebuilt from its id. parent is
 * passed on only when a fragment is built.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import androidx.databinding.ObservableField;

import analytics.AnalyticsTracker;
import app.content.Content;
import app.content.Event;
import app.databinding.ObservableViewModel;
import app.feed.ContentItem2;
import app.fragments.SingleActivityFragment;
import app.ui2.CarouselHelper;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;
import app.ui2.JointEventHelper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;

public class CarouselOverflowItemViewModel extends ObservableViewModel
{
    /**
     * Set by bind; onClick reads all three, so bind must run first.
     */
    ContentItem2 content;
    Content parent;
    int index;

    public ObservableField tintColor = new ObservableField<String>();
    public ObservableField title     = new ObservableField<String>();
    public ObservableField icon      = new ObservableField<Drawable>();

    public CarouselOverflowItemViewModel(){}

    public void bind(ContentItem2 content, Content parent, int index) {

        this.content = content;
        this.parent = parent;
        this.index = index;
        final Context ctx = AspApplication.getInstance().getApplicationContext();

        this.title.set(content.getTitle());

        Pair<Drawable, String> result = CarouselHelper.buildCardBadge(content, false);

        // Both parts of the badge must be present; otherwise icon and tintColor stay as they were.
        if (result.first != null && result.second != null) {
            this.icon.set(result.first);
            this.tintColor.set(result.second);
        }
    }

    public void onClick(View v) {

        // The view's context must be a SingleActivity; the cast comes before tracking, so any
        // other context fails before anything is reported.
        SingleActivity activity = (SingleActivity)v.getContext();
        AnalyticsTracker t = AnalyticsTracker.getInstance();
        // Reports the tap as "carousel overflow" with the index sent 1-based (index 0 is sent as
        // "1"), and "no" when there is no sponsor.
        t.trackHomepageContentClick(null, null,
                "content_click",
                null,
                "carousel overflow",
                content.getId(),
                content.getTitle(),
                content.getContentType().toString().toLowerCase(),
                null,
                String.valueOf(index + 1),
                content.getSponsor() != null ? content.getSponsor().getTitle() : "no",
                null);

        // Type and model come from this Content, not from the feed item.
        final Content c = new Content(content.getId());
        final Context ctx = v.getContext();

        // Links open through ContentCardBinder, and an event as the event strip opens it: its
        // joint event's page when it has one. Other types build a fragment from parent with 0. A
        // null fragment means nothing is shown.
        if (Content.ContentType2.LINK.equals(c.getContentType())) {
            ContentCardBinder.openLinkContent(ctx, c);
        } else if (c.getModel() instanceof Event) {
            Event event = (Event) c.getModel();
            if (event.getVenue() != null) {
                JointEventHelper.openJointEvent(activity, event.getVenue());
            } else {
                EventViews.openEvent(activity, event);
            }
        } else {
            SingleActivityFragment f = content.createFragment(parent, 0);
            if (f != null) {
                activity.showFragment(f);
            }
        }
    }
}
