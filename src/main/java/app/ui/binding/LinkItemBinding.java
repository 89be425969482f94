/*
 * Binds a row whose root is a ConstraintLayout to a WatchInfoViewModel item. The item's
 * headerTitle text goes into a SlyTextView label, and a tap on the root calls the item's
 * onSectionClicked. setItem and the two observable callbacks set bits in one dirty-flag word,
 * requestRebind schedules executeBindings, and executeBindings takes and clears those bits under
 * the lock before touching any view. The item and its headerTitle field are each registered as an
 * observed local field, so later changes come back in through onFieldChange.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.callback.ClickHandler;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

public class LinkItemBinding extends SimpleImageBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the arrow image's view id to slot 2 of the array that mapBindings fills; the
     * constructor reads slot 0 as the root and slot 1 as the label.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.iv_link_arrow, 2);
    }

    /**
     * Bit 0x1 marks a label field change, 0x2 an item change and 0x4 a full rebind that also
     * attaches the click listener. Starting at -1 keeps every bit set until the constructor's
     * invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public LinkItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private LinkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (android.widget.ImageView) bindings[2], (SlyTextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback2 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, but 0x4 lies inside the 0x7 mask, so the label is
            // still reread and rebound.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (15 == variableId) {
            setItem((app.broadcast.WatchInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable app.broadcast.WatchInfoViewModel Item) {
        // Moving the item onto local id 1 replaces the previous registration, so an older item's
        // changes stop marking this binding dirty.
        updateRegistration(1, Item);
        this.viewModel = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeItem((app.broadcast.WatchInfoViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLabel(androidx.databinding.ObservableField<java.lang.String> label,
                                  int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItem(app.broadcast.WatchInfoViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemLabel = null;
        androidx.databinding.ObservableField<java.lang.String> label = null;
        app.broadcast.WatchInfoViewModel Item = viewModel;

        // Any of the three bits rereads the label. With a null item the label stays null,
        // updateRegistration(0, null) drops the old field's observer, and the text is set to null.
        if ((dirtyFlags & 0x7L) != 0) {


                if (Item != null) {
                    // read item.label
                    label = Item.headerTitle;
                }
                updateRegistration(0, label);


                if (label != null) {
                    // read item.label.get()
                    itemLabel = label.get();
                }
        }
        // Example: after setItem alone the word is 0x2, and 0x2 & 0x4 is zero, so the listener is
        // not attached again; only the initial 0x4 pass attaches it.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.labelText.setTextValue(itemLabel);
        }
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.view.View.OnClickListener mCallback2;

    // listener
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // item
        app.broadcast.WatchInfoViewModel Item = viewModel;
        // item != null
        boolean ItemJavaLangObjectNull = false;



        ItemJavaLangObjectNull = (Item) != (null);
        // With no item set the tap is ignored; sourceId is not consulted because this layout has
        // one click handler.
        if (ItemJavaLangObjectNull) {


            Item.onSectionClicked();
        }
    }
}
