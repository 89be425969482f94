/*
 * Abstract data-binding base for a refreshable list screen. It holds the recycler view and the
 * swipe-refresh layout, and it declares setters for a page presenter and a header adapter that
 * subclasses implement.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.views.WslSwipeRefreshLayout;

import app.adapters.HomeHeaderAdapter;
import app.home.HomePageViewModel;

public abstract class ListRefreshBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final WslSwipeRefreshLayout refreshLayout;

    protected HomePageViewModel presenter;

    protected HomeHeaderAdapter adapterModel;

    /**
     * Only the two view references are stored here; presenter and adapterModel stay null until a
     * setter assigns them.
     */
    protected ListRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, WslSwipeRefreshLayout refreshLayout) {
            super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public abstract void setPresenter(HomePageViewModel presenter);

    public abstract void setAdapterModel(HomeHeaderAdapter adapterModel);

}
