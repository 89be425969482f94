/*
 * Binds a ranking layout of ten views, all located by resource id and handed to the superclass.
 * They are a header strip, a guideline, four buttons, a RecyclerView, an overflow ImageView and a
 * bottom border, plus the root ConstraintLayout. A RankedAthletesViewModel is accepted through
 * setVariable, but executeBindings only clears the dirty flags and writes nothing to the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;
import app.home.RankedAthletesViewModel;

public class RankingBinding extends EventBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Every non-root view has an id entry here, filling slots 1 to 9 of the ten that
        // mapBindings fills. Slot 0 is the root.
        sViewsWithIds.put(R.id.header_strip, 1);
        sViewsWithIds.put(R.id.ct_button, 2);
        sViewsWithIds.put(R.id.guideline, 3);
        sViewsWithIds.put(R.id.cs_button, 4);
        sViewsWithIds.put(R.id.rank_athletes, 5);
        sViewsWithIds.put(R.id.rankings_overflow, 6);
        sViewsWithIds.put(R.id.womens_ranking, 7);
        sViewsWithIds.put(R.id.mens_ranking, 8);
        sViewsWithIds.put(R.id.bottom_border, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a view-model change and 0x2 a full invalidation. The constructor's
     * invalidateAll replaces this all-ones starting value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public RankingBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, includes, sViewsWithIds));
    }
    private RankingBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // One local observable slot, which onFieldChange maps to onChangeViewModel.
        super(bindingComponent, view, 1
        , (android.view.View) bindings[9]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.view.View) bindings[1]
        , (android.widget.Button) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.Button) bindings[7]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 15 is the id of the view model variable
            if (15 == variableId) {
                setViewModel((RankedAthletesViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable RankedAthletesViewModel ViewModel) {
        // Only writes the inherited mViewModel field. It registers no observer, sets no dirty bit
        // and requests no rebind, so this call alone refreshes nothing.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot handled; any other id returns false and sets nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RankedAthletesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RankedAthletesViewModel ViewModel, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
            return false;
    }

    @Override
    protected void executeBindings() {
        // Clears every pending bit without reading the view model or touching a view, so
        // hasPendingBindings reports false after each pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
