/*
 * Binds a filter form with two auto-complete dropdowns to a ScheduleFilterViewModel. A new view
 * model, or a change in one of its observables, sets one bit in dirtyFlags. executeBindings later
 * snapshots and clears those bits and pushes only the affected values into the views. Bit 0x1 is
 * the view model and bits 0x2 to 0x20 are the observables registered as local fields 1 to 5. Bit
 * 0x40 is the full refresh set by invalidateAll. The two item click listeners are kept between
 * passes and pointed at the current view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;
import com.lorbebex.android.R;

import app.ui2.BindingAdapters;
import schedule.ScheduleFilterViewModel;

public class FilterFormBindingImpl extends FormBindingBase {

    // Includes ID map.
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps two view IDs to their slots in the array returned by mapBindings, so slots 3 and 4 are
     * found by ID; the other slots are found without this map.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.years_container, 3);
        viewIdMap.put(R.id.tours_container, 4);
    }

    /**
     * Kept between passes so a rebind reuses the same listener objects and only changes the
     * presenter they forward to.
     */
    private YearClickListener yearClickListener;
    private TourClickListener tourClickListener;

    /**
     * Starts with every bit set; the constructor then replaces it with 0x40 through invalidateAll.
     * It is read and changed only while holding the lock on this.
     */
    private long dirtyFlags = -1L;

    private final ConstraintLayout constraintLayout;

    public FilterFormBindingImpl(DataBindingComponent component, View root) {
        // Five slots are mapped from the root, and the private constructor casts them by position,
        // so the count and positions must match the layout.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, FilterFormBindingImpl.includedLayouts, FilterFormBindingImpl.viewIdMap));
    }

    /**
     * Each change callback only records a dirty bit and returns true when what is 0; any other
     * value is ignored and returns false.
     */
    private boolean onViewModelChanged(ScheduleFilterViewModel viewModel, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 2, the view model's selectedTour as registered in executeBindings, using
     * bit 0x4.
     */
    private boolean onHintChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 5, the tourNames list, using bit 0x20.
     */
    private boolean onToursChanged(ObservableArrayList observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 32L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 1, selectedPosition, using bit 0x2.
     */
    private boolean onInputTypeChanged(ObservableField field, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 4, selectedYear, using bit 0x10.
     */
    private boolean onSecondTextChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 3, the years list, using bit 0x8.
     */
    private boolean onYearsChanged(ObservableArrayList observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        } else return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set by callbacks while this pass runs
            // stay set for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Caches
        ScheduleFilterViewModel presenter = this.viewModel;
        int inputMode = 0;
        String secondTextValue = null;
        ObservableArrayList tourNames = null;
        YearClickListener yearItemClickListener = null;
        TourClickListener tourItemClickListener = null;
        String textValue = null;
        ObservableArrayList years = null;

        // Flags
        if ((dirtyFlags & 0x7fL) != 0L) {
            // Each mask joins one field's own bit with 0x1 and 0x40, so a new view model or a full
            // refresh re-reads every field. Example: a selectedPosition change sets 0x2; 0x2 &
            // 0x43 is non-zero, so only this block and the input type step below run.
            if ((dirtyFlags & 0x43L) != 0L) {
                ObservableField possibleInput = presenter == null ? null : presenter.selectedPosition;
                // Moves the observer for local field 1 to the current view model's field, or drops
                // it when the view model is null.
                updateRegistration(1, possibleInput);
                // A null view model or null value unboxes to 0 through safeUnbox.
                Integer unboxInput = possibleInput == null ? null : (Integer) possibleInput.get();
                // Then unbox and assign
                inputMode = ViewDataBinding.safeUnbox(unboxInput);
            }

            if ((dirtyFlags & 0x45L) != 0L) {
                ObservableField selectedTour = presenter == null ? null : presenter.selectedTour;
                updateRegistration(2, selectedTour);
                // With a null view model or value, textValue stays null and the primary dropdown's
                // text is set to null below.
                textValue = selectedTour == null ? null : (String) selectedTour.get();
            }

            if ((dirtyFlags & 0x49L) != 0L) {
                years = presenter == null ? null : presenter.years;
                // The list itself is registered, so changes to its contents reach onYearsChanged
                // and set bit 0x8.
                updateRegistration(3, years);
            }

            if ((dirtyFlags & 0x51L) != 0L) {
                ObservableField selectedYear = presenter == null ? null : presenter.selectedYear;
                updateRegistration(4, selectedYear);
                secondTextValue = selectedYear == null ? null : (String) selectedYear.get();
            }

            // Item click listeners are reused and bound to the current view model.
            if ((dirtyFlags & 0x41L) != 0L) {
                // With a null view model both listeners stay null, and the setOnItemClickListener
                // calls below clear the dropdowns' listeners. setPresenter returns the listener
                // itself for a non-null presenter.
                if (presenter != null) {
                    yearItemClickListener = this.yearClickListener;
                    if (yearItemClickListener == null) {
                        yearItemClickListener = new YearClickListener();
                        this.yearClickListener = yearItemClickListener;
                    }
                    yearItemClickListener = yearItemClickListener.setPresenter(presenter);
                    tourItemClickListener = this.tourClickListener;
                    if (tourItemClickListener == null) {
                        tourItemClickListener = new TourClickListener();
                        this.tourClickListener = tourItemClickListener;
                    }
                    tourItemClickListener = tourItemClickListener.setPresenter(presenter);
                }
            }

            if ((dirtyFlags & 0x61L) != 0L) {
                tourNames = presenter == null ? null : presenter.tourNames;
                updateRegistration(5, tourNames);
            }
        }

        // Binding adapters and listeners
        if ((dirtyFlags & 0x45L) != 0L) {
            TextViewBindingAdapter.setText(this.primaryDropdown, textValue);
        }

        if ((dirtyFlags & 0x43L) != 0L) {
            // The input type goes to both dropdowns, but only when the build SDK int reported by
            // ViewDataBinding is 3 or more.
            if (ViewDataBinding.getBuildSdkInt() >= 3) {
                this.primaryDropdown.setInputType(inputMode);
                this.secondaryDropdown.setInputType(inputMode);
            }
        }

        if ((dirtyFlags & 0x41L) != 0L) {
            // The tour listener goes on the dropdown that receives tourNames, and the year
            // listener on the one that receives years.
            this.primaryDropdown.setOnItemClickListener(tourItemClickListener);
            this.secondaryDropdown.setOnItemClickListener(yearItemClickListener);
        }

        if ((dirtyFlags & 0x61L) != 0L) {
            BindingAdapters.setAutoCompleteItems(this.primaryDropdown, tourNames);
        }

        if ((dirtyFlags & 0x51L) != 0L) {
            TextViewBindingAdapter.setText(this.secondaryDropdown, secondTextValue);
        }

        if ((dirtyFlags & 0x49L) != 0L) {
            BindingAdapters.setAutoCompleteItems(this.secondaryDropdown, years);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one set by a field change that no pass has
            // handled yet.
            if (this.dirtyFlags != 0L)
                return true;
        }
        return false;
    }

    /**
     * Registers the view model as local field 0 so its own notifications set bit 0x1. It then
     * marks that bit, notifies property id 17 (the id setVariable accepts) and schedules a pass.
     */
    public void setViewModel(ScheduleFilterViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits instead of adding to them; 0x40 alone is enough because every mask
            // in executeBindings includes it.
            this.dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object bindable, int callerType) {
        // Case numbers are the local field ids passed to updateRegistration and must stay in step
        // with the bit each callback sets.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((ScheduleFilterViewModel) bindable, callerType);
            case 1:
                return onInputTypeChanged((ObservableField) bindable, callerType);
            case 2:
                return onHintChanged((ObservableField) bindable, callerType);
            case 3:
                return onYearsChanged((ObservableArrayList) bindable, callerType);
            case 4:
                return onSecondTextChanged((ObservableField) bindable, callerType);
            case 5:
                return onToursChanged((ObservableArrayList) bindable, callerType);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // Only variable id 17, the view model, is accepted; any other id returns false.
        if (17 == variableId) {
            setViewModel((ScheduleFilterViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private FilterFormBindingImpl(DataBindingComponent component, View root, Object[] results) {
        // Slots 1 to 4 go to the base class by position; 6 is the number of local fields, ids 0 to
        // 5.
        super(component, root, 6, (AutoCompleteTextView) results[2], (TextInputLayout) results[4], (AutoCompleteTextView) results[1], (TextInputLayout) results[3]);
        this.constraintLayout = (ConstraintLayout) results[0];
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.constraintLayout.setTag((Object) null);
        this.primaryDropdown.setTag((Object) null);
        this.secondaryDropdown.setTag((Object) null);
        super.setRootTag(root);
        // Runs last so the first pass, with bit 0x40, binds every view.
        this.invalidateAll();
    }

    public static class TourClickListener implements AdapterView.OnItemClickListener {

        private ScheduleFilterViewModel presenter;

        /**
         * Returns this for a non-null presenter and null otherwise, so the result can go straight
         * to setOnItemClickListener.
         */
        public TourClickListener setPresenter(ScheduleFilterViewModel presenter) {
            this.presenter = presenter;
            return presenter == null ? null : this;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Forwards the click unchanged. The presenter must be set, and executeBindings only
            // installs this listener after setting a non-null one.
            this.presenter.onTourSelected(parent, view, position, id);
        }

    }

    public static class YearClickListener implements AdapterView.OnItemClickListener {

        private ScheduleFilterViewModel presenter;

        public YearClickListener setPresenter(ScheduleFilterViewModel presenter) {
            this.presenter = presenter;
            return presenter == null ? null : this;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            this.presenter.onYearSelected(parent, view, position, id);
        }

    }

}
