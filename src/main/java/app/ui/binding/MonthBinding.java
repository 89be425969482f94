/*
 * Binds a layout made of a root ConstraintLayout and one TextView to an EmptyScheduleViewModel,
 * and keeps only the dirty-flag bookkeeping: bit 1 for a view model change and bit 2 for a full
 * refresh. executeBindings clears the flags without touching any view. setViewModel stores the
 * view model without registering for its changes or requesting a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

import schedule.EmptyScheduleViewModel;

public class MonthBinding extends TextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = (IncludedLayouts)null;
    /**
     * Maps the month_label view id to index 1, so mapBindings puts that view in bindings[1] even
     * though it has no binding tag.
     */
    private static final SparseIntArray sViews = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    static {
        sViews.put(R.id.month_label, 1);
    }

    public MonthBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViews));
    }

    private MonthBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observer slot is reserved, and the text view at index 1 is handed to the
        // parent class.
        super(bindingComponent, root, 1, (TextView)bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Replaces the initial all-bits value with bit 2 and schedules a rebind.
        this.invalidateAll();
    }

    private boolean onChangeViewModel(EmptyScheduleViewModel viewModel, int fieldId) {
        // Only field id 0 marks the slot dirty; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    public void setViewModel(EmptyScheduleViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on the flags, so a rebind only clears them, and hasPendingBindings
            // returns false afterwards.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModel((EmptyScheduleViewModel)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 15 is the only one accepted.
        if (15 == variableId) {
            this.setViewModel((EmptyScheduleViewModel)variable);
            return true;
        } else {
            return false;
        }
    }
}
