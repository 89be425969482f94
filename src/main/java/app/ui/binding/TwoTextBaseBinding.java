/*
 * Base for layouts with a title TextView and a subtitle TextView, bound to a
 * ScheduleMonthViewModel held for subclasses. The constructor only stores the two views and passes
 * on the slot count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import schedule.ScheduleMonthViewModel;

public abstract class TwoTextBaseBinding extends ViewDataBinding {

    protected ScheduleMonthViewModel item;
    public final TextView titleText;
    public final TextView subtitleText;

    protected TwoTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
