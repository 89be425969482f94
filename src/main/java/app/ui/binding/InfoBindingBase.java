package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyImageView;
import app.home.EventCardViewModel;

/**
 * Holds the event card views plus two variables: the EventCardViewModel and one of its Items.
 */
public abstract class InfoBindingBase extends ViewDataBinding {

    // Variable Mappings
    protected EventCardViewModel viewModel;

    protected EventCardViewModel.Item item;

    protected InfoBindingBase(Object bindingComponent, View view, int localFieldsCount
        , Barrier barrier
        , TextView captionText
        , TextView captionValue
        , SlyImageView iconImage
        , TextView statusText
        , TextView subtitleText
        , TextView titleText
        , TextView detailText
        , TextView detailValue
        , AppCompatImageView titleAlignImage
        ) {
        // Each view is stored once in a final field. Several arguments are TextViews, so swapping
        // two of them still compiles but binds the wrong view.
        super(bindingComponent, view, localFieldsCount);
        this.barrier = barrier;
        this.captionText = captionText;
        this.captionValue = captionValue;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.detailText = detailText;
        this.detailValue = detailValue;
        this.titleAlignImage = titleAlignImage;
    }

    public final Barrier barrier;

    public final TextView captionText;

    public final TextView captionValue;

    public final SlyImageView iconImage;

    public final TextView statusText;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView detailText;

    public final TextView detailValue;

    public final AppCompatImageView titleAlignImage;

}
