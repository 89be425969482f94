/*
 * Holds three card-title views (a title text, a subtitle text and an icon) plus a protected
 * CarouselOverflowItemViewModel field for subclasses to bind from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.home.CarouselOverflowItemViewModel;

public abstract class CardTitleBinding extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final TextView subtitleText;
    public final TextView titleText;

    protected CarouselOverflowItemViewModel viewModel;

    /**
     * The constructor takes the title, then the icon, then the subtitle, which differs from the
     * order of the fields.
     */
    protected CardTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, AppCompatImageView iconView, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }
}
