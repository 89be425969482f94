/*
 * Abstract data-binding base for a row of six views (divider, title and subtitle text, container,
 * separator, arrow icon) with a bindable VideoPlaylistViewModel set by a subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.home.VideoPlaylistViewModel;

public abstract class ScheduleBaseBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final View separator;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @Bindable
    protected VideoPlaylistViewModel model;

    /**
     * The parameter order differs from the field order. Subclasses must pass divider, titleText,
     * subtitleText, container, separator and arrowIcon in this order, because swapping the two
     * TextView arguments still compiles.
     */
    protected ScheduleBaseBinding(Object bindingComponent, View root, int localFieldCount, View divider, TextView titleText, TextView subtitleText, ConstraintLayout container, View separator, ImageView arrowIcon) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
        this.separator = separator;
        this.arrowIcon = arrowIcon;
    }
}
