/*
 * Feeds the home page hot drops card from a hub playlist. bindAthlete turns the first four
 * playlist ids into content items and their images, and onItemClick opens one of them after
 * logging an analytics click.
 */
package app.home;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import analytics.AnalyticsTracker;

import app.content.Content;
import app.content.HubContent;
import app.databinding.ObservableViewModel;
import app.ui2.ContentCardBinder;

import java.util.ArrayList;
import java.util.List;

public class HotDropsViewModel extends ObservableViewModel {

    public ObservableField title;
    public ObservableField subtitle;

    public ObservableField athleteOneName;
    public ObservableField athleteOneDetail;
    public ObservableField athleteTwoName;
    public ObservableField athleteTwoDetail;
    public ObservableBoolean visible;

    private List<Content> hotDrops;

    public HubContent athlete;

    public HotDropsViewModel() {
        hotDrops = new ArrayList<>();
        visible = new ObservableBoolean(true);
    }

    /**
     * A playlist with fewer than four ids hides the card and leaves the title, subtitle and image
     * fields null. Ids past the fourth are ignored.
     */
    public void bindAthlete(HubContent athlete) {
        this.athlete = athlete;

        List<String> items = athlete.getPlaylistItems();
        if (items.size() < 4) {
            visible.set(false);
            return;
        }
        this.title = new ObservableField<>(athlete.getBaseTitle());
        this.subtitle = new ObservableField<>(athlete.getDeck());

        // Entries 0 and 3 supply the name images (vertical key art image), and entries 1 and 2
        // supply the detail key art. hotDrops keeps entries in order 0 to 3.
        Content hotDrop = new Content(items.get(0));
        hotDrops.add(hotDrop);
        athleteOneName = new ObservableField<>(hotDrop.getKeyArtVerticalImageUrl());

        hotDrop = new Content(items.get(1));
        hotDrops.add(hotDrop);
        athleteOneDetail = new ObservableField<>(hotDrop.getKeyArt());

        hotDrop = new Content(items.get(2));
        hotDrops.add(hotDrop);
        athleteTwoDetail = new ObservableField<>(hotDrop.getKeyArt());

        hotDrop = new Content(items.get(3));
        hotDrops.add(hotDrop);
        athleteTwoName = new ObservableField<>(hotDrop.getKeyArtVerticalImageUrl());
    }

    /**
     * index is a position in hotDrops, 0 to 3 in playlist order, and it is also sent as the click
     * position. The click is tracked before the content opens, and an index outside the bound
     * items throws.
     */
    public void onItemClick(Context context, int index) {
        Content hotDrop = hotDrops.get(index);

        AnalyticsTracker.getInstance().trackHomepageContentClick(null, null, "content_click", null, "hot drops", hotDrop.getId(), hotDrop.getTitle(), hotDrop.getContentType().toString().toLowerCase(), null, String.valueOf(index), "yes", null);
        ContentCardBinder.onContentClick(context, hotDrop);
    }
}
