/*
 * Static helpers that set up a ViewPager's BindingPagerAdapter from a MediaBaseBinding, items and
 * page ids. Another helper wraps an ItemBinder as a MediaBaseBinding.
 */
package app.databinding2;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public abstract class ViewPagerBinding {

    public static void bindPager(ViewPager pager, MediaBaseBinding itemBinding, List items, BindingPagerAdapter adapter, BindingPagerAdapter.PageIds pageIds) {
        if (itemBinding == null) {
            throw new IllegalArgumentException("onItemBind must not be null");
        }

        BindingPagerAdapter oldAdapter = (BindingPagerAdapter) pager.getAdapter();
        // Reuse the pager's current adapter when none is given
        if (adapter == null) {
            if (oldAdapter == null) {
                adapter = new BindingPagerAdapter();
            } else {
                adapter = oldAdapter;
            }
        }
        adapter.setItemBinding(itemBinding);
        adapter.setItems(items);
        adapter.setPageIds(pageIds);

        // The adapter was already updated above, so setAdapter is only needed when the adapter
        // changed. Calling it again would reset the pager.
        if (oldAdapter != adapter) {
            pager.setAdapter(adapter);
        }
    }

    public static MediaBaseBinding itemBindingOf(ItemBinder binder) {
        return MediaBaseBinding.of(binder);
    }
}
