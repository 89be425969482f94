/*
 * Shows whether a section header is now playing or up next: the primary label's colour and the
 * secondary label's text and colour follow itemModel.section. Both the model (local field 0) and
 * its section ObservableField (local field 1) are observed. Either change, or a new model, sets a
 * bit in mDirtyFlags. executeBindings snapshots the bits, re-registers the current section field
 * and restyles both labels. The primary label's text is never set here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.broadcast.SectionHeaderViewModel;
import com.lorbebex.android.R;

public class NowPlayingBinding extends NowPlayingBaseBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * No view needs lookup by id: all three views are bound views, filling slots 0 to 2.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final com.ixlerex.views.SlyTextView primaryLabel;
    private final com.ixlerex.views.SlyTextView secondaryLabel;
    /**
     * Bits: 0x1 means the model was set or notified, 0x2 means the section changed and 0x4 means a
     * full rebind.
     */
    private long mDirtyFlags = -1;

    public NowPlayingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private NowPlayingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots: slot 0 for the model and slot 1 for its section field.
        super(bindingComponent, root, 2
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.primaryLabel = (com.ixlerex.views.SlyTextView) bindings[1];
        this.primaryLabel.setTag(null);
        this.secondaryLabel = (com.ixlerex.views.SlyTextView) bindings[2];
        this.secondaryLabel.setTag(null);
        setRootTag(root);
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemModel(
                        (SectionHeaderViewModel) object, fieldId);
            case 1:
                return onChangeModelState(
                        (ObservableField<SectionHeaderViewModel.Section>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemModel(SectionHeaderViewModel ItemModel, int fieldId) {
        // Field id 0 is the catch-all notification. Any other id returns false and leaves the
        // flags alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelState(ObservableField<SectionHeaderViewModel.Section> ModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 15 is the only variable id accepted; anything else returns false.
        if (15 == variableId) {
            setItemModel((SectionHeaderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemModel(SectionHeaderViewModel ItemModel) {
        // Registering before storing routes the new model's notifications to onChangeItemModel and
        // drops the listener from any previous model. A null model simply clears slot 0.
        updateRegistration(0, ItemModel);
        this.itemModel = ItemModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SectionHeaderViewModel itemModel = this.itemModel;
        // Any of the three bits forces the whole recompute below. There is no per-bit narrowing.
        long changedFlags = dirtyFlags & 0x7L;
        int primaryColor = 0;
        String stateText = null;
        SectionHeaderViewModel.Section modelStateGet = null;
        int secondaryColor;

        if (changedFlags != 0) {
            ObservableField modelState;
            if (itemModel != null) {
                modelState = itemModel.section;
            } else {
                modelState = null;
            }
            // Slot 1 now follows the current model's section field, or nothing when the model is
            // null. This stops an old model's section from triggering this binding.
            updateRegistration(1, modelState);
            if (modelState != null) {
                modelStateGet = (SectionHeaderViewModel.Section) modelState.get();
            }
            // A null model or a null section counts as not now playing, so both give the up-next
            // styling.
            boolean isNowPlaying = modelStateGet == SectionHeaderViewModel.Section.NOWPLAYING;
            if (changedFlags != 0) {
                if (isNowPlaying) {
                    dirtyFlags |= 0x150L;
                } else {
                    dirtyFlags |= 0xa8L;
                }
            }
            // Example: a NOWPLAYING section gives the watch_now_playing string and wsl_ocean on
            // both labels. Any other value gives watch_up_next, wsl_deselected on the primary
            // label and wsl_black on the secondary label.
            stateText = secondaryLabel.getResources().getString(isNowPlaying ? R.string.watch_now_playing : R.string.watch_up_next);
            primaryColor = isNowPlaying ? ViewDataBinding.getColorFromResource(primaryLabel, R.color.wsl_ocean)
                    : ViewDataBinding.getColorFromResource(primaryLabel, R.color.wsl_deselected);
            secondaryColor = isNowPlaying ? ViewDataBinding.getColorFromResource(secondaryLabel, R.color.wsl_ocean)
                    : ViewDataBinding.getColorFromResource(secondaryLabel, R.color.wsl_black);
        } else {
            secondaryColor = 0;
        }

        // The guard uses the same bits as the recompute test, so the labels are only set from
        // values computed in this pass.
        if ((dirtyFlags & 0x7L) != 0) {
            this.primaryLabel.setTextColor(primaryColor);
            this.secondaryLabel.setTextValue(stateText);
            this.secondaryLabel.setTextColor(secondaryColor);
        }
    }
}
