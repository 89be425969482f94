/*
 * Binds one schedule month row. The root layout's background, a count line and a title line come
 * from a ScheduleMonthViewModel, and taps on the root go to a month-click listener. Setters and
 * observable callbacks only OR bits into dirtyFlags and request a rebind; executeBindings later
 * takes and clears those bits under the lock and updates only the views whose bits are set.
 * Observables are registered in four local slots: 0 is the background resource, 1 the title, 2 the
 * details object and 3 the selected event count, and each slot maps to one dirty bit. The click
 * listener is attached only on a full invalidation.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ui2.BindingAdapters;
import app.callback.ClickHandler;
import schedule.ScheduleMonthViewModel;
import schedule.ScheduleMonthsViewModel;

public class EventItemBinding extends TitleSubtitleBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // pending rebind bits, one per observed field or variable
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;
    private final View.OnClickListener clickListener;

    public EventItemBinding(DataBindingComponent bindingComponent, View root) {
        // Resolves the row's three views by binding index: 0 is the root, 1 the subtitle and 2 the
        // title, and the private constructor casts them by those indexes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private EventItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local observable slots are reserved, matching the four onFieldChange cases; index 2
        // becomes titleText and index 1 subtitleText.
        super(bindingComponent, root, 4
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.titleText.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.subtitleText.setTag(null);
        // Tags are cleared once the views have been resolved, and setRootTag attaches this binding
        // to the root view.
        setRootTag(root);
        // Source id 1 is handed back to onClick, which ignores it because the root is the only
        // clickable view here.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR is enough, because every view mask tested in
            // executeBindings includes 0x20.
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
            // Any set bit counts as pending, including the listener bit alone.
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
        // Slot ids match the updateRegistration calls; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField) object, fieldId);
            case 2 :
                return onChangeDetails((ScheduleMonthViewModel) object, fieldId);
            case 3 :
                return onChangeFlagCount((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetails(ScheduleMonthViewModel Details, int fieldId) {
        // Only a change reported with field id 0 marks the bit; a notification for any other
        // property id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagCount(ObservableInt FlagCount, int fieldId) {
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
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(ScheduleMonthsViewModel.MonthClickListener ViewModel) {
        // The listener is not observed and no view reads it. onClick reads this field when the
        // root is tapped, so a pass caused only by bit 0x10 updates no views.
        this.itemViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        // Property id 10 is the same id setVariable accepts for this listener.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setDetails(ScheduleMonthViewModel Details) {
        // Moves the slot-2 observation from any previous details object to this one, or drops it
        // when Details is null.
        updateRegistration(2, Details);
        this.listViewModel = Details;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 10 and 15 go to the typed setters, where a value of the wrong type fails the cast;
        // any other id returns false.
        if (10 == variableId) {
            setViewModel((ScheduleMonthsViewModel.MonthClickListener) variable);
        }
        else if (15 == variableId) {
            setDetails((ScheduleMonthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(int sourceId, View view) {
        ScheduleMonthsViewModel.MonthClickListener viewModel = this.itemViewModel;
        ScheduleMonthViewModel details = this.listViewModel;
        // A tap does nothing until the listener, the details and the details' month observable are
        // all present. The month is read at tap time, not cached from the last binding pass.
        if (viewModel != null && details != null) {
            ObservableInt month = details.month;
            if (month != null) {
                viewModel.onMonthClicked(month.get());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits under the lock means a change that arrives while views are
        // being updated sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ScheduleMonthViewModel details = this.listViewModel;
        ObservableInt flagCount = null;
        String countText = null;
        boolean flagCountUnset = false;
        Drawable background;
        String detailsTitle;

        // 0x2f covers every bit whose view update needs data from details, so a pass caused only
        // by the listener bit skips this block.
        if ((dirtyFlags & 0x2fL) != 0L) {
            // Re-registers slot 0 on the current details' backgroundRes, so a later change to that
            // observable sets bit 0x1. A missing details object or observable gives resource id 0.
            if ((dirtyFlags & 0x25L) != 0L) {
                ObservableInt count;
                if (details != null) {
                    count = details.backgroundRes;
                } else {
                    count = null;
                }
                updateRegistration(0, count);
                int countValue = count != null ? count.get() : 0;
                background = getRoot().getContext().getDrawable(countValue);
            } else {
                background = null;
            }

            // Reads the text for subtitleText and registers slot 1 on the title field; a missing
            // details object or title yields null text.
            if ((dirtyFlags & 0x26L) != 0L) {
                ObservableField title;
                if (details != null) {
                    title = details.title;
                } else {
                    title = null;
                }
                updateRegistration(1, title);
                if (title != null) {
                    detailsTitle = (String) title.get();
                } else {
                    detailsTitle = null;
                }
            } else {
                detailsTitle = null;
            }

            // Builds the text for titleText by using the plain-int eventsCountRes as a format
            // resource and filling it with the selectedEvent value. For selectedEvent 3 it calls
            // getString(eventsCountRes, 3) and flagCountUnset stays false; for -1 the string is
            // still built but flagCountUnset becomes true. Without details, both values fall back
            // to 0.
            if ((dirtyFlags & 0x2cL) != 0L) {
                int countRes;
                if (details != null) {
                    countRes = details.eventsCountRes;
                    flagCount = details.selectedEvent;
                } else {
                    countRes = 0;
                }
                updateRegistration(3, flagCount);
                int flagCountValue;
                if (flagCount != null) {
                    flagCountValue = flagCount.get();
                } else {
                    flagCountValue = 0;
                }
                countText = getRoot().getContext().getString(countRes, Integer.valueOf(flagCountValue));
                if (flagCountValue == -1) {
                    flagCountUnset = true;
                }
            }
        } else {
            detailsTitle = null;
            background = null;
        }
        // titleText receives the count string, and the -1 check drives its alpha visibility; both
        // are updated only when the count, the details or a full rebind is flagged.
        if ((dirtyFlags & 0x2cL) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, countText);
            BindingAdapters.setAlphaVisible(this.titleText, flagCountUnset);
        }
        if ((dirtyFlags & 0x25L) != 0L) {
            ViewBindingAdapter.setBackground(this.root, background);
        }
        // The listener is the same instance on every pass, so it is attached only on a full
        // rebind.
        if ((dirtyFlags & 0x20L) != 0L) {
            this.root.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x26L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, detailsTitle);
        }
    }
}
