/*
 * Stores the row's views as final fields and leaves the binding work to a subclass. The subclass
 * casts the views from its layout, passes them in this order and implements the two setters.
 * ViewDataBinding receives the component, the root and the local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import schedule.ScheduleEventViewModel;

/**
 * Base of the schedule event row (rv_item_schedule_event): its views, the event view model and
 * the row click listener, in the parameter order ScoreDetailBinding passes them.
 */
public abstract class ScoreDetailBaseBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final TextView seriesText;
    public final TextView logoText;
    public final TextView locationText;
    public final TextView eventNumberText;
    public final TextView statusText;
    public final TextView dateText;
    public final TextView divisionText;
    public final TextView eventTitleText;
    public final Guideline guideline;

    /**
     * Null until a subclass's setters store them; this class never reads them.
     */
    protected ScheduleEventViewModel mviewModel;
    protected ScheduleEventViewModel.ItemClickListener mlistener;

    /**
     * Each view is stored as given, without a null check.
     */
    protected ScoreDetailBaseBinding(Object bindingComponent, View root, int localFieldCount,
            Barrier barrier, TextView seriesText, TextView logoText, TextView locationText,
            TextView eventNumberText, TextView statusText, TextView dateText, TextView divisionText,
            TextView eventTitleText, Guideline guideline) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.seriesText = seriesText;
        this.logoText = logoText;
        this.locationText = locationText;
        this.eventNumberText = eventNumberText;
        this.statusText = statusText;
        this.dateText = dateText;
        this.divisionText = divisionText;
        this.eventTitleText = eventTitleText;
        this.guideline = guideline;
    }

    /**
     * Declared here so a list can hand over the listener and the model through the base type
     * alone.
     */
    public abstract void setListener(ScheduleEventViewModel.ItemClickListener listener);

    public abstract void setViewModel(ScheduleEventViewModel viewModel);
}
