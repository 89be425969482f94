/*
 * Binds a ScheduleViewModel to a RecyclerView inside a swipe-refresh layout. Setting the item, or
 * a change to its items list, marks dirty bits. executeBindings then reads the model's adapter and
 * items and rebinds the list, while the layout manager is set only on a full rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.android.R;
import com.lorbebex.views.WslSwipeRefreshLayout;

import analytics.RestoringObservableList;

import schedule.ScheduleViewModel;

public class SwipeRecyclerBinding extends SwipeRefreshBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The swipe layout is found by id at index 2; the recycler is at index 1 and the root at
        // index 0.
        viewIds.put(R.id.swipe_layout, 2);
    }
    private final ConstraintLayout constraintLayout;
    private long mDirtyFlags = -1L;

    public SwipeRecyclerBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 3, includedLayouts, viewIds));
    }
    private SwipeRecyclerBinding(DataBindingComponent _bindingComponent, View root, Object[] _v) {
        // There are two observable slots: 0 for the item and 1 for its items list.
        super(_bindingComponent, root, 2, (RecyclerView) _v[1], (WslSwipeRefreshLayout) _v[2]);
        this.constraintLayout = (ConstraintLayout) _v[0];
        this.constraintLayout.setTag(null);
        this.recyclerView.setTag(null);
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
            // 0x4 is full rebind, 0x1 marks the item and 0x2 marks its items list.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler reacts only to fieldId 0, and other property ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeItem((ScheduleViewModel) object, fieldId);
            case 1:
                return onChangeRefreshState((RestoringObservableList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(ScheduleViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRefreshState(RestoringObservableList RefreshState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps changes that arrive mid-pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.itembinding.AthleteList itemAdapter = null;
        ScheduleViewModel item = this.item;
        RestoringObservableList itemItems = null;

        // 0x7 covers every bit, so any change rereads the adapter and items; with no item both
        // stay null and slot 1 is unregistered.
        if ((dirtyFlags & 0x7L) != 0) {
            if (item != null) {
                // read item.adapter
                itemAdapter = item.adapter;
                // read item.items
                itemItems = item.items;
            }
            updateRegistration(1, itemItems);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs on full rebind only, so an item or list change never replaces the layout
            // manager.
            app.databinding2.RecyclerBinding.bindLayoutManager(this.recyclerView, app.databinding2.CalendarFactory.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, an items-list change sets 0x2, skips the layout-manager block and
            // reruns only this rebind with the current adapter and list.
            app.databinding2.RecyclerBinding.bindRecyclerView(this.recyclerView, app.databinding2.ViewPagerBinding.itemBindingOf(itemAdapter), itemItems, null, null, null);
        }
    }

    @Override
    public void setItem(ScheduleViewModel Item) {
        // Registers the item in slot 0 before storing it, so whole-item changes set 0x1.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 15 matches setVariable, and the notification is sent before the rebind is requested.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (15 == variableId) {
            setItem((ScheduleViewModel) variable);
        } else variableSet = false;
        return variableSet;
    }
}
