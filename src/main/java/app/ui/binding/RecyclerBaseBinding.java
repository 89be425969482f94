/*
 * Base for layouts with two RecyclerViews separated by a view, plus an action Button, tied to a
 * CarouselViewModel field that subclasses set. The constructor stores the resolved views and hands
 * the observable slot count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.CarouselViewModel;

public abstract class RecyclerBaseBinding extends ViewDataBinding {

    protected CarouselViewModel adapter;
    public final RecyclerView recyclerList;
    public final View separator;
    public final RecyclerView secondList;
    public final Button actionButton;

    protected RecyclerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerList, View separator, RecyclerView secondList, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerList = recyclerList;
        this.separator = separator;
        this.secondList = secondList;
        this.actionButton = actionButton;
    }
}
