/*
 * Binds an event card layout to an EventCardViewModel and a click listener. Nine observables of
 * the view model are registered as local fields 0 to 8, and the view model itself as field 9. Each
 * change sets its own dirty bit, and executeBindings re-reads only the fields whose bit, the view
 * model bit 0x200 or the full refresh bit 0x800 is set. Visibility flags are derived from the
 * values read before the adapters run. Clicks on the root layout go through ClickHandler to
 * onClick, which reads the listener and model at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.R;

import app.callback.ClickHandler;
import app.home.EventCardViewModel;
import app.ui2.BindingAdapters;

public class ScheduleItemBindingImpl extends InfoBindingBase implements ClickHandler.ClickCallback {

    // Included layouts and view ID map.
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap;

    // 11 bindings are mapped, only the barrier at index 10 is looked up by its ID.
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.barrier, 10);
    }

    /**
     * Bits 0x1 to 0x100 are local fields 0 to 8, 0x200 the view model, 0x400 the click listener
     * and 0x800 a full refresh. Starts with every bit set; the constructor's invalidateAll
     * replaces it with 0x800.
     */
    private long dirtyFlags = -1L;

    private final ConstraintLayout constraintLayout;

    // Forwards clicks on the root layout to onClick.
    private final View.OnClickListener clickListener;

    public ScheduleItemBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 11, ScheduleItemBindingImpl.includedLayouts, ScheduleItemBindingImpl.viewIdMap));
    }

    /**
     * Bit 0x200 is in every read mask, so a view model notification re-reads all nine fields.
     */
    private boolean onViewModelChanged(EventCardViewModel viewModel, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 1, roundLabel, using bit 0x2.
     */
    private boolean onSubtitleChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 8, venueDetails, using bit 0x100.
     */
    private boolean onFooterChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 3, venue, using bit 0x8.
     */
    private boolean onCaptionChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 5, division, using bit 0x20.
     */
    private boolean onLabelChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 7, statusText, using bit 0x80.
     */
    private boolean onStatusChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks local field 4, statusColor, using bit 0x10.
     */
    private boolean onAltColorChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        return true;
    }
    /**
     * Tracks local field 2, statusDefaultColor, using bit 0x4.
     */
    private boolean onColorChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Tracks local field 0, headline, using bit 0x1.
     */
    private boolean onTitleChanged(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    /**
     * Tracks local field 6, location, using bit 0x40.
     */
    private boolean onDescriptionChanged(ObservableField observable, int what) {
        if (what == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override // from ClickCallback
    public final void onClick(int what, View view) {
        EventCardViewModel.EventClickListener listener = this.viewModelListener;
        EventCardViewModel model = this.viewModel;
        if (listener != null && model != null) {
            listener.onClick(view, model.item);
        }
    }

    @Override
    protected void executeBindings() {

        // Take a snapshot of the dirty flags and reset them.
        long dirtyFlags;
        // Snapshot and clear under the lock, so changes that arrive during this pass set bits for
        // the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Caches layout model properties.
        EventCardViewModel model = this.viewModel;
        String title = null;
        String subtitleText = null;
        boolean subtitleLabelVisible = false;
        int secondaryLabelColor = 0x0;
        String primaryLabelText = null;
        int actionLabelColor = 0x0;
        String caption = null;
        boolean footerLabelVisible = false;
        String avatar = null;
        boolean locationEmpty = false;
        String statusText = null;
        boolean live = false;
        boolean statusMissing = false;
        boolean statusTextVisible = false;
        String captionText = null;
        boolean primaryLabelVisible = false;

        // 0xbff covers every bit except 0x400, so a call to setClickHandler alone reads no field.
        if ((dirtyFlags & 0xbffL) != 0L) {
            // Only the changed observables are read.

            if ((dirtyFlags & 0xa01L) != 0L) {
                // Each mask joins one field's bit with 0xa00, the view model and full refresh
                // bits. Example: a new round label sets 0x2; 0x2 & 0xa02 is non-zero, so only
                // roundLabel is read and only valueText changes.
                ObservableField headline = model != null ? model.headline : null;
                updateRegistration(0, headline);
                title = headline != null ? (String) headline.get() : null;
            }

            if ((dirtyFlags & 0xa02L) != 0L) {
                ObservableField roundLabel = model != null ? model.roundLabel : null;
                updateRegistration(1, roundLabel);
                subtitleText = roundLabel != null ? (String) roundLabel.get() : null;
                // The flag passed to setViewVisibility is true exactly when the text is null.
                subtitleLabelVisible = subtitleText == null;
            }

            if ((dirtyFlags & 0xa04L) != 0L) {
                ObservableInt statusDefaultColor = model != null ? model.statusDefaultColor : null;
                updateRegistration(2, statusDefaultColor);
                secondaryLabelColor = statusDefaultColor != null ? statusDefaultColor.get() : 0;
                // The observed int is used as a color resource id and resolved through the root
                // view's Context. The resolved color goes to secondaryLabel and subtitleText
                // below.
                secondaryLabelColor = getRoot().getContext().getColor(secondaryLabelColor);
            }

            if ((dirtyFlags & 0xa08L) != 0L) {
                ObservableField venue = model != null ? model.venue : null;
                updateRegistration(3, venue);
                primaryLabelText = venue != null ? (String) venue.get() : null;
            }

            if ((dirtyFlags & 0xa10L) != 0L) {
                ObservableInt statusColor = model != null ? model.statusColor : null;
                updateRegistration(4, statusColor);
                actionLabelColor = statusColor != null ? statusColor.get() : 0;
                // Same resolution as above; the resulting color goes to actionLabel and
                // statusText.
                actionLabelColor = getRoot().getContext().getColor(actionLabelColor);
            }

            if ((dirtyFlags & 0xa20L) != 0L) {
                ObservableField division = model != null ? model.division : null;
                updateRegistration(5, division);
                caption = division != null ? (String) division.get() : null;
                // The flag is true exactly when the division text is null.
                footerLabelVisible = caption == null;
            }

            if ((dirtyFlags & 0xa40L) != 0L) {
                ObservableField location = model != null ? model.location : null;
                updateRegistration(6, location);
                avatar = location != null ? (String) location.get() : null;
                // True only for a non-null string equal to the empty string; a null location gives
                // false.
                locationEmpty = avatar != null ? avatar.equals("") : false;
            }

            if ((dirtyFlags & 0xa80L) != 0L) {
                ObservableField status = model != null ? model.statusText : null;
                updateRegistration(7, status);
                statusText = status != null ? (String) status.get() : null;
                // Example: "WATCH LIVE" gives live true, statusMissing false and statusTextVisible
                // false. Null gives live false, statusMissing true and statusTextVisible true. Any
                // other text gives live false, statusMissing false and statusTextVisible true.
                live = statusText != null ? statusText.equals("WATCH LIVE") : false;
                statusMissing = statusText == null;
                dirtyFlags |= statusMissing ? 0x2000L : 0x1000L;
                statusTextVisible = !live;
            }

            if ((dirtyFlags & 0xb00L) != 0L) {
                ObservableField venueDetails = model != null ? model.venueDetails : null;
                updateRegistration(8, venueDetails);
                captionText = venueDetails != null ? (String) venueDetails.get() : null;
                // The flag is true exactly when the venue details text is null.
                primaryLabelVisible = captionText == null;
            }
        }

        // Derived only when the status block ran: true for a null status or "WATCH LIVE", false
        // for any other text, and false when the status bits are clear.
        boolean actionLabelVisible = (dirtyFlags & 0xa80L) != 0L ? (statusMissing ? true : live) : false;

        // Custom binding adapters
        if ((dirtyFlags & 0xa02L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, subtitleText);
            BindingAdapters.setViewVisibility(this.valueText, subtitleLabelVisible);
        }

        if ((dirtyFlags & 0xb00L) != 0L) {
            TextViewBindingAdapter.setText(this.primaryLabel, captionText);
            BindingAdapters.setViewVisibility(this.primaryLabel, primaryLabelVisible);
        }

        if ((dirtyFlags & 0xa40L) != 0L) {
            BindingAdapters.loadNetworkImage(this.avatarImage, avatar);
            // The same string is used both for the image load and for the empty check that drives
            // the visibility flag.
            BindingAdapters.setViewVisibility(this.avatarImage, locationEmpty);
        }

        if ((dirtyFlags & 0xa08L) != 0L) {
            TextViewBindingAdapter.setText(this.secondaryLabel, primaryLabelText);
        }

        if ((dirtyFlags & 0xa04L) != 0L) {
            this.secondaryLabel.setTextColor(secondaryLabelColor);
            // subtitleText gets this color here and its text and visibility from the division
            // block below, so both masks affect that one view.
            this.subtitleText.setTextColor(secondaryLabelColor);
        }

        if ((dirtyFlags & 0xa80L) != 0L) {
            TextViewBindingAdapter.setText(this.actionLabel, statusText);
            BindingAdapters.setViewVisibility(this.actionLabel, actionLabelVisible);
            TextViewBindingAdapter.setText(this.statusText, statusText);
            BindingAdapters.setViewVisibility(this.statusText, statusTextVisible);
            // iconImage receives the same flag as statusText.
            BindingAdapters.setViewVisibility(this.iconImage, statusTextVisible);
        }

        if ((dirtyFlags & 0xa10L) != 0L) {
            this.actionLabel.setTextColor(actionLabelColor);
            this.statusText.setTextColor(actionLabelColor);
        }

        if ((dirtyFlags & 0xa20L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, caption);
            BindingAdapters.setViewVisibility(this.subtitleText, footerLabelVisible);
        }

        if ((dirtyFlags & 0xa01L) != 0L) {
            TextViewBindingAdapter.setText(this.captionText, title);
        }

        if ((dirtyFlags & 0x800L) != 0L) {
            // Attached only on a full refresh, which the constructor triggers. It never needs to
            // be replaced, because onClick reads the current listener.
            this.constraintLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including bit 0x400 from setClickHandler.
            if (this.dirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 is in every mask, so the pass binds all views and attaches the root click
            // listener.
            this.dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * Stores the listener and sets bit 0x400, but no bind step depends on it, since onClick reads
     * the field directly. It notifies property id 10.
     */
    public void setClickHandler(EventCardViewModel.EventClickListener listener) {
        this.viewModelListener = listener;
        synchronized (this) {
            this.dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Registers the view model as local field 9 so its notifications set bit 0x200, then notifies
     * property id 15 and schedules a pass.
     */
    public void setViewModel(EventCardViewModel viewModel) {
        updateRegistration(9, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object bindable, int callerType) {
        // Case numbers are the ids passed to updateRegistration in executeBindings and
        // setViewModel.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((ObservableField) bindable, callerType);
            case 1:
                return onSubtitleChanged((ObservableField) bindable, callerType);
            case 2:
                return onColorChanged((ObservableInt) bindable, callerType);
            case 3:
                return onCaptionChanged((ObservableField) bindable, callerType);
            case 4:
                return onAltColorChanged((ObservableInt) bindable, callerType);
            case 5:
                return onLabelChanged((ObservableField) bindable, callerType);
            case 6:
                return onDescriptionChanged((ObservableField) bindable, callerType);
            case 7:
                return onStatusChanged((ObservableField) bindable, callerType);
            case 8:
                return onFooterChanged((ObservableField) bindable, callerType);
            case 9:
                return onViewModelChanged((EventCardViewModel) bindable, callerType);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // Id 10 is the click listener and id 15 the view model; other ids return false.
        if (10 == variableId) {
            setClickHandler((EventCardViewModel.EventClickListener) value);
        } else if (15 == variableId) {
            setViewModel((EventCardViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slots are cast by position into the base class's views; slot 0 is the root layout and slot
     * 10 the barrier. 10 is the local field count, covering ids 0 to 9.
     */
    private ScheduleItemBindingImpl(DataBindingComponent component, View root, Object[] results) {
        // results are from `mapBindings`
        super(component, root, 10, (Barrier) results[10], (TextView) results[2], (TextView) results[9], (SlyImageView) results[8], (TextView) results[6], (TextView) results[4], (TextView) results[5], (TextView) results[7], (TextView) results[1], (AppCompatImageView) results[3]);

        // Clearing the tags removes the markers mapBindings used to find these views.
        this.valueText.setTag((Object) null);
        this.primaryLabel.setTag((Object) null);
        this.avatarImage.setTag((Object) null);
        this.secondaryLabel.setTag((Object) null);
        this.actionLabel.setTag((Object) null);
        this.statusText.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.captionText.setTag((Object) null);

        this.constraintLayout = (ConstraintLayout) results[0];
        this.constraintLayout.setTag((Object) null);
        this.iconImage.setTag((Object) null);

        super.setRootTag(root);
        // Created before invalidateAll so the first full refresh pass has a listener to attach;
        // ClickHandler gets this callback and the id 1.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

}
