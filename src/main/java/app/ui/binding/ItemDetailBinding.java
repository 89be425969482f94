/*
 * Binds a card layout to a CarouselOverflowItemViewModel: a drawable and two strings from the view
 * model's observable fields go into an icon and two text views, and taps on the root layout are
 * passed to the view model. Observers registered in four local slots call onFieldChange, which
 * sets one bit in mDirtyFlags per slot. setViewModel and invalidateAll set their own bits and
 * request a rebind. executeBindings then takes and clears the flags, re-reads only the fields
 * whose bits are set and pushes those values to the views. The bits are 1 icon, 2 subtitle, 4 view
 * model, 8 label and 16 full refresh.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.home.CarouselOverflowItemViewModel;
import app.ui2.BindingAdapters;

public class ItemDetailBinding extends CardTitleBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = (IncludedLayouts)null;
    private static final SparseIntArray sViews = null;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    /**
     * Holds the bits of pending updates; every read and write of it is under the instance lock,
     * since observers can fire while a rebind is being prepared.
     */
    private long mDirtyFlags;

    public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree and returns four views: index 0 is the root layout, 1
        // the icon, 2 the title and 3 the subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViews));
    }

    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (TextView)bindings[2], (AppCompatImageView)bindings[1], (TextView)bindings[3]);
        // Starts with every bit set; invalidateAll at the end replaces this with the full-refresh
        // bit 16.
        this.mDirtyFlags = -1L;
        // Tags are cleared on each bound view once mapBindings has used them to find it.
        this.titleText.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.iconView.setTag((Object)null);
        this.subtitleText.setTag((Object)null);
        this.setRootTag(root);
        // The click listener is built once, with this binding as callback and source id 1, and is
        // attached to the root layout only on a full refresh.
        this.clickListener = new ClickHandler(this, 1);
        this.invalidateAll();
    }

    /**
     * Slot 2 handler: a notification with field id 0 marks bit 4, which every read mask in
     * executeBindings includes, so all three values are re-read. Other field ids are ignored and
     * return false.
     */
    private boolean onChangeViewModel(CarouselOverflowItemViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 0 handler: bit 1 makes executeBindings re-read the icon under mask 21.
     */
    private boolean onChangeIcon(ObservableField<Drawable> icon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 3 handler: bit 8 makes executeBindings re-read the title label under mask 28.
     */
    private boolean onChangeLabel(ObservableField<String> label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 1 handler: bit 2 makes executeBindings re-read the subtitle under mask 22.
     */
    private boolean onChangeSubtitle(ObservableField<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        CarouselOverflowItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onClick(callbackArg0);
        }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change that arrives during the rest of
        // this method sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CarouselOverflowItemViewModel viewModel = this.viewModel;
        // Locals start as null or false, so when the view model is null the views receive these
        // cleared values rather than being skipped.
        boolean iconViewIsNull = false;
        Drawable iconViewIcon = null;
        boolean titleTextIsNull = false;
        String subtitleTextSubtitle = null;
        String titleTextLabel = null;
        // 31 is the union of all five bits. Each inner mask is one field's bit plus 4 and 16, for
        // example 21 = 16 | 4 | 1, so a new view model or a full refresh re-reads every field.
        if ((31L & dirtyFlags) != 0L) {
            ObservableField<Drawable> icon;
            if ((21L & dirtyFlags) != 0L) {
                icon = viewModel != null ? viewModel.icon : null;
                // Registering the field read now in slot 0 routes its later changes through
                // onFieldChange; re-registering on every read keeps the slot on the current view
                // model's field.
                this.updateRegistration(0, icon);
                iconViewIcon = icon != null ? icon.get() : null;
                iconViewIsNull = iconViewIcon == null;
            }

            ObservableField<String> subtitle;
            if ((22L & dirtyFlags) != 0L) {
                // The subtitle text view is filled from the view model's title field.
                subtitle = viewModel != null ? viewModel.title : null;
                this.updateRegistration(1, subtitle);
                subtitleTextSubtitle = subtitle != null ? subtitle.get() : null;
            }

            ObservableField label;
            if ((28L & dirtyFlags) != 0L) {
                // The title text view is filled from the tintColor field, whose value is cast to
                // String.
                label = viewModel != null ? viewModel.tintColor : null;
                this.updateRegistration(3, label);
                titleTextLabel = label != null ? (String)label.get() : null;
                titleTextIsNull = titleTextLabel == null;
            }
        }

        if ((28L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, titleTextLabel);
            // The visibility adapter receives whether the label is null.
            BindingAdapters.setViewVisibility(this.titleText, titleTextIsNull);
        }

        // Bit 16 is set only by invalidateAll, so the listener is attached on a full refresh and
        // not on field changes.
        if ((16L & dirtyFlags) != 0L) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }

        if ((21L & dirtyFlags) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, iconViewIcon);
            BindingAdapters.setViewVisibility(this.iconView, iconViewIsNull);
        }

        if ((dirtyFlags & 22L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleTextSubtitle);
        }

    }

    public void setViewModel(CarouselOverflowItemViewModel viewModel) {
        // The slot 2 registration lets notifications raised on the view model itself reach
        // onChangeViewModel.
        this.updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        // 15 is the variable id that setVariable accepts; observers of this binding are told the
        // variable changed before the rebind is requested.
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, until executeBindings has consumed the last
            // request.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment is enough: bit 16 alone refreshes everything, because every mask in
            // executeBindings contains it.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps a local slot to its handler; the slot numbers match the updateRegistration calls in
        // executeBindings and setViewModel.
        switch(localFieldId) {
            case 0:
                return this.onChangeIcon((ObservableField)object, fieldId);
            case 1:
                return this.onChangeSubtitle((ObservableField)object, fieldId);
            case 2:
                return this.onChangeViewModel((CarouselOverflowItemViewModel)object, fieldId);
            case 3:
                return this.onChangeLabel((ObservableField)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 15 is handled; false reports the variable as not used by this layout.
        if (15 == variableId) {
            this.setViewModel((CarouselOverflowItemViewModel)variable);
            return true;
        } else {
            return false;
        }
    }
}
