/*
 * Binds a constraint layout holding an athlete image and two bar views to an UnknownAthleteRow,
 * which is kept in the base class's viewModel field. The constructor maps views by id and sets bit
 * 0x2 through invalidateAll. executeBindings only clears the flags, so no view property is written
 * from the row here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

import app.broadcast.UnknownAthleteRow;

public class AthleteBarsBinding extends TripleViewBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the four-entry bindings array; slot 0 is the root layout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.athlete_image, 1);
        sViewsWithIds.put(R.id.bar1, 2);
        sViewsWithIds.put(R.id.bar2, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public AthleteBarsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AthleteBarsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 3 (image, bar1, bar2) go to the base class, and one local field id is
        // reserved.
        super(bindingComponent, root, 1, (View) bindings[1], (View) bindings[2], (View) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A change on local field 0 sets bit 0x1; any other fieldId returns false.
     */
    private boolean onAthleteChanged(UnknownAthleteRow value, int fieldId) {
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
        // Only resets the flags, so hasPendingBindings turns false after each pass.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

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
            // 0x2 is the full-rebind bit; it keeps hasPendingBindings true until executeBindings
            // runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Variable id 2 is the only one accepted; other ids return false.
        if (2 == variableId) {
            setAthlete((UnknownAthleteRow) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAthlete(@Nullable UnknownAthleteRow athlete) {
        // Only stores the row: it is not registered for change callbacks, no bit is marked, and no
        // rebind is requested.
        this.viewModel = athlete;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onAthleteChanged((UnknownAthleteRow) object, fieldId);
            }
        }
        return false;
    }

}
