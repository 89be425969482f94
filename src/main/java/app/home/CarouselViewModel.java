/*
 * Builds a home carousel from a tile section. bind splits the section's items into up to five
 * cards and a short overflow list, wrapping each item in its own view model, which the two
 * AthleteList adapters map to layouts. When any item carries the archive category, the first such
 * item moves to the overflow and the cards come from the remaining items. toggleOverflow flips
 * expanded and swaps the toggle icon.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import app.content.Content;
import app.content.MediaCategory;
import app.content.TileSection;
import app.databinding.ObservableViewModel;
import app.feed.ContentItem2;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarouselViewModel extends ObservableViewModel
{
    public static String TAG = "c";

    public ObservableArrayList cards   = new ObservableArrayList<CarouselCardViewModel>();
    public app.itembinding.AthleteList cardAdapter = new app.itembinding.AthleteList().register(CarouselCardViewModel.class,
            15, R.layout.rv_item_home_carousel_card_item);

    public ObservableArrayList overflowItems = new ObservableArrayList<CarouselOverflowItemViewModel>();
    public app.itembinding.AthleteList overflowAdapter = new app.itembinding.AthleteList().register(CarouselOverflowItemViewModel.class,
            15, R.layout.rv_item_home_carousel_overflow_item);

    public ObservableField expanded = new ObservableField<Boolean>(true);
    public ObservableField toggleIcon = new ObservableField<Drawable>();
    public ObservableField count    = new ObservableField<Integer>(0);
    Content parent;

    /**
     * Each card's position comes from indexOf, which finds the first equal item, so duplicate
     * items share one position.
     */
    private List toCardModels(List<ContentItem2> items) {

        List<CarouselCardViewModel> list = new ArrayList<>(items.size());

        for (ContentItem2 ci : items) {
            CarouselCardViewModel vm = new CarouselCardViewModel();
            vm.bind(ci, items.indexOf(ci));
            list.add(vm);
        }

        return list;
    }

    private List toOverflowModels(List<ContentItem2> items) {

        List<CarouselOverflowItemViewModel> list = new ArrayList<>(items.size());

        for (ContentItem2 ci : items) {
            CarouselOverflowItemViewModel vm = new CarouselOverflowItemViewModel();
            // parent must already be set, which bind does before building either list.
            vm.bind(ci, parent, items.indexOf(ci));
            list.add(vm);
        }

        return list;
    }

    /**
     * Keeps, in order, the items that have an archive category among their children. An item with
     * two such categories is added twice, and an item with null children is skipped.
     */
    private List filterHasTag(List<ContentItem2> items) {

        List retVal = new ArrayList<ContentItem2>();

        for (int idx = 0; idx < items.size(); idx++) {

            List<MediaCategory> cats = items.get(idx).getChildren();

            if (cats == null) continue;

            for (MediaCategory media : cats) {

                if (media.categoryId.equals(MediaCategory.ARCHIVE_ID)) {
                    retVal.add(items.get(idx));
                }
            }
        }

        return retVal;
    }

    /**
     * Needs a non-empty featuredItems and removes all of them from allItems, the very list bind
     * passed in. Only the first featured item is kept, at the head of the overflow. E.g. 12 items
     * with 1 tagged: 11 remain, the cards take indices 0–4, and the overflow gets the featured
     * item plus indices 5–8.
     */
    private Pair splitItems(List<ContentItem2> featuredItems, List<ContentItem2> allItems) {

        List<ContentItem2> cards    = new ArrayList<>();
        List<ContentItem2> overflow = new ArrayList<>();

        // featured
        ContentItem2 featuredItem = featuredItems.get(0);

        // remove the featured items from the list of 'all items'
        allItems.removeAll(featuredItems);

        // fewer than 5 items left: show them all as cards
        if (allItems.size() < 5) {
            cards.addAll(allItems.subList(0, allItems.size()));
            overflow.add(featuredItem);
        } else {
            cards.addAll(allItems.subList(0, 5));
            overflow.add(featuredItem);
            overflow.addAll(allItems.subList(5, Math.min(allItems.size(), 9)));
        }

        return new Pair(cards, overflow);
    }

    public void bind(TileSection section) {

        List<ContentItem2> items = section.getItems();

        // save parent
        parent = section.getContent();

        // items carrying the archive tag
        List<ContentItem2> filteredItems = filterHasTag(items);

        if (!filteredItems.isEmpty()) {
            Pair<List<ContentItem2>, List<ContentItem2>> subsets = splitItems(filteredItems, items);

            // cards and overflowItems are appended to and never cleared, so each bind adds to what
            // is already there.
            cards.addAll(toCardModels(subsets.first));
            overflowItems.addAll(toOverflowModels(subsets.second));

        } else {

            int numItems = items.size();

            // Up to six untagged items all become cards. Beyond that, the first five are cards and
            // items from index 5 up to index 9 overflow; e.g. 8 items give an overflow of 5–7, and
            // 15 give 5–9.
            if (numItems <= 6) {
                cards.addAll(toCardModels(items));
            } else if (numItems >= 5) {

                cards.addAll(toCardModels(items.subList(0, 5)));

                int overflowCount = numItems >= 10 ? 10 : numItems;
                overflowItems.addAll(toOverflowModels(items.subList(5, overflowCount)));

            }
        }

        Context ctx = AspApplication.getInstance().getApplicationContext();

        // The hide icon matches expanded, which starts as true.
        this.toggleIcon.set(ctx.getResources().getDrawable(R.drawable.ic_carousel_overflow_hide_x));

        AspApplication.logInfo(TAG, String.format(Locale.US, "Total items: %d, Card items: %d, Overflow items: %d",
                items.size(), cards.size(), overflowItems.size()));
    }

    /**
     * A null expanded counts as collapsed, so that toggle expands. Expanding shows the hide icon;
     * collapsing shows the down arrow.
     */
    public void toggleOverflow(View view) {

        Boolean isExpanded = (Boolean) expanded.get();
        isExpanded = isExpanded == null ? Boolean.FALSE : isExpanded;

        Boolean expand = !isExpanded;

        if (!isExpanded) {
            toggleIcon.set(view.getContext().getResources().getDrawable(R.drawable.ic_carousel_overflow_hide_x));
        } else {
            toggleIcon.set(view.getContext().getResources().getDrawable(R.drawable.ic_carousel_overflow_down_arrow));
        }

        expanded.set(expand);
    }

    public void setCount(int count) {
        this.count.set(count);
    }
}
