/*
 * Binds a videos header layout to a WatchVideoListViewModel: the view model's videos list and
 * videoBinding item binder fill a two-column grid RecyclerView, while the header text view
 * receives no data here. The view model and its videos list each hold one dirty bit and one
 * observer slot. setViewModel and the onChange callbacks set bits, and executeBindings takes them,
 * installs the grid and decoration once, and rebinds the list whenever any bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.ui2.BindingAdapters;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

public class VideosHeaderBinding extends RecyclerHeaderBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Maps the header text id to slot 2, which the constructor passes as headerText; slot 1
        // holds the RecyclerView and slot 0 the root.
        viewsWithIds.put(R.id.tv_videos_header, 2);
    }

    /**
     * Bits are 0x1 videos list changed, 0x2 view model changed and 0x4 full rebind; the 0x7 mask
     * makes each of them rebind the list.
     */
    private long mDirtyFlags = -1L;

    public VideosHeaderBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private VideosHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (androidx.recyclerview.widget.RecyclerView) bindings[1], (SlyTextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (5 == variableId) {
            setViewModel((app.broadcast.WatchVideoListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable app.broadcast.WatchVideoListViewModel ViewModel) {
        // Local id 1 is the slot that onFieldChange routes to onChangeGridModel; registering
        // replaces the previous view model's observer.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAthletes((androidx.databinding.ObservableList) object, fieldId);
            case 1:
                return onChangeGridModel((app.broadcast.WatchVideoListViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAthletes(androidx.databinding.ObservableList athletes,
                                     int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeGridModel(app.broadcast.WatchVideoListViewModel GridModel, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null view model the binder and list stay null, updateRegistration(0, null) drops
        // the old list's observer, and the RecyclerView is bound to null data.
        app.broadcast.WatchVideoListViewModel viewModel = mViewModel;
        app.databinding2.ItemBinder viewModelItemBinder = null;
        androidx.databinding.ObservableList viewModelVideos = null;

        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.itemBinder
                viewModelItemBinder = viewModel.videoBinding;
                // read viewModel.videos
                viewModelVideos = viewModel.videos;
            }
            updateRegistration(0, viewModelVideos);
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // Example: a videos list change sets 0x1, and 0x1 & 0x4 is zero, so the grid layout
            // manager and gridCenterSpacing decoration are not reinstalled, while 0x1 & 0x7 still
            // rebinds the list.
            RecyclerBinding.bindLayoutManager(this.recyclerView, CalendarFactory.grid(2));
            BindingAdapters.addItemDecoration(this.recyclerView, "gridCenterSpacing", null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            RecyclerBinding.bindRecyclerView(this.recyclerView, ViewPagerBinding.itemBindingOf(viewModelItemBinder), viewModelVideos, null, null, null);
        }
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

}
