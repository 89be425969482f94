/*
 * Abstract binding for the rankings screen that exposes its container, list and title views and
 * leaves view model binding to a subclass, such as RankingsBindingImpl.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.rankings.RankingsViewModel;

import com.ixlerex.views.SlyTextView;

public abstract class RankingsBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final SlyTextView titleText;
    protected RankingsViewModel viewModel;

    protected RankingsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, RecyclerView recyclerView, SlyTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    /**
     * RankingsBindingImpl stores the view model, registers for its changes and schedules a rebind.
     */
    public abstract void setViewModel(RankingsViewModel viewModel);
}
