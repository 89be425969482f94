/*
 * Holds final references to nine views of a list item layout, passed in by a subclass constructor,
 * plus a protected ListViewModel field for subclasses. The constructor passes the binding
 * component, root and local field count to ViewDataBinding and stores each view under its
 * parameter's name. The parameter order differs from the field order, so a subclass must pass the
 * views in the constructor's order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ListViewModel;

public abstract class ListItemBinding extends ViewDataBinding {

    public final TextView caption;
    public final View divider;
    public final TextView label;
    public final RecyclerView recyclerView;
    public final AppCompatImageView icon;
    public final Guideline guideline;
    public final Button actionButton;
    public final View overlay;
    public final TextView subtitle;

    // Layout model
    protected ListViewModel viewModel;

    protected ListItemBinding(Object bindingComponent, View root, int localFieldCount, TextView caption, TextView label, AppCompatImageView icon, Guideline guideline, View divider, Button actionButton, RecyclerView recyclerView, TextView subtitle, View overlay) {
        super(bindingComponent, root, localFieldCount);
        this.caption = caption;
        this.label = label;
        this.icon = icon;
        this.guideline = guideline;
        this.divider = divider;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
        this.subtitle = subtitle;
        this.overlay = overlay;
    }

}
