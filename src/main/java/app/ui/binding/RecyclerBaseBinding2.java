/*
 * Abstract data-binding base exposing one RecyclerView and a bindable HeatSheetViewModel; a
 * subclass passes its mapped list view and its local field count to the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.HeatSheetViewModel;

public abstract class RecyclerBaseBinding2 extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @Bindable
    protected HeatSheetViewModel model;

    protected RecyclerBaseBinding2(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
