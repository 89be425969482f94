/*
 * Binds a HeatSheetViewModel to a single RecyclerView: executeBindings reads the model's items,
 * viewTypes and nowPlayingIndex, rebinds the list and smooth-scrolls to the index. When a
 * registered observable fires, the framework calls onFieldChange, which sets a bit in dirtyFlags.
 * setViewModel and invalidateAll also set bits and request a rebind. Each rebind snapshots and
 * clears dirtyFlags under the lock, then touches only the views whose bits are set: 1 for the
 * index, 2 for the model, 4 for the items and 8 for one-time setup.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BindingAdapters;
import app.broadcast.HeatSheetViewModel;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.itembinding.AthleteList;

public class AthleteListBinding extends RecyclerBaseBinding2 {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;
    private final ConstraintLayout rootLayout;
    /**
     * Pending-change bitmask guarded by synchronized(this); it starts with every bit set, but the
     * constructor's invalidateAll replaces it with 8.
     */
    private long dirtyFlags = -1L;

    public AthleteListBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings locates the 2 views of this layout by their binding tags, since no view-id
        // map is supplied.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    /**
     * Slot 1 handler: fieldId 0 means the whole model reported a change, so it marks bit 2 and
     * both the scroll and the list steps rerun; any other field id returns false and asks for no
     * rebind.
     */
    private boolean onViewModelChanged(HeatSheetViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 handler for nowPlayingIndex; bit 1 reruns only the smooth scroll, because mask 0xe
     * excludes it.
     */
    private boolean onCountChanged(ObservableInt count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 handler for the items list; bit 4 reruns only the list binding, because mask 0xb
     * excludes it.
     */
    private boolean onItemsChanged(ObservableList items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;

            }
            return true;
        }
        return false;
    }

    public void setViewModel(HeatSheetViewModel viewModel) {
        // Registering slot 1 drops the listener on any previous model, so that model's later
        // changes stop marking this binding dirty.
        updateRegistration(1, viewModel);
        this.model = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2L;

        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        AthleteList localToAthleteList = null;
        long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        HeatSheetViewModel model = this.model;
        int localToPositionValue = 0;
        ObservableList modelItems = null;
        if ((0xfL & localDirtyFlags) != 0L) {
            // 0xb is bits 1, 2 and 8: the index is reread when it changed, the model was replaced
            // or everything was invalidated; re-registering slot 0 moves the listener to the
            // current model's nowPlayingIndex.
            if ((localDirtyFlags & 0xbL) != 0L) {
                ObservableInt localTarget = null;
                if (model != null) {
                    localTarget = model.nowPlayingIndex;
                }
                updateRegistration(0, localTarget);
                // A null model or null index leaves the scroll position at 0.
                if (localTarget != null) {
                    localToPositionValue = localTarget.get();
                }
            }
            // 0xe is bits 2, 4 and 8; re-registering slot 2 follows the current model's items
            // list, and a null model binds a null list and null item layout.
            if ((localDirtyFlags & 0xeL) != 0L) {
                if (model != null) {
                    modelItems = model.items;
                    localToAthleteList = model.viewTypes;
                } else {
                    localToAthleteList = null;
                }
                updateRegistration(2, modelItems);
            }
        }
        // Bit 8 is set only by invalidateAll, so the layout manager and cache setting are applied
        // once per full refresh.
        if ((localDirtyFlags & 8L) != 0L) {
            RecyclerBinding.bindLayoutManager(this.recyclerView, CalendarFactory.linear());
            BindingAdapters.setMeasurementCache(this.recyclerView, false);
        }
        // Example: after construction and setViewModel the snapshot is 8|2 = 0xa, which hits 0xb
        // and 0xe, so setup, scroll and list binding all run; a later index change alone gives 1
        // and runs only this scroll.
        if ((localDirtyFlags & 0xbL) != 0L) {
            BindingAdapters.smoothScrollToPosition(this.recyclerView, localToPositionValue);
        }
        if ((localDirtyFlags & 0xeL) != 0L) {
            RecyclerBinding.bindRecyclerView(this.recyclerView, ViewPagerBinding.itemBindingOf(localToAthleteList), modelItems, null, null, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of OR-ing them; bit 8 alone is enough because every mask
            // tested in executeBindings includes it.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number is the slot passed to updateRegistration for that observable.
        switch (localFieldId) {
            case 0:
                return onCountChanged((ObservableInt) object, fieldId);
            case 1:
                return onViewModelChanged((HeatSheetViewModel) object, fieldId);
            case 2:
                return onItemsChanged((ObservableList) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 13, the id setViewModel also reports through notifyPropertyChanged, is
        // accepted; any other id returns false.
        if (13 == variableId) {
            this.setViewModel((HeatSheetViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    private AthleteListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots (0 to 2); bindings[1] is the RecyclerView handed to
        // the base class and bindings[0] the root layout kept here.
        super(bindingComponent, root, 3, (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tags are cleared once mapBindings has used them to find the views.
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
