/*
 * Binds a month header row to a ScheduleMonthViewModel. The model's title goes to subtitleText, a
 * formatted event count goes to titleText, and a background drawable goes to the root layout.
 * Setting the model registers it in observable slot 1. executeBindings then registers title,
 * selectedBackgroundRes and selectedEvent in slots 0, 2 and 3, so a change to any of them sets its
 * own dirty bit. Each pass snapshots and clears the flags, recomputes only the values whose masks
 * meet them, and writes only the matching views.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import schedule.ScheduleMonthViewModel;
import app.ui2.BindingAdapters;

public class CarouselHeaderBinding extends TwoTextBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CarouselHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CarouselHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local field slots: 0 item.title, 1 the view model, 2 item.selectedBackgroundRes, 3
        // item.selectedEvent. Layout slot 2 becomes titleText and slot 1 becomes subtitleText.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.titleText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is kept. Every mask below includes it, so a full invalidation
                // refreshes all three views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setHeaderViewModel((ScheduleMonthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeaderViewModel(ScheduleMonthViewModel HeaderViewModel) {
        // Registering in slot 1 drops the listener on any previous model in that slot and listens
        // to the new one.
        updateRegistration(1, HeaderViewModel);
        this.item = HeaderViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that variable 15 changed, before a rebind is requested.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeText((ObservableField) object, fieldId);
            case 1 :
                return onChangeHeaderViewModel((ScheduleMonthViewModel) object, fieldId);
            case 2 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 3 :
                return onChangeIndex((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeText(ObservableField Text, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderViewModel(ScheduleMonthViewModel HeaderViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIndex(ObservableInt Index, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives mid-pass sets fresh bits
        // and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScheduleMonthViewModel item = this.item;
        int itemSelectedBackgroundResGet = 0;
        ObservableInt itemSelectedBackgroundRes = null;
        Drawable itemSelectedBackground = null;
        String eventsCountText = null;
        boolean itemSelectedEventNone = false;
        String itemTitleGet;

        // 0x1f covers all five flags. If none is set, nothing is read and every view write below
        // is skipped as well.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x13 is title (0x1), model (0x2) and invalidate-all (0x10), so the title is reread
            // when it, the model, or everything changes.
            if ((dirtyFlags & 0x13L) != 0) {
                ObservableField itemTitle;
                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                } else {
                    itemTitle = null;
                }
                // Registering even a null title moves slot 0 off the old model's field, so a stale
                // title stops triggering rebinds.
                updateRegistration(0, itemTitle);
                if (itemTitle != null) {
                    itemTitleGet = (String) itemTitle.get();
                } else {
                    itemTitleGet = null;
                }
            } else {
                itemTitleGet = null;
            }
            // 0x1a is model (0x2), selected event (0x8) and invalidate-all (0x10).
            if ((dirtyFlags & 0x1aL) != 0) {
                int itemEventsCountRes;
                ObservableInt itemSelectedEvent;
                if (item != null) {
                    // read item.eventsCountRes
                    itemEventsCountRes = item.eventsCountRes;
                    // read item.selectedEvent
                    itemSelectedEvent = item.selectedEvent;
                } else {
                    itemEventsCountRes = 0;
                    itemSelectedEvent = null;
                }
                updateRegistration(3, itemSelectedEvent);
                int itemSelectedEventGet;
                if (itemSelectedEvent != null) {
                    itemSelectedEventGet = itemSelectedEvent.get();
                } else {
                    itemSelectedEventGet = 0;
                }
                // The events count resource is formatted with the selected event as its single
                // argument. For example, a selected event of 3 fills the format with 3.
                eventsCountText = getRoot().getContext().getString(itemEventsCountRes, Integer.valueOf(itemSelectedEventGet));
                // read (item.selectedEvent.get()) == (-1)
                itemSelectedEventNone = itemSelectedEventGet == -1;
            }
            // 0x16 is model (0x2), background resource (0x4) and invalidate-all (0x10).
            if ((dirtyFlags & 0x16L) != 0) {
                if (item != null) {
                    // read item.selectedBackgroundRes
                    itemSelectedBackgroundRes = item.selectedBackgroundRes;
                }
                updateRegistration(2, itemSelectedBackgroundRes);
                if (itemSelectedBackgroundRes != null) {
                    itemSelectedBackgroundResGet = itemSelectedBackgroundRes.get();
                }
                itemSelectedBackground = getRoot().getContext().getDrawable(itemSelectedBackgroundResGet);
            }
        } else {
            // With no bit set, this default only satisfies definite assignment, since every write
            // below is skipped too.
            itemTitleGet = null;
        }

        // Each view write reuses the read mask of its value, so a view is rewritten only when its
        // inputs were recomputed in this pass.
        if ((dirtyFlags & 0x1aL) != 0) {
                TextViewBindingAdapter.setText(this.titleText, eventsCountText);
                // The alpha visibility follows whether the selected event equals -1. A missing
                // field counts as 0, which gives false.
                BindingAdapters.setAlphaVisible(this.titleText, itemSelectedEventNone);
        }
        if ((dirtyFlags & 0x16L) != 0) {
                ViewBindingAdapter.setBackground(this.mboundView0, itemSelectedBackground);
        }
        if ((dirtyFlags & 0x13L) != 0) {
                // subtitleText shows item.title; a null model or a null title sets null text.
                TextViewBindingAdapter.setText(this.subtitleText, itemTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;/* flag mapping
        flag 0 (0x1L): item.title
        flag 1 (0x2L): headerViewModel
        flag 2 (0x4L): item.selectedBackgroundRes
        flag 3 (0x8L): item.selectedEvent
        flag 4 (0x10L): null
      flag mapping end*/
}
