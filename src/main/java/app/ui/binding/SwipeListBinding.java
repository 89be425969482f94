/*
 * Binds a HomePageViewModel's items to a RecyclerView inside a swipe-refresh layout. The presenter
 * and its items list are observed in slots 0 and 1. Their changes, a new adapter or a full
 * invalidate set dirtyFlags bits, and executeBindings rebinds the recycler with the presenter's
 * layout mapping, items and header adapter. A linear layout manager is installed only on a full
 * refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.android.R;
import com.lorbebex.views.WslSwipeRefreshLayout;

import app.adapters.HomeHeaderAdapter;
import app.itembinding.AthleteList;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.home.HomePageViewModel;
import analytics.RestoringObservableList;

public class SwipeListBinding extends ListRefreshBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        // Only the swipe layout is found by id, at index 2; index 0 is the root and 1 the recycler
        // view.
        viewIds.put(R.id.swipe_layout, 2);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 presenter, 0x2 items list, 0x4 adapterModel, 0x8 full refresh.
     */
    private long dirtyFlags;

    public SwipeListBinding(
        @NonNull final DataBindingComponent bindingComponent,
        @NonNull final View root
    ) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root,
                3, includes, viewIds));
    }

    private SwipeListBinding(
        final DataBindingComponent bindingComponent,
        final View root,
        @NonNull final Object[] bindings
    ) {
        // Two observable slots: 0 for the presenter and 1 for its items list.
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[1]
            , (WslSwipeRefreshLayout) bindings[2]
        );
        dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each handler reacts only to fieldId 0 and returns true so a rebind follows; other slots
     * return false.
     */
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel(
                        (HomePageViewModel) object,
                        fieldId
                );
            case 1:
                return onChangeRefreshState((RestoringObservableList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(
        final HomePageViewModel object,
        final int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRefreshState(final RestoringObservableList object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setAdapterModel(@Nullable final HomeHeaderAdapter adapterModel) {
        // The adapter has no registration, so only this setter marks 0x4; id 1 matches
        // setVariable.
        this.adapterModel = adapterModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable final HomePageViewModel presenter) {
        // Observing the presenter in slot 0 makes its own notifications set 0x1, which re-reads
        // layoutMapping and items; id 15 matches setVariable.
        updateRegistration(0, presenter);
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeHeaderAdapter adapterModel
            = this.adapterModel;
        HomePageViewModel presenter
            = this.presenter;
        RestoringObservableList viewModelItems = null;
        AthleteList viewModelLayoutMapping = null;
        // 0xf covers every bit, so any change re-reads both values. A null presenter leaves them
        // null and unregisters slot 1.
        if ((dirtyFlags & 0xfL) != 0) {
            if (presenter != null) {
                viewModelLayoutMapping = presenter.layoutMapping;
                viewModelItems = presenter.items;
            }
            updateRegistration(1, viewModelItems);
        }
        // Only invalidateAll sets 0x8, so the layout manager is created once per full refresh, not
        // on each item change.
        if ((dirtyFlags & 0x8L) != 0) {
            RecyclerBinding.bindLayoutManager(recyclerView
                , CalendarFactory.linear()
            );
        }
        // Any set bit, including an adapter-only change, rebinds the recycler with all current
        // values.
        if ((dirtyFlags & 0xfL) != 0) {
            RecyclerBinding.bindRecyclerView(recyclerView
                , ViewPagerBinding.itemBindingOf(viewModelLayoutMapping)
                , viewModelItems, adapterModel, null
                , null
            );
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is enough because 0xf covers it, so the next pass sets the layout manager
            // and rebinds the list.
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable final Object variable) {
        // Ids 1 and 15 match the ids each setter notifies; others return false.
        switch (variableId) {
            case 1:
                setAdapterModel((HomeHeaderAdapter) variable);
                return true;
            case 15:
                setPresenter((HomePageViewModel) variable);
                return true;
        }
        return false;
    }


}
