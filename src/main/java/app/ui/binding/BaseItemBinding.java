/*
 * Abstract data-binding base that keeps a schedule months view model for subclasses and passes its
 * setup straight to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import schedule.ScheduleMonthsViewModel;

public abstract class BaseItemBinding extends ViewDataBinding {
    protected ScheduleMonthsViewModel viewModel;

    protected BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
