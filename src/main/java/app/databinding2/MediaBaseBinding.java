/*
 * Holds the choice of layout and binding variable an adapter needs for an item, either fixed once
 * or recomputed for each item by an ItemBinder, plus extra variables set on every binding. The
 * per-item choice lives in mutable fields of this one instance, so for each item an adapter must
 * call onItemBind first, then read layoutRes and call bind, before moving to the next item, as
 * BindingPagerAdapter does.
 */
package app.databinding2;

import android.util.SparseArray;

import androidx.databinding.ViewDataBinding;

/**
 * The variable id and layout an adapter uses for an item, plus extra variables bound with it.
 * Built fixed (of(variableId, layoutRes)) or per item through an ItemBinder.
 */
public final class MediaBaseBinding<T> {
    /** No variable is bound. */
    public static final int VAR_NONE = 0;

    /**
     * Null for a binding built with of(variableId, layoutRes); then onItemBind leaves the fixed
     * layout untouched.
     */
    private final ItemBinder<T> binder;
    private int variableId;
    private int layoutRes;
    /**
     * Keyed by variable id, so setting the same id twice keeps only the last value.
     */
    private SparseArray<Object> extras;

    private MediaBaseBinding(ItemBinder<T> binder) {
        this.binder = binder;
    }

    public static <T> MediaBaseBinding<T> of(int variableId, int layoutRes) {
        // The fixed layout set here is never reset, because onItemBind changes nothing when there
        // is no binder.
        return new MediaBaseBinding<T>(null).setLayout(variableId, layoutRes);
    }

    public static <T> MediaBaseBinding<T> of(ItemBinder<T> binder) {
        if (binder == null) {
            throw new NullPointerException("binder == null");
        }
        return new MediaBaseBinding<>(binder);
    }

    public MediaBaseBinding<T> setLayout(int variableId, int layoutRes) {
        this.variableId = variableId;
        this.layoutRes = layoutRes;
        return this;
    }

    /** Binds value to variableId as well, on every item. */
    public MediaBaseBinding<T> setListener(int variableId, Object value) {
        if (extras == null) {
            extras = new SparseArray<>(1);
        }
        extras.put(variableId, value);
        return this;
    }

    public int variableId() {
        return variableId;
    }

    public int layoutRes() {
        return layoutRes;
    }

    /** Lets the binder set the variable id and layout for this item. */
    public void onItemBind(int position, T item) {
        // The fields are cleared before the binder runs, so a binder that forgets setLayout is
        // caught instead of reusing the previous item's layout.
        if (binder != null) {
            variableId = VAR_NONE;
            layoutRes = 0;
            binder.bind(this, position, item);
            // A binder may leave the variable as VAR_NONE, but it must choose a layout; for
            // example setLayout(VAR_NONE, someLayout) passes this check and bind later returns
            // false.
            if (layoutRes == 0) {
                throw new IllegalStateException("layoutRes not set for item at position " + position);
            }
        }
    }

    /**
     * Sets the item and the extras on the binding. Returns false when no variable is bound.
     */
    public boolean bind(ViewDataBinding binding, T item) {
        if (variableId == VAR_NONE) {
            return false;
        }
        // setVariable returns false when the inflated layout does not declare that variable, which
        // is reported with the layout's resource name.
        if (!binding.setVariable(variableId, item)) {
            String name = binding.getRoot().getResources().getResourceName(layoutRes);
            throw new IllegalStateException("variable id " + variableId + " is not in layout " + name);
        }
        if (extras != null) {
            for (int i = 0; i < extras.size(); i++) {
                // The results for extras are ignored, so a layout without an extra's variable
                // silently skips it, unlike the item's own variable.
                binding.setVariable(extras.keyAt(i), extras.valueAt(i));
            }
        }
        return true;
    }
}
