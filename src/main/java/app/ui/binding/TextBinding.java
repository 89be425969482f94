/*
 * Abstract base that holds one TextView and a protected EmptyScheduleViewModel field for
 * subclasses; the constructor forwards the observable slot count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import schedule.EmptyScheduleViewModel;

public abstract class TextBinding extends ViewDataBinding {
    public final TextView textView;

    protected EmptyScheduleViewModel viewModel;

    protected TextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
