/*
 * Abstract binding base holding two dropdown and input-layout pairs plus a ScheduleFilterViewModel
 * field for a subclass to set. It only stores the four views and passes the observable slot count
 * on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import schedule.ScheduleFilterViewModel;

public abstract class FormBindingBase extends ViewDataBinding {

    // Variable Mappings
    protected ScheduleFilterViewModel viewModel;

    /**
     * Each view is assigned once here and, being final, never replaced. localFieldsCount sets how
     * many observable slots the subclass may register.
     */
    protected FormBindingBase(Object bindingComponent, View view, int localFieldsCount
        , AutoCompleteTextView primaryDropdown
        , TextInputLayout primaryLayout
        , AutoCompleteTextView secondaryDropdown
        , TextInputLayout secondaryLayout
        ) {
        super(bindingComponent, view, localFieldsCount);
        this.primaryDropdown = primaryDropdown;
        this.primaryLayout = primaryLayout;
        this.secondaryDropdown = secondaryDropdown;
        this.secondaryLayout = secondaryLayout;
    }

    public final AutoCompleteTextView primaryDropdown;

    public final TextInputLayout primaryLayout;

    public final AutoCompleteTextView secondaryDropdown;

    public final TextInputLayout secondaryLayout;

}
