/*
 * Binds a heat status row to a HeatViewModel. headerText fills valueText, statusText fills
 * subtitleText, showStatus switches subtitleText between visible and invisible, and the athletes
 * list with itemAdapter fills a linearly laid-out RecyclerView. The view model and each of its
 * four observables hold one dirty bit and one observer slot. setViewModel and the onChange
 * callbacks set bits, and executeBindings takes them and runs only the branches whose masks they
 * hit. The layout manager and item decoration are installed once, on the full-rebind pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.ui2.BindingAdapters;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

public class VideoViewStatusBinding extends StatusBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // These two ids map to slots 4 and 5 of the bindings array; the constructor passes slot 5
        // as titleView and slot 4 as footerText.
        viewsWithIds.put(R.id.tv_heat_video_view_status, 4);
        viewsWithIds.put(R.id.divider_video_view_status, 5);
    }

    /**
     * Bits are 0x1 title field, 0x2 value field, 0x4 visible flag, 0x8 athletes list, 0x10 view
     * model and 0x20 full rebind. Masks such as 0x31 combine one field bit with 0x10 and 0x20.
     */
    private long mDirtyFlags = -1L;

    public VideoViewStatusBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

    private VideoViewStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows StatusBaseBinding's constructor, so slot 1 becomes valueText
        // and slot 2 becomes subtitleText, the two views that receive the title and value strings.
        super(bindingComponent, root, 5, (SlyTextView) bindings[5], (androidx.recyclerview.widget.RecyclerView) bindings[3], (SlyTextView) bindings[1], (SlyTextView) bindings[2], (SlyTextView) bindings[4]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.valueText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x20 remains after this, but every read mask includes 0x20, so all four
            // observables are reread and re-registered.
            mDirtyFlags = 0x20L;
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
            setViewModel((app.broadcast.HeatViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable app.broadcast.HeatViewModel ViewModel) {
        // Local id 4 is the slot that onFieldChange routes to onChangeViewModel; registering
        // replaces the previous view model's observer.
        updateRegistration(4, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onChangeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                // This case marks only 0x8, so an insert or removal in the athletes list rebinds
                // the RecyclerView without touching the text views.
                return onChangeAthletes((androidx.databinding.ObservableList) object, fieldId);
            case 4:
                return onChangeViewModel((app.broadcast.HeatViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> title,
                                  int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeValue(androidx.databinding.ObservableField<java.lang.String> value,
                                  int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisible(androidx.databinding.ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAthletes(androidx.databinding.ObservableList athletes,
                                     int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(app.broadcast.HeatViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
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
        // The view model is read once into a local, so every branch of this pass sees the same
        // instance even if setViewModel runs meanwhile.
        app.broadcast.HeatViewModel viewModel = mViewModel;
        java.lang.String viewModelValue = null;
        java.lang.String viewModelTitle = null;
        int viewModelVisibleViewVISIBLEViewINVISIBLE = 0;
        androidx.databinding.ObservableList viewModelAthletes = null;
        boolean viewModelVisibleGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle2 = null;
        androidx.databinding.ObservableBoolean viewModelVisible = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelValue2 = null;
        app.databinding2.ItemBinder viewModelItemBinder = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel != null ? viewModel.title : null
                viewModelTitle2 = (((viewModel) != (null)) ? (viewModel.headerText) : (null));
                // Registering even a null field clears the previous observer in slot 0, so a view
                // model replaced by null stops updating the text.
                updateRegistration(0, viewModelTitle2);


                if (viewModelTitle2 != null) {
                    // read viewModel.title.get()
                    viewModelTitle = viewModelTitle2.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // read viewModel != null ? viewModel.value : null
                viewModelValue2 = (((viewModel) != (null)) ? (viewModel.statusText) : (null));
                updateRegistration(1, viewModelValue2);


                if (viewModelValue2 != null) {
                    // read viewModel.value.get()
                    viewModelValue = viewModelValue2.get();
                }
            }
            // Example: setting showStatus to false sets 0x4, which hits the 0x34 mask; the flag
            // reads false and subtitleText becomes INVISIBLE, keeping its layout space. A null
            // view model also yields false and INVISIBLE.
            if ((dirtyFlags & 0x34L) != 0) {
                // read viewModel != null ? viewModel.visible : null
                viewModelVisible = (((viewModel) != (null)) ? (viewModel.showStatus) : (null));
                updateRegistration(2, viewModelVisible);


                if (viewModelVisible != null) {
                    // read viewModel.visible.get()
                    viewModelVisibleGet = viewModelVisible.get();
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModelVisibleGet) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }


                // read viewModel.visible.get() ? View.VISIBLE : View.INVISIBLE
                viewModelVisibleViewVISIBLEViewINVISIBLE = ((viewModelVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // itemAdapter is a plain field, so it is reread only together with the list: on a list
            // change, a new view model or a full rebind.
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.athletes
                    viewModelAthletes = viewModel.athletes;
                    // read viewModel.itemBinder
                    viewModelItemBinder = viewModel.itemAdapter;
                }
                updateRegistration(3, viewModelAthletes);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {

            // The linear layout manager and the named spacing decoration are set only on the 0x20
            // pass, so later list or text rebinds don't call them again.
            RecyclerBinding.bindLayoutManager(this.recyclerView, CalendarFactory.linear());
            BindingAdapters.addItemDecoration(this.recyclerView, "heatAthleteSpacing", null);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The list and the item binder wrapped by itemBindingOf go to the RecyclerView
            // together; the three trailing arguments are null.
            RecyclerBinding.bindRecyclerView(this.recyclerView, ViewPagerBinding.itemBindingOf(viewModelItemBinder), viewModelAthletes, null, null, null);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.valueText.setTextValue(viewModelTitle);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.subtitleText.setTextValue(viewModelValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.subtitleText.setVisibility(viewModelVisibleViewVISIBLEViewINVISIBLE);
        }
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

}
