/*
 * Binds a layout whose root is a RecyclerView to an ItemModel, applying the item's bottomMargin
 * through a binding adapter. The item is registered as local field 0, and a change to it or a new
 * item sets bit 0x1. invalidateAll sets bit 0x2, and executeBindings applies the margin whenever
 * either bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list.ItemModel;
import app.ui2.BindingAdapters;

public class RecyclerRowBindingImpl extends LayoutBindingBase {

    // Included layouts and view ID map.
    private static final IncludedLayouts includedLayouts = null;
    /**
     * No map, so no view is looked up by ID; the only slot is the root at index 0.
     */
    private static final SparseIntArray viewIdMap = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private long dirtyFlags = -1L;
    private final RecyclerView recyclerView;

    public RecyclerRowBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, includedLayouts, viewIdMap));
    }

    /**
     * Only a field id of 0 marks the row dirty; any other id returns false.
     */
    private boolean onItemChanged(ItemModel item, int fieldId) {
        // Any change of the item marks the binding dirty.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setItem(ItemModel item) {
        updateRegistration(0, item);
        this.layoutModel = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 15 is the variable id that setVariable accepts for the item.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Take a snapshot of the dirty flags and reset them.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ItemModel item = layoutModel;
        float bottomMargin = 0.0F;

        // 0x3 covers the item bit 0x1 and the full refresh bit 0x2.
        long dirty = dirtyFlags & 0x3L;
        if (dirty != 0L && item != null) {
            // With a null item the margin stays 0.0 and is still applied, so clearing the item
            // sets a bottom margin of 0.
            bottomMargin = item.bottomMargin;
        }

        if (dirty != 0L) {
            BindingAdapters.setBottomMargin(this.recyclerView, bottomMargin);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is ever registered.
        if (localFieldId != 0) return false;
        return onItemChanged((ItemModel) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (15 == variableId) {
            setItem((ItemModel) value);
            return true;
        }
        return false;
    }

    private RecyclerRowBindingImpl(DataBindingComponent component, View root, Object[] results) {
        // One local field, the item registered as id 0.
        super(component, root, 1);
        this.recyclerView = (RecyclerView) results[0];
        recyclerView.setTag((Object) null);
        super.setRootTag(root);
        // Sets bit 0x2 so the first pass applies the margin even before an item is set.
        this.invalidateAll();
    }

}
