/*
 * Binds an event-strip layout whose root is a ConstraintLayout. It resolves eight views by id
 * through mapBindings and hands seven of them to the superclass constructor. Pending work is
 * tracked in a two-bit dirty mask. invalidateAll, onFieldChange and setVariable only set bits or
 * store the view model. executeBindings clears the mask without writing to any view, so
 * hasPendingBindings reports false again after each pass.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

public class EventStripBinding extends ProfileHeaderBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps each layout id to its slot in the bindings array. Slot 0 is the root, so the highest
   * slot, 7, needs the array size of 8 passed to mapBindings.
   */
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.events, 1);
    viewIdMap.put(R.id.left_scroll, 2);
    viewIdMap.put(R.id.right_scroll, 3);
    viewIdMap.put(R.id.events_overflow, 4);
    viewIdMap.put(R.id.event_strip_overflow_container, 5);
    viewIdMap.put(R.id.event_strip_overflow_container_overflow, 6);
    viewIdMap.put(R.id.event_strip_fullschedule, 7);
  }
  // views
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public EventStripBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
  }
  private EventStripBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 matches observer slot 0, the only slot onFieldChange handles. The
    // casts select by slot index; for example, slot 7 (event_strip_fullschedule) becomes the
    // Button argument and slot 1 (events) the RecyclerView.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (View) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is cleared after mapping, and setRootTag then tags the root view with this
    // binding so the binding can later be found from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assignment overwrites the mask rather than ORing into it, leaving only the
        // full-rebind bit 0x2 set before a rebind is scheduled.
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
    // Only variable id 15 is accepted. Any other id returns false, telling the caller the variable
    // does not belong to this layout.
    if (15 == variableId) {
      setViewModel((app.home.ItemListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(app.home.ItemListViewModel ViewModel) {
    this.viewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onEventChanged((app.home.ItemListViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onEventChanged(app.home.ItemListViewModel EventViewModelItemsChanged0, int fieldId) {
    // Only field id 0 sets the view-model bit and returns true. Other ids return false and
    // schedule nothing.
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
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): full rebind
    flag mapping end*/
}
