/*
 * Abstract base holding four views (an indicator, title text, icon and value text) as public final
 * fields, plus a SummaryViewModel for a subclass to set. The constructor passes the component,
 * root and observable-slot count to ViewDataBinding and stores the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.home.SummaryViewModel;

public abstract class ScoreBannerBinding extends ViewDataBinding {
    // views
    public final View indicatorView;
    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView valueText;

    // data
    protected SummaryViewModel viewModel;

    protected ScoreBannerBinding(Object bindingComponent, View root, int localFieldCount,
            View indicatorView, TextView titleText, ImageView iconImage, TextView valueText) {
        super(bindingComponent, root, localFieldCount);

        this.indicatorView = indicatorView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.valueText = valueText;
    }
}
