/*
 * Holds final references to a divider, a stories row view and a title text, plus a protected
 * EmptyViewModel field for subclasses. The constructor stores the three views and passes the rest
 * to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView;

import app.home.EmptyViewModel;

public abstract class StoriesWidgetBinding extends ViewDataBinding {

    public final View divider;
    public final BlazeStoriesWidgetRowView storiesRow;
    public final TextView titleText;

    protected EmptyViewModel viewModel;

    protected StoriesWidgetBinding(Object bindingComponent, View root, int localFieldCount, View divider, BlazeStoriesWidgetRowView storiesRow, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.storiesRow = storiesRow;
        this.titleText = titleText;
    }

}
