/*
 * Binds a schedule event view model to an event card: title, series, division, location, date,
 * event number, logo text, a styled status label, and a click on the whole card. Eleven observable
 * fields of the view model, plus the view model itself, each own a registration slot and a dirty
 * bit. Their change callbacks set those bits, and executeBindings takes a snapshot of the bits and
 * refreshes only the views whose inputs changed. Setting the view model or calling invalidateAll
 * marks every view dirty, while the click listener is read only when a click happens. Changes to
 * the dirty bits are made while holding the binding's own lock.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lorbebex.android.R;

import app.callback.ClickHandler;
import schedule.ScheduleEventViewModel;
import app.ui2.BindingAdapters;

public class ScoreDetailBinding extends ScoreDetailBaseBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These two views are located by id rather than by binding tag: the guideline at index 9
        // and the barrier at index 10, matching the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 9);
        sViewsWithIds.put(R.id.barrier, 10);
    }
        /**
         * The card's root view, bindings[0], which receives the click listener.
         */
        private final ConstraintLayout rootLayout;
    /**
     * One shared listener that routes root clicks into onClick with source id 1.
     */
    private final View.OnClickListener clickListener;

    /**
     * Bits 0x1 to 0x800 follow registration slots 0 to 11 (slot n sets 1 << n); 0x1000 marks a new
     * listener and 0x2000 is the invalidate-all bit. The -1 start is replaced by 0x2000 when the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills an 11-entry array, indices 0 to 10, which the private
     * constructor unpacks.
     */
    public ScoreDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ScoreDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 passed up is the number of registration slots, 0 to 11, used by
        // updateRegistration and onFieldChange; the array entries are cast in the order of the
        // superclass constructor's parameters.
        super(bindingComponent, root, 12
            , (Barrier) bindings[10]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (Guideline) bindings[9]
            );
        // The tags only served mapBindings in finding these views, so each one is cleared once the
        // reference is held.
        this.seriesText.setTag(null);
        this.logoText.setTag(null);
        this.locationText.setTag(null);
        this.eventNumberText.setTag(null);
        this.statusText.setTag(null);
        this.dateText.setTag(null);
        this.divisionText.setTag(null);
        this.eventTitleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        // Source id 1 is passed back to onClick, which does not branch on it.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the bits instead of ORing them: 0x2000 is in every mask that
                // executeBindings checks, so this bit alone refreshes all views, and it is the
                // only bit that installs the click listener.
                dirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the listener bit 0x1000, which executeBindings clears
            // without updating views.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id: 10 goes to setListener and 15 to setViewModel. A value of the
        // wrong type throws ClassCastException, and any other id returns false so the caller knows
        // it was not handled.
        if (10 == variableId) {
            setListener((schedule.ScheduleEventViewModel.ItemClickListener) variable);
        }
        else if (15 == variableId) {
            setViewModel((schedule.ScheduleEventViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so case n marks bit 1 << n; an
        // unknown slot returns false and dirties nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEventTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSeriesName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelLinkColor((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelLocation((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelStatusColor((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelDivisionTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelStatusBackground((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelStatusLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelLogo((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModel((schedule.ScheduleEventViewModel) object, fieldId);
            case 11 :
                return onChangeViewModelEventNumber((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEventTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelEventTitle, int fieldId) {
        // fieldId 0 is the whole-object change that an ObservableField or ObservableInt sends from
        // set. Any other id is ignored and returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeriesName(androidx.databinding.ObservableField<java.lang.String> ViewModelSeriesName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLinkColor(androidx.databinding.ObservableInt ViewModelLinkColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocation(androidx.databinding.ObservableField<java.lang.String> ViewModelLocation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusColor(androidx.databinding.ObservableInt ViewModelStatusColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDivisionTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelDivisionTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusBackground(androidx.databinding.ObservableInt ViewModelStatusBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDateText(androidx.databinding.ObservableField<java.lang.String> ViewModelDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelStatusLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogo(androidx.databinding.ObservableField<java.lang.String> ViewModelLogo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(schedule.ScheduleEventViewModel ViewModel, int fieldId) {
        // For the view model itself, only a whole-object notification dirties bit 0x400;
        // per-property notifications return false, because each observable field is watched in its
        // own slot.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEventNumber(androidx.databinding.ObservableField<java.lang.String> ViewModelEventNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs for clicks on the root layout. The click is dropped silently when no listener or no
     * view model is set; otherwise the listener gets the clicked view and the view model's item.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        ScheduleEventViewModel.ItemClickListener listener = mlistener;
        ScheduleEventViewModel viewModel = mviewModel;

        if (listener != null && viewModel != null) {
            listener.onItemClick(callbackArg_0, viewModel.item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change that arrives mid-pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so every block in this pass works from the same reference.
        ScheduleEventViewModel viewModel = mviewModel;
        String eventTitleValue = null;
        String seriesNameValue = null;
        boolean seriesNameNull = false;
        int linkColorValue = 0;
        String locationValue = null;
        int statusColorValue = 0;
        String divisionTitleValue = null;
        Drawable statusBackgroundDrawable = null;
        String dateTextValue = null;
        boolean dateTextNull = false;
        String statusLabelValue = null;
        boolean statusLabelNull = false;
        String logoValue = null;
        boolean logoNull = false;
        String eventNumberValue = null;
        boolean eventNumberNull = false;

        // 0x2fff covers 0x1 to 0x800 and 0x2000 but not the listener bit 0x1000, so a pass started
        // only by setListener reads nothing and updates no view.
        if ((dirtyFlags & 0x2fffL) != 0) {
            // Each mask joins a field's own bit with 0x400 (view model replaced) and 0x2000
            // (invalidate all). Example: bits 0x1 give 0x1 & 0x2401 = 0x1, so only the title block
            // runs; bits 0x400 make every block run.
            if ((dirtyFlags & 0x2401L) != 0) {
                ObservableField<String> ViewModelEventTitle = null;
                if (viewModel != null) {
                    // read viewModel.eventTitle
                    ViewModelEventTitle = viewModel.eventTitle;
                }
                // Called even with null, which drops the slot's previous observable, so a replaced
                // or cleared view model stops driving this binding.
                updateRegistration(0, ViewModelEventTitle);
                if (ViewModelEventTitle != null) {
                    // read viewModel.eventTitle.get()
                    eventTitleValue = ViewModelEventTitle.get();
                }
            }
            if ((dirtyFlags & 0x2402L) != 0) {
                ObservableField<String> ViewModelSeriesName = null;
                if (viewModel != null) {
                    // read viewModel.seriesName
                    ViewModelSeriesName = viewModel.seriesName;
                }
                updateRegistration(1, ViewModelSeriesName);
                if (ViewModelSeriesName != null) {
                    // read viewModel.seriesName.get()
                    seriesNameValue = ViewModelSeriesName.get();
                }
                // Whether the series name is null is handed to the visibility adapter together
                // with the text.
                seriesNameNull = seriesNameValue == null;
            }
            if ((dirtyFlags & 0x2404L) != 0) {
                ObservableInt ViewModelLinkColor = null;
                if (viewModel != null) {
                    // read viewModel.linkColor
                    ViewModelLinkColor = viewModel.linkColor;
                }
                updateRegistration(2, ViewModelLinkColor);
                // The observable holds a color resource id, which is resolved to a color int
                // through the root's context and then applied to the location and date text.
                int linkColorRes = ViewModelLinkColor != null ? ViewModelLinkColor.get() : 0;
                linkColorValue = getRoot().getContext().getColor(linkColorRes);
            }
            if ((dirtyFlags & 0x2408L) != 0) {
                ObservableField<String> ViewModelLocation = null;
                if (viewModel != null) {
                    // read viewModel.location
                    ViewModelLocation = viewModel.location;
                }
                updateRegistration(3, ViewModelLocation);
                if (ViewModelLocation != null) {
                    // read viewModel.location.get()
                    locationValue = ViewModelLocation.get();
                }
            }
            if ((dirtyFlags & 0x2410L) != 0) {
                ObservableInt ViewModelStatusColor = null;
                if (viewModel != null) {
                    // read viewModel.statusColor
                    ViewModelStatusColor = viewModel.statusColor;
                }
                updateRegistration(4, ViewModelStatusColor);
                int statusColorRes = ViewModelStatusColor != null ? ViewModelStatusColor.get() : 0;
                statusColorValue = getRoot().getContext().getColor(statusColorRes);
            }
            if ((dirtyFlags & 0x2420L) != 0) {
                ObservableField<String> ViewModelDivisionTitle = null;
                if (viewModel != null) {
                    // read viewModel.divisionTitle
                    ViewModelDivisionTitle = viewModel.divisionTitle;
                }
                updateRegistration(5, ViewModelDivisionTitle);
                if (ViewModelDivisionTitle != null) {
                    // read viewModel.divisionTitle.get()
                    divisionTitleValue = ViewModelDivisionTitle.get();
                }
            }
            if ((dirtyFlags & 0x2440L) != 0) {
                ObservableInt ViewModelStatusBackground = null;
                if (viewModel != null) {
                    // read viewModel.statusBackground
                    ViewModelStatusBackground = viewModel.statusBackground;
                }
                updateRegistration(6, ViewModelStatusBackground);
                // The int is a drawable resource id, resolved through the context each time this
                // block runs.
                int statusBackgroundRes = ViewModelStatusBackground != null ? ViewModelStatusBackground.get() : 0;
                statusBackgroundDrawable = getRoot().getContext().getDrawable(statusBackgroundRes);
            }
            if ((dirtyFlags & 0x2480L) != 0) {
                ObservableField<String> ViewModelDateText = null;
                if (viewModel != null) {
                    // read viewModel.dateText
                    ViewModelDateText = viewModel.dateText;
                }
                updateRegistration(7, ViewModelDateText);
                if (ViewModelDateText != null) {
                    // read viewModel.dateText.get()
                    dateTextValue = ViewModelDateText.get();
                }
                dateTextNull = dateTextValue == null;
            }
            if ((dirtyFlags & 0x2500L) != 0) {
                ObservableField<String> ViewModelStatusLabel = null;
                if (viewModel != null) {
                    // read viewModel.statusLabel
                    ViewModelStatusLabel = viewModel.statusLabel;
                }
                updateRegistration(8, ViewModelStatusLabel);
                if (ViewModelStatusLabel != null) {
                    // read viewModel.statusLabel.get()
                    statusLabelValue = ViewModelStatusLabel.get();
                }
                statusLabelNull = statusLabelValue == null;
            }
            if ((dirtyFlags & 0x2600L) != 0) {
                ObservableField<String> ViewModelLogo = null;
                if (viewModel != null) {
                    // read viewModel.logo
                    ViewModelLogo = viewModel.logo;
                }
                updateRegistration(9, ViewModelLogo);
                if (ViewModelLogo != null) {
                    // read viewModel.logo.get()
                    logoValue = ViewModelLogo.get();
                }
                logoNull = logoValue == null;
            }
            // Slot 11 uses bit 0x800, hence the mask 0x2c00 = 0x2000 | 0x800 | 0x400.
            if ((dirtyFlags & 0x2c00L) != 0) {
                ObservableField<String> ViewModelEventNumber = null;
                if (viewModel != null) {
                    // read viewModel.eventNumber
                    ViewModelEventNumber = viewModel.eventNumber;
                }
                updateRegistration(11, ViewModelEventNumber);
                if (ViewModelEventNumber != null) {
                    // read viewModel.eventNumber.get()
                    eventNumberValue = ViewModelEventNumber.get();
                }
                eventNumberNull = eventNumberValue == null;
            }
        }
        // Each view write is guarded by the same mask used to compute its value, so no view is set
        // from the default null or 0 of a block that did not run.
        if ((dirtyFlags & 0x2402L) != 0) {
            TextViewBindingAdapter.setText(this.seriesText, seriesNameValue);
            BindingAdapters.setViewVisibility(this.seriesText, seriesNameNull);
        }
        if ((dirtyFlags & 0x2600L) != 0) {
            TextViewBindingAdapter.setText(this.logoText, logoValue);
            BindingAdapters.setViewVisibility(this.logoText, logoNull);
        }
        if ((dirtyFlags & 0x2408L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, locationValue);
        }
        // One link color drives both the location text and the date text.
        if ((dirtyFlags & 0x2404L) != 0) {
            this.locationText.setTextColor(linkColorValue);
            this.dateText.setTextColor(linkColorValue);
        }
        if ((dirtyFlags & 0x2c00L) != 0) {
            TextViewBindingAdapter.setText(this.eventNumberText, eventNumberValue);
            BindingAdapters.setViewVisibility(this.eventNumberText, eventNumberNull);
        }
        if ((dirtyFlags & 0x2500L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, statusLabelValue);
            BindingAdapters.setViewVisibility(this.statusText, statusLabelNull);
        }
        // statusText takes its text, visibility, background and text color from separate inputs,
        // and each of these is updated on its own bit.
        if ((dirtyFlags & 0x2440L) != 0) {
            ViewBindingAdapter.setBackground(this.statusText, statusBackgroundDrawable);
        }
        if ((dirtyFlags & 0x2410L) != 0) {
            this.statusText.setTextColor(statusColorValue);
        }
        if ((dirtyFlags & 0x2480L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, dateTextValue);
            BindingAdapters.setViewVisibility(this.dateText, dateTextNull);
        }
        if ((dirtyFlags & 0x2420L) != 0) {
            TextViewBindingAdapter.setText(this.divisionText, divisionTitleValue);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            TextViewBindingAdapter.setText(this.eventTitleText, eventTitleValue);
        }
        // The listener is attached only on an invalidate-all pass, which the constructor triggers;
        // clickListener never changes and reads the current listener at click time.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    /**
     * Stores the listener and sets 0x1000; executeBindings does no work for that bit, so the new
     * listener takes effect through onClick. Id 10 is the same id that setVariable accepts for it.
     */
    public void setListener(schedule.ScheduleEventViewModel.ItemClickListener Listener) {
        this.mlistener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setViewModel(schedule.ScheduleEventViewModel ViewModel) {
        // The new model is registered in slot 10 first, so its own notifications reach
        // onChangeViewModel. Bit 0x400 is in every field mask, so the next pass re-reads and
        // re-registers all eleven observables from the new model, and passing null leaves every
        // field slot unregistered.
        updateRegistration(10, ViewModel);
        this.mviewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
}
