/*
 * Static helpers that set up a RecyclerView from a MediaBaseBinding, an item list and optional
 * adapter, ids and handler. Another helper installs a layout manager made by a factory for that
 * view.
 */
package app.databinding2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerBinding {

    public static void bindRecyclerView(RecyclerView view, MediaBaseBinding itemBinding, List items, ItemAdapter adapter,
                                        ItemAdapter.ItemIds itemIds, ItemAdapter.BindingHandler itemHandler) {
        // The item binding is required because the adapter uses it for every view type and every
        // bind.
        if (itemBinding == null) {
            throw new IllegalArgumentException("itemBinding must not be null");
        }
        ItemAdapter oldAdapter = (ItemAdapter) view.getAdapter();
        // Reuse the view's current adapter when none is given
        if (adapter == null) {
            if (oldAdapter == null) {
                adapter = new ItemAdapter();
            } else {
                adapter = oldAdapter;
            }
        }

        adapter.setItemBinding(itemBinding);
        adapter.setItems(items);
        adapter.setStableIds(itemIds);
        adapter.setBindingHandler(itemHandler);
        // setAdapter is skipped when the adapter is unchanged, so an adapter that was reused keeps
        // its views instead of being reset.
        if (oldAdapter != adapter) {
            view.setAdapter(adapter);
        }
    }

    public static void bindLayoutManager(RecyclerView view, CalendarFactory.LayoutManagerFactory factory) {
        view.setLayoutManager(factory.create(view));
    }
}
