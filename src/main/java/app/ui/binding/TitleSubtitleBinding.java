/*
 * Abstract binding for a two-line layout with title and subtitle text views. It also holds two
 * nullable bindable inputs from the schedule screens: a month click listener and a single month's
 * view model. The constructor only stores the views it is given; nothing here reads the two
 * variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import schedule.ScheduleMonthViewModel;
import schedule.ScheduleMonthsViewModel;

public abstract class TitleSubtitleBinding extends ViewDataBinding {

    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @Bindable
    @Nullable
    protected ScheduleMonthsViewModel.MonthClickListener itemViewModel;
    @Bindable
    @Nullable
    protected ScheduleMonthViewModel listViewModel;

    protected TitleSubtitleBinding(
        @Nullable final Object bindingComponent,
        @NonNull final View root,
        final int localFieldId,
        final TextView subtitleText,
        final TextView titleText
    ) {
        super(bindingComponent, root, localFieldId);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

}
