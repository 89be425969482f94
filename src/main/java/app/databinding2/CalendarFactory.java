/*
 * Builds RecyclerView layout managers lazily: each factory keeps only its settings and creates a
 * new LayoutManager, using the RecyclerView's own context, when create is called. Because every
 * call returns a fresh manager, one factory can serve many RecyclerViews, whereas a LayoutManager
 * instance can be attached to only one.
 */
package app.databinding2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout-manager factories that bindings hand to RecyclerBinding.bindLayoutManager.
 */
public final class CalendarFactory {

    private CalendarFactory() {
    }

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }

    /** A vertical list. */
    public static LayoutManagerFactory linear() {
        // LinearLayoutManager with only a context lays out vertically and not reversed.
        return recyclerView -> new LinearLayoutManager(recyclerView.getContext());
    }

    public static LayoutManagerFactory linear(final int orientation, final boolean reverseLayout) {
        return recyclerView -> new LinearLayoutManager(recyclerView.getContext(), orientation, reverseLayout);
    }

    /**
     * spanCount is captured as given; GridLayoutManager rejects a count below 1 when create runs,
     * not when the factory is made.
     */
    public static LayoutManagerFactory grid(final int spanCount) {
        return recyclerView -> new GridLayoutManager(recyclerView.getContext(), spanCount);
    }
}
