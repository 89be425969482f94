/*
 * Binds a heat view model to a header layout. The layout includes a nested heat-detail binding and
 * two sibling views whose visibility flips with the model's showAthletes flag. Two registration
 * slots are watched, slot 0 for that observable boolean and slot 1 for the model itself; their
 * bits, together with the invalidate-all bit, decide what executeBindings does. The nested binding
 * is kept in step: invalidation, pending-work checks, the lifecycle owner and execution are
 * forwarded to it, and it receives the same model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.lorbebex.android.R;

import app.broadcast.HeatViewModel;

public class WatchEventBinding extends HeaderBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // One include: the root, at index 0, contains include_watch_event_heat, which is stored at
        // binding index 3 as its own binding.
        sIncludes.setIncludes(0,
            new String[] {"include_watch_event_heat"},
            new int[] {3},
            new int[] {R.layout.include_watch_event_heat});
        sViewsWithIds = null;
    }
    private final ConstraintLayout mboundView0;
    private final HeatDetailBaseBinding mboundView3;
    /**
     * The views at indices 1 and 2 are shown alternately: index 1 while showAthletes is true,
     * index 2 while it is false.
     */
    private final View mboundView1;
    private final View mboundView2;

    /**
     * 0x1 means showAthletes changed, 0x2 means the heat model was replaced or notified, and 0x4
     * means invalidate all.
     */
    private long mDirtyFlags = -1L;

    public WatchEventBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WatchEventBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields match slots 0 and 1.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (HeatDetailBaseBinding) bindings[3];
        // Ties the include's binding to this one, so that it is treated as a child of this
        // binding.
        setContainedBinding(this.mboundView3);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The include is invalidated too, because its views are not covered by this binding's
        // bits.
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts even when this binding's own bits are clear.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted, and it routes to setHeatModel.
        if (8 == variableId) {
            setHeatModel((HeatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding observes with the same lifecycle.
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVisible((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeHeatModel((HeatViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVisible(ObservableBoolean Visible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeatModel(HeatViewModel HeatModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mboundView2AndroidViewViewGoneBooleanTrueViewGoneVisible = 0;
        int mboundView1AndroidViewViewGoneBooleanTrueViewGoneVisible = 0;
        boolean VisibleGet = false;
        ObservableBoolean Visible = null;
        HeatViewModel HeatModel = headerModel;

        // Any of the three bits re-reads showAthletes and re-registers slot 0, so replacing the
        // model moves the listener to the new model's flag; with no model or no flag, VisibleGet
        // stays false. Example: true gives index 1 VISIBLE and index 2 GONE.
        if ((dirtyFlags & 0x7L) != 0) {


            if (HeatModel != null) {
                // read HeatModel.visible
                Visible = HeatModel.showAthletes;
            }
            updateRegistration(0, Visible);


            if (Visible != null) {
                // read HeatModel.visible.get()
                VisibleGet = Visible.get();
            }
        if ((dirtyFlags & 0x7L) != 0) {
            if(VisibleGet) {
                    dirtyFlags |= 0x10L;
            } else {
                    dirtyFlags |= 0x8L;
            }
        }
            mboundView1AndroidViewViewGoneBooleanTrueViewGoneVisible = VisibleGet ? View.VISIBLE : View.GONE;
        if ((dirtyFlags & 0x7L) != 0) {
            if(VisibleGet) {
                    dirtyFlags |= 0x20L;
            } else {
                    dirtyFlags |= 0x40L;
            }
        }
            mboundView2AndroidViewViewGoneBooleanTrueViewGoneVisible = VisibleGet ? View.GONE : View.VISIBLE;
        }
        // Only a model change or an invalidate (0x2 or 0x4) passes the model down; a flag flip
        // alone leaves the include untouched.
        if ((dirtyFlags & 0x6L) != 0) {

                this.mboundView3.setViewModel(HeatModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {

                this.mboundView1.setVisibility(mboundView1AndroidViewViewGoneBooleanTrueViewGoneVisible);
                this.mboundView2.setVisibility(mboundView2AndroidViewViewGoneBooleanTrueViewGoneVisible);
        }
        // Runs the include's pending bindings after this binding's own updates, on every pass.
        ViewDataBinding.executeBindingsOn(mboundView3);
    }

    public void setHeatModel(HeatViewModel HeatModel) {
        // Registered in slot 1 before being stored, so a whole-object notification from the model
        // sets 0x2 through onChangeHeatModel.
        updateRegistration(1, HeatModel);
        this.headerModel = HeatModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
}
