/*
 * Binds a linear layout holding a stories title, a stories row widget and a spacer, keeping an
 * EmptyViewModel in the base class's viewModel field. Views are found by id into a four-slot
 * array, and invalidateAll sets bit 0x2. executeBindings only clears the flags, so no view is
 * updated from the model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView;
import com.lorbebex.android.R;

import app.home.EmptyViewModel;

public class StoriesRowBinding extends StoriesWidgetBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to its slot in the bindings array; slot 0 is the root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.stories_title, 1);
        sViewsWithIds.put(R.id.storiesRowWidget, 2);
        sViewsWithIds.put(R.id.spacer_view, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public StoriesRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private StoriesRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views in reverse slot order: spacer (3), row widget (2),
        // title (1).
        super(bindingComponent, root, 1, (View) bindings[3], (BlazeStoriesWidgetRowView) bindings[2], (TextView) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A change on local field 0 sets bit 0x1; any other fieldId returns false.
     */
    private boolean onStoriesChanged(EmptyViewModel value, int fieldId) {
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
            // Assigns the full-rebind bit 0x2, which keeps hasPendingBindings true until the next
            // executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Variable id 15 is the only one accepted; other ids return false.
        if (15 == variableId) {
            setStories((EmptyViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStories(@Nullable EmptyViewModel stories) {
        // Stores the model without registering it, marking a dirty bit or requesting a rebind.
        this.viewModel = stories;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onStoriesChanged((EmptyViewModel) object, fieldId);
            }
        }
        return false;
    }

}
