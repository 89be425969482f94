/*
 * Binds a sponsor row with a LinearLayout root, a name text view in slot 1 (content_sponsor) and a
 * NetworkImageView logo in slot 2 (content_sponsor_logo). It observes no fields and holds no
 * variables, so its only dirty bit is the full-rebind bit set by invalidateAll. executeBindings
 * merely clears that bit, leaving the name and logo for other code to fill.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

public class SponsorBinding extends SponsorBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.content_sponsor, 1);
    viewIdMap.put(R.id.content_sponsor_logo, 2);
  }
  // views
  private final android.widget.LinearLayout rootLayout;

  public SponsorBinding(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root at 0 plus the two ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
  }
  private SponsorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable is ever registered, so onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (com.ixlerex.views.SlyTextView) bindings[1]
        , (com.android.volley.toolbox.NetworkImageView) bindings[2]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the single full-rebind flag; it keeps hasPendingBindings true until
        // executeBindings runs.
        mDirtyFlags = 0x1L;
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
    // Returns true for every variable id without storing or casting the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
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
      flag 0 (0x1L): full rebind
    flag mapping end*/
}
