/*
 * Binds a layout that holds a single RecyclerView to a CarouselItemViewModel. Only a whole-object
 * change to the registered model sets a dirty bit, and executeBindings clears the flags without
 * updating any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.CarouselItemViewModel;

import com.lorbebex.android.R;

public class CarouselBinding2 extends RecyclerBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The recycler is found through its id and placed at index 1 of the two-element array that
        // mapBindings returns; index 0 is the root.
        viewIds.put(R.id.carousel_view, 1);
    }
    private final ConstraintLayout constraintLayout;
    private long mDirtyFlags = -1L;

    public CarouselBinding2(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 2, includedLayouts, viewIds));
    }
    private CarouselBinding2(DataBindingComponent _bindingComponent, View root, Object[] _v) {
        // There is one observable slot, slot 0, which onFieldChange maps to the model.
        super(_bindingComponent, root, 1, (RecyclerView) _v[1]);
        this.constraintLayout = (ConstraintLayout) _v[0];
        this.constraintLayout.setTag(null);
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
            // 0x2 is the full-rebind bit, and 0x1 marks model changes.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((CarouselItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(CarouselItemViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears every pending bit, so hasPendingBindings returns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    public void setViewModel(CarouselItemViewModel viewModel) {
        // Stores the model only in the inherited field; it registers nothing and requests no
        // rebind.
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 15 is accepted, and any other id returns false.
        if (15 == variableId) {
            setViewModel((CarouselItemViewModel) variable);
        } else variableSet = false;
        return variableSet;
    }
}
