/*
 * Shows a list of items as ViewPager pages, one inflated data-binding layout per page.
 * MediaBaseBinding picks the layout and variable for each item and then binds it; PageIds supplies
 * titles. An ObservableList given to setItems is observed, and any change to it triggers a full
 * notifyDataSetChanged. Each page view is tagged with its item, and getItemPosition uses that tag
 * to tell the pager whether a page's item is still in the list and where.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter that inflates each page's layout through data binding, as ItemAdapter does for
 * rows, and titles each page through PageIds.
 */
public class BindingPagerAdapter extends PagerAdapter {

    /** Gives the title of the page at a position. */
    public interface PageIds {
        CharSequence getPageTitle(int position, Object item);
    }

    /**
     * Must be set before the first page is created; instantiateItem calls it without a null check.
     */
    private MediaBaseBinding itemBinding;
    private List items;
    private PageIds pageIds;
    private LayoutInflater inflater;

    /**
     * Every kind of list change, even a one-item move, triggers a full notifyDataSetChanged; the
     * pager then calls getItemPosition for each live page to decide which pages to keep.
     */
    private final ObservableList.OnListChangedCallback listCallback = new ObservableList.OnListChangedCallback() {
        @Override
        public void onChanged(ObservableList sender) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void setItemBinding(MediaBaseBinding itemBinding) {
        this.itemBinding = itemBinding;
    }

    /**
     * Passing the same list again returns early, so the callback is never registered twice on one
     * list.
     */
    public void setItems(List items) {
        if (this.items == items) {
            return;
        }
        // The callback is taken off the old list first, so changes to a list that was replaced no
        // longer refresh this adapter.
        if (this.items instanceof ObservableList) {
            ((ObservableList) this.items).removeOnListChangedCallback(listCallback);
        }
        if (items instanceof ObservableList) {
            ((ObservableList) items).addOnListChangedCallback(listCallback);
        }
        this.items = items;
        // Always notifies when the list changes, including when the new list is null, which makes
        // getCount return 0.
        notifyDataSetChanged();
    }

    public void setPageIds(PageIds pageIds) {
        this.pageIds = pageIds;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no PageIds every page has a null title; otherwise the title comes from the position
        // and the item at that position.
        return pageIds == null ? null : pageIds.getPageTitle(position, items.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is taken from the first container's context and reused for every later
        // page.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        Object item = items.get(position);
        // This must come before inflate: for a per-item binder, onItemBind is what sets the
        // layoutRes that the next line inflates.
        itemBinding.onItemBind(position, item);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, itemBinding.layoutRes(), container, false);
        // bind returns false when no variable is set for this item, and then there are no pending
        // bindings to run; otherwise they run at once so the page shows its data before it is
        // attached.
        if (itemBinding.bind(binding, item)) {
            binding.executePendingBindings();
        }
        View view = binding.getRoot();
        // The item tag is what getItemPosition later looks for in the list.
        view.setTag(item);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so the view and the key are the same object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Finds the item by equals through indexOf. For example, after an item is removed, its
        // page gets POSITION_NONE and the pager destroys it; an item that moved from position 2 to
        // 0 returns 0 and keeps its page.
        Object item = ((View) object).getTag();
        int index = items == null ? -1 : items.indexOf(item);
        return index < 0 ? POSITION_NONE : index;
    }
}
