/*
 * Abstract base that holds a RecyclerView and a protected CarouselItemViewModel field; the
 * constructor forwards the observable slot count to ViewDataBinding and stores the recycler.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.CarouselItemViewModel;

public abstract class RecyclerBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected CarouselItemViewModel viewModel;

    protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
          RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
