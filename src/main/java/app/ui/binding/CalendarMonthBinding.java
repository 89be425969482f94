/*
 * Binds a ScheduleMonthsViewModel to a RecyclerView and a spacer view. A change to the model, or
 * to its currentMonth, visible or months observables, sets a bit in mDirtyFlags. executeBindings
 * takes and clears those bits under the lock, reads only the values whose bits are set, and
 * updates only the affected views. The recycler's layout manager, snap helper and spacing
 * decoration are applied only on a full invalidation, which the constructor triggers.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BindingAdapters;

import schedule.ScheduleMonthsViewModel;

public class CalendarMonthBinding extends BaseItemBinding {
    /**
     * There are no included layouts and no id-only views, so all three views come back from
     * mapBindings by position.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    private final ConstraintLayout constraintLayout;
    private final RecyclerView recyclerView;
    private final View spacer;
    /**
     * Bits are 0x1 currentMonth, 0x2 visible, 0x4 months, 0x8 the view model itself and 0x10 full
     * rebind; the field starts with every bit set, but the constructor's invalidateAll narrows it
     * to 0x10.
     */
    private long mDirtyFlags = -1L;

    public CalendarMonthBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 3, includedLayouts, viewIds));
    }
    private CalendarMonthBinding(DataBindingComponent _bindingComponent, View root, Object[] _v) {
        // Four observable slots, numbered as in onFieldChange: 0 currentMonth, 1 visible, 2
        // months, 3 the view model.
        super(_bindingComponent, root, 4);
        this.constraintLayout = (ConstraintLayout) _v[0];
        this.constraintLayout.setTag(null);
        this.recyclerView = (RecyclerView) _v[1];
        this.recyclerView.setTag(null);
        this.spacer = (View) _v[2];
        this.spacer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the 0x10 bit is needed, because every mask tested in executeBindings contains
            // it, so this bit alone refreshes all the views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot number given to updateRegistration; each handler reacts only to
        // fieldId 0 and otherwise returns false without marking anything dirty.
        switch (localFieldId) {
            case 0:
                return onChangeCount((ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeDays((ObservableList) object, fieldId);
            case 3:
                return onChangeViewModel((ScheduleMonthsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ScheduleMonthsViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(ObservableField<Integer> Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDays(ObservableList Days, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and then clearing the flags under the lock means a change that arrives during
        // binding sets fresh bits, which the next pass handles.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean enabled = false;
        boolean enabledNot = false;
        ObservableBoolean viewModelEnabled = null;
        boolean androidDatabindingViewDataBindingDerivedBooleanEnabled = false;
        boolean androidDatabindingViewDataBindingDerivedBooleanEnabledNot = false;
        ScheduleMonthsViewModel viewModel = this.viewModel;
        ObservableList viewModelDaysAllDays = null;
        app.itembinding.AthleteList viewModelAdapter = null;
        ObservableField<Integer> viewModelCount = null;
        Integer viewModelCountGet = null;
        int viewModelCountGetIntValue1 = 0;

        // 0x19 covers full rebind, model or currentMonth; 0x1a is full rebind, model or visible;
        // 0x1c is full rebind, model or months. A visible-only change (0x2) therefore skips
        // reading currentMonth and months and touches only the two visibilities.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.currentMonth
                    viewModelCount = viewModel.currentMonth;
                }
                // Registers currentMonth in slot 0, or drops that slot when there is no model, so
                // later month changes reach onChangeCount.
                updateRegistration(0, viewModelCount);
                if (viewModelCount != null) {
                    viewModelCountGet = viewModelCount.get();
                }
                // A null month becomes 0, so with no value the list scrolls to position 0, while a
                // value of 5 scrolls to position 5.
                viewModelCountGetIntValue1 = ViewDataBinding.safeUnbox(viewModelCountGet);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.visible
                    viewModelEnabled = viewModel.visible;
                }
                updateRegistration(1, viewModelEnabled);
                if (viewModelEnabled != null) {
                    enabled = viewModelEnabled.get();
                }
                // The recycler and the spacer take opposite values: when visible is true, the
                // recycler is passed false and the spacer true.
                enabledNot = !enabled;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.months
                    viewModelDaysAllDays = viewModel.months;
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                } else {
                    // With no model, both the list and the adapter are null, and both are still
                    // passed to bindRecyclerView below.
                    viewModelDaysAllDays = null;
                }
                // Registers the months list in slot 2, so changes to the list set bit 0x4.
                updateRegistration(2, viewModelDaysAllDays);
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidDatabindingViewDataBindingDerivedBooleanEnabled = enabled ? true : false;
            androidDatabindingViewDataBindingDerivedBooleanEnabledNot = enabledNot ? true : false;

            BindingAdapters.setViewVisibility(this.recyclerView, androidDatabindingViewDataBindingDerivedBooleanEnabledNot);
            BindingAdapters.setViewVisibility(this.spacer, androidDatabindingViewDataBindingDerivedBooleanEnabled);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Runs only when bit 0x10 is set, so later model or value changes never repeat this
            // setup.
            app.databinding2.RecyclerBinding.bindLayoutManager(this.recyclerView, app.databinding2.CalendarFactory.linear(0, false));
            BindingAdapters.attachSnapHelper(this.recyclerView, true);
            BindingAdapters.addItemDecoration(this.recyclerView, "scheduleMonthSpacing", null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Re-runs when the model or currentMonth changes and scrolls smoothly to the month
            // index read above.
            BindingAdapters.smoothScrollToPosition(this.recyclerView, viewModelCountGetIntValue1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Rebinds the list whenever the model or months change, using an item binding built
            // from the model's adapter.
            app.databinding2.RecyclerBinding.bindRecyclerView(this.recyclerView, app.databinding2.ViewPagerBinding.itemBindingOf(viewModelAdapter), viewModelDaysAllDays, null, null, null);
        }
    }

    public void setViewModel(ScheduleMonthsViewModel ViewModel) {
        // Registers the model in slot 3, so whole-model changes set bit 0x8, which every
        // model-reading mask includes.
        updateRegistration(3, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // 15 is the same variable id that setVariable accepts; the notification is sent before the
        // rebind is requested.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewModel((ScheduleMonthsViewModel) variable);
        } else variableSet = false;
        return variableSet;
    }
}
