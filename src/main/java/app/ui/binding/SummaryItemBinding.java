/*
 * Binds a summary card to a SummaryViewModel entry. The entry's title field drives a title
 * TextView, its description field drives a value TextView and the icon's content description, and
 * its subtitle field drives the icon image load; a tap on the root calls onItemClicked with the
 * tapped view. Each of the three fields and the entry itself owns one dirty bit and one observer
 * slot, so a change to one field rebinds only the views that depend on it. setEntry and the
 * onChange callbacks set bits, and executeBindings takes them under the lock and runs only the
 * matching branches.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.callback.ClickHandler;
import app.ui2.BindingAdapters;
import com.lorbebex.android.R;

public class SummaryItemBinding extends ScoreBannerBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // The divider takes no data, but the id-to-slot mapping makes mapBindings place it in slot
        // 4, which the constructor passes to the superclass first.
        viewsWithIds.put(R.id.divider, 4);
    }

    /**
     * Bits are 0x1 subtitle, 0x2 description, 0x4 title, 0x8 entry and 0x10 full rebind with
     * one-time root setup. Every read mask includes 0x8 and 0x10, so a new entry or invalidateAll
     * refreshes all three fields.
     */
    private long mDirtyFlags = -1L;

    public SummaryItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private SummaryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (android.view.View) bindings[4], (android.widget.TextView) bindings[2], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[3]
        );
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback9 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // Only variable id 15 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (15 == variableId) {
            setEntry((app.home.SummaryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEntry(@Nullable app.home.SummaryViewModel Entry) {
        // Registers the entry on local id 3, the slot that onFieldChange routes to onChangeEntry,
        // and replaces the previous entry's registration.
        updateRegistration(3, Entry);
        this.viewModel = Entry;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeEntry((app.home.SummaryViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> subtitle,
                                     int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(androidx.databinding.ObservableField<java.lang.String> description,
                                        int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> title,
                                  int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEntry(app.home.SummaryViewModel Entry, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a field change that arrives during
        // this pass sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entryTitle = null;
        java.lang.String entryDescription = null;
        boolean entryTitleEmpty = false;
        java.lang.String entrySubtitle = null;
        androidx.databinding.ObservableField<java.lang.String> title = null;
        app.home.SummaryViewModel Entry = viewModel;
        androidx.databinding.ObservableField<java.lang.String> entrySubtitleJavaLangObjectNull = null;
        androidx.databinding.ObservableField<java.lang.String> description = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {


                    if (Entry != null) {
                        // read entry.subtitle
                        entrySubtitleJavaLangObjectNull = Entry.subtitle;
                    }
                    // This runs even with null, so a cleared entry drops the observer on the old
                    // subtitle field.
                    updateRegistration(0, entrySubtitleJavaLangObjectNull);


                    if (entrySubtitleJavaLangObjectNull != null) {
                        // read entry.subtitle.get()
                        entrySubtitle = entrySubtitleJavaLangObjectNull.get();
                    }
            }
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (Entry != null) {
                            // read entry.description
                            description = Entry.description;
                        }
                    updateRegistration(1, description);

                        if (description != null) {
                            // read entry.description.get()
                            entryDescription = description.get();
                        }
                }
                // Example: a title-only change leaves 0x4, which fails the 0x19 and 0x1a masks and
                // passes 0x1c, so only the title text and its visibility are rewritten.
                if ((dirtyFlags & 0x1cL) != 0) {

                    if (Entry != null) {
                        // read entry.title
                        title = Entry.title;
                    }
                    updateRegistration(2, title);


                    if (title != null) {
                        // read entry.title.get()
                        entryTitle = title.get();
                    }


                    // read TextUtils.isEmpty(entry.title.get())
                    entryTitleEmpty = android.text.TextUtils.isEmpty(entryTitle);
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, entryTitle);
            // The emptiness flag, true for null or zero-length text, comes from the same title
            // read and is passed to setViewVisibility with the title view.
            app.ui2.BindingAdapters.setViewVisibility(this.titleText, entryTitleEmpty);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The content description uses the same description string as valueText, and the call
            // runs only when the build SDK check passes.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 4) {
                this.iconImage.setContentDescription(entryDescription);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, entryDescription);
        }
        if ((dirtyFlags & 0x19L) != 0) {

          // The subtitle string is passed as the icon's image source; it is null when the entry or
          // its subtitle field is null.
          BindingAdapters.loadImage(this.iconImage,entrySubtitle);
        }

        // Clip-to-outline, the click listener and the 0.9 width fraction depend on no data, so
        // they run only on the 0x10 pass started by invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

            app.ui2.BindingAdapters.setClipToOutline(this.rootLayout, true);
            this.rootLayout.setOnClickListener(mCallback9);
            app.ui2.BindingAdapters.setWidthFraction(this.rootLayout, 0.9, true);
        }
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.view.View.OnClickListener mCallback9;

    // listener
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // entry != null
        boolean entryJavaLangObjectNull = false;
        // entry
        app.home.SummaryViewModel Entry = viewModel;



        // A tap before any entry is set, or after a null one, does nothing; otherwise the tapped
        // view is passed to onItemClicked.
        entryJavaLangObjectNull = (Entry) != (null);
        if (entryJavaLangObjectNull) {


            Entry.onItemClicked(callbackArg_0);
        }
    }
}
