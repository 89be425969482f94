/*
 * Holds the row's views as final fields for a subclass, which casts them from its layout and
 * passes them in. The constructor only stores them and hands the binding component, the root and
 * the local field count to ViewDataBinding. The subclass implements setViewModel and decides how
 * the countdown reaches the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.home.CountdownViewModel;

/**
 * Base of the home countdown row (rv_item_home_widget): its views and the CountdownViewModel
 * variable, in the parameter order ResultsRowBinding passes them.
 */
public abstract class RowBindingBase extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final TextView daysText;
    public final TextView daysValueText;
    public final View backgroundView;
    public final TextView hoursLabel;
    public final TextView hoursText;
    public final TextView hoursValueText;
    public final TextView minutesLabel;
    public final TextView minutesText;
    public final TextView minutesValueText;
    public final TextView secondsLabel;
    public final TextView secondsText;
    public final TextView subtitleText;
    public final Guideline guideline;
    public final View linkView;

    /**
     * Null until a subclass stores one; this class never reads or writes it.
     */
    protected CountdownViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots the subclass may register; each view is
     * stored as given, with no null check.
     */
    protected RowBindingBase(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout rootLayout, TextView daysText, TextView daysValueText, View backgroundView,
            TextView hoursLabel, TextView hoursText, TextView hoursValueText, TextView minutesLabel,
            TextView minutesText, TextView minutesValueText, TextView secondsLabel, TextView secondsText,
            TextView subtitleText, Guideline guideline, View linkView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.daysText = daysText;
        this.daysValueText = daysValueText;
        this.backgroundView = backgroundView;
        this.hoursLabel = hoursLabel;
        this.hoursText = hoursText;
        this.hoursValueText = hoursValueText;
        this.minutesLabel = minutesLabel;
        this.minutesText = minutesText;
        this.minutesValueText = minutesValueText;
        this.secondsLabel = secondsLabel;
        this.secondsText = secondsText;
        this.subtitleText = subtitleText;
        this.guideline = guideline;
        this.linkView = linkView;
    }

    /**
     * Declared here so that code holding a RowBindingBase can set the model without knowing the
     * concrete row binding.
     */
    public abstract void setViewModel(CountdownViewModel viewModel);
}
