/*
 * Holds the views and view-model slot shared by header-plus-list layouts: a SlyTextView header and
 * a RecyclerView, both handed in by a subclass constructor from its bound views. It also keeps a
 * WatchVideoListViewModel that subclasses set and read during binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyTextView;

@SuppressWarnings("WeakerAccess")
public abstract class RecyclerHeaderBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SlyTextView headerText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    // variables
    protected app.broadcast.WatchVideoListViewModel mViewModel;

    protected RecyclerHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , SlyTextView headerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.headerText = headerText;
    }
}
