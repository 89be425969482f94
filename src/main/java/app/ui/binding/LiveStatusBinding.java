/*
 * Binds an event tab's status header. The title text's content and text appearance come from an
 * EventTabViewModel, a live label follows the isOn flag, and a divider follows the selected flag.
 * The view model is registered in slot 4 and its four observables in slots 0 to 3; each slot's
 * change handler ORs one dirty bit. The next executeBindings pass re-reads, re-registers and
 * applies only the parts whose bits are set. The live label's text is fixed and is written only on
 * a full invalidation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.broadcast.EventTabViewModel;
import app.ui2.BindingAdapters;

import com.lorbebex.android.R;

public class LiveStatusBinding extends StatusBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // pending rebind bits, one per observed field or variable
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;
    private final TextView liveLabel;
    private final View divider;

    public LiveStatusBinding(DataBindingComponent bindingComponent, View root) {
        // Resolves four views by index: 0 is the root, 1 the title text, 2 the live label and 3
        // the divider.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LiveStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local observable slots are reserved: one for each observed field and one for the
        // view model.
        super(bindingComponent, root, 5
                , (TextView) bindings[1]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.liveLabel = (TextView) bindings[2];
        this.liveLabel.setTag(null);
        this.divider = (View) bindings[3];
        this.divider.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 alone reaches every branch, because each view mask in executeBindings includes
            // it.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot order follows the registrations in setViewModel and executeBindings; unknown slots
        // report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableField) object, fieldId);
            case 1 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 2 :
                return onChangeIsLive((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeShowDivider((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeEvent((EventTabViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEvent(EventTabViewModel Event, int fieldId) {
        // Only field id 0 marks the bit; any other property id returns false and triggers no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLive(ObservableBoolean IsLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowDivider(ObservableBoolean ShowDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewModel(EventTabViewModel ViewModel) {
        // Observing the view model itself means a whole-object change on it sets 0x10. Every field
        // branch in executeBindings (0x31, 0x32, 0x34, 0x38) includes that bit, so all four
        // observables are then re-read.
        updateRegistration(4, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        // Property id 9 is the id accepted by setVariable.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 9 is recognised, and a value of another type fails the cast.
        if (9 == variableId) {
            setViewModel((EventTabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshotting and clearing under the lock lets changes made during this pass set new
            // bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EventTabViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelSelected = null;
        String labelText = null;
        int textAppearance;
        boolean notOn;
        boolean notSelected;

        // 0x3f is every bit in use, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0L) {
            // Registers slot 0 on the view model's label; a null model or label gives null title
            // text.
            if ((dirtyFlags & 0x31L) != 0L) {
                ObservableField label;
                if (viewModel != null) {
                    label = viewModel.label;
                } else {
                    label = null;
                }
                updateRegistration(0, label);
                if (label != null) {
                    labelText = (String) label.get();
                } else {
                    labelText = null;
                }
            } else {
                labelText = null;
            }

            // Registers slot 1 on textStyle; a missing model or value gives 0, which is passed to
            // setTextAppearance unchanged.
            if ((dirtyFlags & 0x32L) != 0L) {
                ObservableInt textStyle;
                if (viewModel != null) {
                    textStyle = viewModel.textStyle;
                } else {
                    textStyle = null;
                }
                updateRegistration(1, textStyle);
                if (textStyle != null) {
                    textAppearance = textStyle.get();
                } else {
                    textAppearance = 0;
                }
            } else {
                textAppearance = 0;
            }

            // isOn is negated before use, and a missing model or flag counts as off, so notOn is
            // then true.
            if ((dirtyFlags & 0x34L) != 0L) {
                ObservableBoolean viewModelIsOn;
                if (viewModel != null) {
                    viewModelIsOn = viewModel.isOn;
                } else {
                    viewModelIsOn = null;
                }
                updateRegistration(2, viewModelIsOn);
                notOn = !(viewModelIsOn != null ? viewModelIsOn.get() : false);
            } else {
                notOn = false;
            }

            // selected follows the same pattern: notSelected is true when the model or flag is
            // missing or false.
            if ((dirtyFlags & 0x38L) != 0L) {
                if (viewModel != null) {
                    viewModelSelected = viewModel.selected;
                }
                updateRegistration(3, viewModelSelected);
                notSelected = !(viewModelSelected != null ? viewModelSelected.get() : false);
            } else {
                notSelected = false;
            }
        } else {
            // These defaults are never applied, because each view update below tests a mask inside
            // 0x3f.
            notOn = false;
            textAppearance = 0;
            notSelected = false;
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            // setViewVisibility receives the negated isOn value for the live label.
            BindingAdapters.setViewVisibility(this.liveLabel, notOn);
        }
        if ((dirtyFlags & 0x20L) != 0L) {
            // The label text depends on no model value, so it is written only on a full rebind: a
            // fixed prefix followed by the event_status_live string.
            TextViewBindingAdapter.setText(this.liveLabel,
                    "\u00b7 " + this.liveLabel.getResources().getString(R.string.event_status_live));
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            BindingAdapters.setViewVisibility(this.divider, notSelected);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, labelText);
        }
        // setTextAppearance(int) exists only from API 23, so on older builds textStyle is ignored
        // and the layout's appearance stays.
        if ((dirtyFlags & 0x32L) != 0L && ViewDataBinding.getBuildSdkInt() >= 23) {
            this.titleText.setTextAppearance(textAppearance);
        }
    }
}
