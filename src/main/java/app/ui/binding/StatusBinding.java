/*
 * Abstract binding for a status tab layout, with one title text view and a bindable
 * EventTabViewModel. HeatSheetBinding holds two of these and feeds each its own model through
 * setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.broadcast.EventTabViewModel;

public abstract class StatusBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @Bindable
    @Nullable
    protected EventTabViewModel viewModel;

    protected StatusBinding(
        @Nullable final Object bindingComponent,
        @NonNull final View root,
        final int localFieldId,
        final TextView titleText
    ) {
        super(bindingComponent, root, localFieldId);
        this.titleText = titleText;
    }

    /**
     * HeatSheetBinding calls this from executeBindings and may pass null.
     */
    public abstract void setViewModel(@Nullable final EventTabViewModel viewModel);


}
