/*
 * Abstract data-binding base holding the ad card's container, list and title views plus the
 * bindable WatchHeatsViewModel; AdCardBinding supplies the views from its mapped array and writes
 * model in setModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlerex.views.SlyTextView;

import app.broadcast.WatchHeatsViewModel;

public abstract class AdContainerBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SlyTextView titleView;
    @Bindable
    protected WatchHeatsViewModel model;

    /**
     * localFieldCount sizes the superclass's table of observable registrations; AdCardBinding
     * passes 8.
     */
    protected AdContainerBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout container, RecyclerView recyclerView, SlyTextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }
}
