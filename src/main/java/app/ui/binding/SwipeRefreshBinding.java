/*
 * Abstract base holding a RecyclerView, a swipe-refresh layout and a protected ScheduleViewModel
 * item. setItem is abstract, and SwipeRecyclerBinding's version registers, stores and rebinds the
 * item.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.views.WslSwipeRefreshLayout;

import schedule.ScheduleViewModel;

public abstract class SwipeRefreshBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final WslSwipeRefreshLayout swipeRefresh;

    protected ScheduleViewModel item;

    protected SwipeRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
          RecyclerView recyclerView, WslSwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    public abstract void setItem(ScheduleViewModel item);
}
