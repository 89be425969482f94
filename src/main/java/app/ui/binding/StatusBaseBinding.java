/*
 * Holds the views and view-model slot shared by status layouts: four SlyTextViews and a
 * RecyclerView, handed in by a subclass constructor in the order titleView, recyclerView,
 * valueText, subtitleText, footerText. It also keeps a protected HeatViewModel that subclasses
 * store and read during binding. The local field count goes straight to ViewDataBinding, which
 * sizes its observer slots from it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyTextView;

@SuppressWarnings("WeakerAccess")
public abstract class StatusBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SlyTextView footerText;
    @NonNull
    public final SlyTextView titleView;
    @NonNull
    public final SlyTextView subtitleText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final SlyTextView valueText;
    // variables
    protected app.broadcast.HeatViewModel mViewModel;

    protected StatusBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SlyTextView titleView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , SlyTextView valueText
        , SlyTextView subtitleText
        , SlyTextView footerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
}
