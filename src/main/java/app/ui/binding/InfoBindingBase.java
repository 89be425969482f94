/*
 * Abstract base for a card binding driven by an EventCardViewModel. It keeps the view model, a
 * click listener of that model's EventClickListener type, and ten view references that subclasses
 * supply through the constructor and then bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyImageView;
import app.home.EventCardViewModel;

public abstract class InfoBindingBase extends ViewDataBinding {

    // Variable Mappings
    protected EventCardViewModel viewModel;

    /**
     * Stored separately from viewModel. Both are protected and left for subclasses to assign.
     */
    protected EventCardViewModel.EventClickListener viewModelListener;

    /**
     * Views are matched by position and stored unchanged in public final fields, so a subclass's
     * argument order must match this parameter list. localFieldsCount goes straight to
     * ViewDataBinding.
     */
    protected InfoBindingBase(Object bindingComponent, View view, int localFieldsCount
        , Barrier barrier
        , TextView captionText
        , TextView valueText
        , SlyImageView avatarImage
        , TextView statusText
        , TextView subtitleText
        , TextView primaryLabel
        , TextView secondaryLabel
        , TextView actionLabel
        , AppCompatImageView iconImage
        ) {
        super(bindingComponent, view, localFieldsCount);
        this.barrier = barrier;
        this.captionText = captionText;
        this.valueText = valueText;
        this.avatarImage = avatarImage;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.actionLabel = actionLabel;
        this.iconImage = iconImage;
    }

    public final Barrier barrier;

    public final TextView captionText;

    public final TextView valueText;

    public final SlyImageView avatarImage;

    public final TextView statusText;

    public final TextView subtitleText;

    public final TextView primaryLabel;

    public final TextView secondaryLabel;

    public final TextView actionLabel;

    public final AppCompatImageView iconImage;

}
