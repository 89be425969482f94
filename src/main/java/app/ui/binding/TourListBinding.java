/*
 * Wires two views of a tour-list layout, inflated as an array of root views, to a
 * WatchRefreshViewModel: the close icon calls onRetryClicked and the background view calls
 * onRefreshClicked. The model is observed at local field 0 and marks bit 0x1, but executeBindings
 * acts only on the full-rebind bit 0x2, when it attaches both listeners. The listeners read the
 * model at click time, so swapping models needs no rebind to take effect.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.broadcast.WatchRefreshViewModel;
import app.callback.ClickHandler;
import com.lorbebex.android.R;

public class TourListBinding extends TourListBaseBinding implements
        ClickHandler.ClickCallback {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mViewModelOnNextClick3;
    private final View.OnClickListener mViewModelOnPrevClick4;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // These seven views carry no bound values, so they are found by resource id into slots 3
        // to 9. Slots 0 to 2 hold the bound views.
        sViewsWithIds.put(R.id.cl_close_header, 3);
        sViewsWithIds.put(R.id.cl_tour_1, 4);
        sViewsWithIds.put(R.id.tv_tour1_name, 5);
        sViewsWithIds.put(R.id.tv_tour1_event_name, 6);
        sViewsWithIds.put(R.id.cl_tour_2, 7);
        sViewsWithIds.put(R.id.tv_tour2_name, 8);
        sViewsWithIds.put(R.id.tv_tour2_event_name, 9);
    }

    public TourListBinding(DataBindingComponent bindingComponent, View[] roots) {
        // mapBindings walks every root and fills ten slots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 10, sIncludes, sViewsWithIds));
    }

    private TourListBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] serves as the binding's root. The slots are passed in the base constructor's
        // order: for example, bindings[1] becomes cardContainer and bindings[0] becomes
        // backgroundView.
        super(bindingComponent, roots[0], 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.view.View) bindings[0]
                , (com.ixlerex.views.SlyTextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (com.ixlerex.views.SlyTextView) bindings[9]
                , (android.widget.TextView) bindings[8]
        );
        // Only the three bound views, slots 0 to 2, have their tags cleared.
        this.cardContainer.setTag(null);
        this.closeIcon.setTag(null);
        this.backgroundView.setTag(null);
        setRootTag(roots);
        // listeners
        mViewModelOnNextClick3 = new ClickHandler(this, 1);
        mViewModelOnPrevClick4 = new ClickHandler(this, 2);
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-rebind bit 0x2, the only bit executeBindings tests.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel(
                        (WatchRefreshViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(WatchRefreshViewModel ViewModel, int fieldId) {
        // This sets bit 0x1 only, which executeBindings never tests, so a model notification
        // changes no view here.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 4 is the only variable id accepted; anything else returns false.
        if (4 == variableId) {
            setViewModel((WatchRefreshViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(WatchRefreshViewModel ViewModel) {
        // Registering at slot 0 also drops the listener from any previously set model.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The listeners hold no model value, so they are attached only on a full rebind, which the
        // constructor's invalidateAll triggers.
        if ((dirtyFlags & 0x2L) != 0) {
            this.closeIcon.setOnClickListener(mViewModelOnPrevClick4);
            this.backgroundView.setOnClickListener(mViewModelOnNextClick3);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        WatchRefreshViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // The model is read once per click. If none is set, either click does nothing.
        switch (sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRetryClicked();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRefreshClicked();
                }
                break;
            }
        }
    }
}
