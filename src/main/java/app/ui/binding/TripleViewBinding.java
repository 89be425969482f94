/*
 * Stores header, body and footer views passed in by a subclass, with a protected UnknownAthleteRow
 * field for subclasses. The rest goes to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.broadcast.UnknownAthleteRow;

public abstract class TripleViewBinding extends ViewDataBinding {

    public final View bodyView;
    public final View footerView;
    public final View headerView;

    protected UnknownAthleteRow viewModel;

    protected TripleViewBinding(Object bindingComponent, View root, int localFieldCount, View headerView, View bodyView, View footerView) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.bodyView = bodyView;
        this.footerView = footerView;
    }

}
