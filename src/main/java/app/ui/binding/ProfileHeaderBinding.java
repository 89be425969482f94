/*
 * Holds references to a header layout's views (a button, image views, a RecyclerView, a divider
 * and a constraint layout) plus a protected ItemListViewModel field for subclasses to set and
 * bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ItemListViewModel;

public abstract class ProfileHeaderBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ConstraintLayout contentLayout;
    public final ImageView iconImage;
    public final RecyclerView listView;
    public final View divider;
    public final AppCompatImageView startImage;
    public final AppCompatImageView endImage;
    protected ItemListViewModel viewModel;

    protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, ConstraintLayout contentLayout, ImageView iconImage, RecyclerView listView, View divider, AppCompatImageView startImage, AppCompatImageView endImage) {
        // The local field count sets how many observer slots the base binding reserves for
        // subclasses.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.listView = listView;
        this.divider = divider;
        this.startImage = startImage;
        this.endImage = endImage;
    }
}
