/*
 * Binds an item layout made of a ConstraintLayout root alone. Because there is no id map,
 * mapBindings fills only slot 0 with the root. setItem stores the view model, and a change
 * notified on observer slot 0 sets bit 0 of a two-bit mask. invalidateAll sets bit 1 and schedules
 * a rebind, after which executeBindings just clears the mask without writing to the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemBinding extends ItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final android.util.SparseIntArray viewIdMap = null;
  // views
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public ItemBinding(DataBindingComponent bindingComponent, View root) {
    // A size of 1 covers only the root slot, which matches the null id map.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIdMap));
  }
  private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 sizes the observer table for slot 0, the only slot onFieldChange
    // handles.
    super(bindingComponent, root, 1
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the mask to 0x2 leaves hasPendingBindings true until executeBindings clears it.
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

  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (15 == variableId) {
      setItem((schedule.EmptyScheduleItemViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * This setter keeps the reference only. No observer is registered and no bit is set, so it
   * triggers no rebind itself.
   */
  public void setItem(schedule.EmptyScheduleItemViewModel Item) {
    this.mItem = Item;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onItemChanged((schedule.EmptyScheduleItemViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onItemChanged(schedule.EmptyScheduleItemViewModel ItemChanged0, int fieldId) {
    // Only a whole-value change (field id 0) sets bit 0x1 and returns true.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): full rebind
    flag mapping end*/
}
