/*
 * Binds a tabbed heat-sheet screen. An EventHeatsViewModel drives the pager's page, its tab pages
 * and the content visibility, while two EventTabViewModels feed the two included StatusBinding
 * tabs. Observables register in numbered slots whose callbacks set dirtyFlags bits;
 * executeBindings snapshots the bits, reads and applies the matching values, then runs both child
 * bindings. Clicks on the icon and the two tab roots come back through ClickHandler to onClick,
 * which forwards them to the current view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbebex.android.R;

import app.databinding2.MediaBaseBinding;
import app.databinding2.BindingPagerAdapter;
import app.databinding2.ViewPagerBinding;
import app.callback.ClickHandler;
import app.broadcast.EventHeatsViewModel;
import app.broadcast.EventTabViewModel;
import app.ui2.BindingAdapters;

public class HeatSheetBinding extends HomeTabsBinding implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // There are 11 binding slots. The content layout at index 2 includes two joint_event_tab
        // layouts whose bindings land at indexes 4 and 5, and those become firstTab and secondTab.
        includes = new ViewDataBinding.IncludedLayouts(11);
        includes.setIncludes(
            2, new String[]{"joint_event_tab", "joint_event_tab"},
            new int[]{4, 5},
            new int[]{R.layout.joint_event_tab,
                R.layout.joint_event_tab});
        // These views are found by id at indexes 6 to 10; indexes 0 to 3 are the root, icon,
        // content and pager, per the constructor casts.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.heat_sheet_fake_player, 6);
        viewIds.put(R.id.cl_heat_sheet_cta, 7);
        viewIds.put(R.id.cl_heat_sheet_pull, 8);
        viewIds.put(R.id.guideline, 9);
        viewIds.put(R.id.tabs, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View.OnClickListener pullClickListener;
    @NonNull
    private final View.OnClickListener ctaClickListener;
    @NonNull
    private final View.OnClickListener playerClickListener;
    /**
     * Bits: 0x1 adapterModel, 0x2 selectedIndex, 0x4 items list, 0x8 and 0x20 the two tabs, 0x10
     * toggleVisible, 0x40 viewModel, 0x80 presenter, 0x100 full refresh.
     */
    private long dirtyFlags;

    public HeatSheetBinding(
        @NonNull final DataBindingComponent bindingComponent,
        @NonNull final View root
    ) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root,
                11, includes, viewIds));
    }

    private HeatSheetBinding(
        final DataBindingComponent bindingComponent,
        final View root,
        @NonNull final Object[] bindings
    ) {
        // Eight observable slots, 0 to 7, match the cases in onFieldChange.
        super(bindingComponent, root, 8
            , (ConstraintLayout) bindings[7]
            , (View) bindings[8]
            , (Guideline) bindings[9]
            , (View) bindings[6]
            , (ImageView) bindings[1]
            , (StatusBinding) bindings[4]
            , (StatusBinding) bindings[5]
            , (ViewPager) bindings[3]
            , (TabLayout) bindings[10]
            , (ConstraintLayout) bindings[2]
        );
        dirtyFlags = -1L;
        icon.setTag(null);
        // Registers each included tab binding as contained in this one.
        setContainedBinding(firstTab);
        setContainedBinding(secondTab);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        pager.setTag(null);
        content.setTag(null);
        setRootTag(root);
        // listeners
        pullClickListener = new ClickHandler(this, 2);
        // Handler ids match the onClick cases: 1 dismisses, 2 selects tab 0 and 3 selects tab 1.
        // The listeners are created once here and attached only during a full rebind.
        ctaClickListener = new ClickHandler(this, 3);
        playerClickListener = new ClickHandler(this, 1);
        // Sets the flags to 0x100 and also invalidates both tabs.
        invalidateAll();
    }

    /**
     * Each handler reacts only to fieldId 0 and returns true so a rebind follows; unknown slots
     * return false.
     */
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSettingsViewModel(
                        (EventTabViewModel) object,
                        fieldId
                );
            case 1:
                return onChangeSelectedTab((ObservableInt) object, fieldId);
            case 2:
                return onChangeTabList((ObservableList) object, fieldId);
            case 3:
                return onChangeTabOne((StatusBinding) object, fieldId);
            case 4:
                return onChangeFlag((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeTabTwo((StatusBinding) object, fieldId);
            case 6:
                return onChangeEventViewModel((EventHeatsViewModel) object, fieldId);
            case 7:
                return onChangeMatchViewModel((EventTabViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEventViewModel(final EventHeatsViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelectedTab(final ObservableInt object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlag(
        final ObservableBoolean object,
        final int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTabList(
        final ObservableList object,
        final int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTabOne(final StatusBinding object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTabTwo(final StatusBinding object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMatchViewModel(final EventTabViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingsViewModel(final EventTabViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable final EventHeatsViewModel viewModel) {
        // Observing the view model in slot 6 makes its own notifications set 0x40, which is in
        // every mask that reads the view model's fields; 7 matches setVariable.
        updateRegistration(6, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setPresenter(
        @Nullable final EventTabViewModel presenter
    ) {
        // Slot 7 and bit 0x80 gate only the hand-off of the presenter to firstTab (mask 0x180); 11
        // matches setVariable.
        updateRegistration(7, presenter);
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setAdapterModel(@Nullable final EventTabViewModel adapterModel) {
        // adapterModel goes only to secondTab, gated by mask 0x101; 16 matches setVariable.
        updateRegistration(0, adapterModel);
        this.adapterModel = adapterModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes that arrive during the apply phase set new
        // bits for a later pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EventTabViewModel adapterModel
            = this.adapterModel;
        EventHeatsViewModel viewModel
            = this.viewModel;
        EventTabViewModel presenter
            = this.presenter;
        ObservableList tabListGet = null;
        MediaBaseBinding tabsItemBinding = null;
        BindingPagerAdapter.PageIds tabsNameFormatter = null;
        boolean contentVisibilitySafeBoxfalseToggleVisibleget = false;
        int pagerCurrentItemJavaLangIntegerSelectedIndex = 0;
        // 0x156 is the full refresh 0x100, the view model 0x40 and its field bits 0x2, 0x4 and
        // 0x10; the read phase runs only when one of them is set.
        if ((dirtyFlags & 0x156L) != 0) {
            // Page group 0x142. A null model or field leaves the index at 0, so the pager is sent
            // to the first page.
            if ((dirtyFlags & 0x142L) != 0) {
                ObservableInt selectedIndex = null;
                if (viewModel != null) {
                    selectedIndex = viewModel.selectedIndex;
                }
                updateRegistration(1, selectedIndex);
                if (selectedIndex != null) {
                    pagerCurrentItemJavaLangIntegerSelectedIndex = selectedIndex.get();
                }
            }
            // Tab-page group 0x144 reads the items, header binding and formatter together. Only
            // the list is observed (slot 2), so a new header binding or formatter is picked up
            // only on 0x40 or 0x100.
            if ((dirtyFlags & 0x144L) != 0) {
                if (viewModel != null) {
                    tabListGet = viewModel.items;
                    tabsItemBinding = viewModel.headerBinding;
                    tabsNameFormatter = viewModel.formatter;
                }
                updateRegistration(2, tabListGet);
            }
            // Group 0x150. Content visibility is the inverse of toggleVisible: true gives false,
            // and a null field gives true.
            if ((dirtyFlags & 0x150L) != 0) {
                ObservableBoolean toggleVisible = null;
                if (viewModel != null) {
                    toggleVisible = viewModel.toggleVisible;
                }
                updateRegistration(4, toggleVisible);
                if (toggleVisible != null) {
                    contentVisibilitySafeBoxfalseToggleVisibleget = toggleVisible.get();
                }
                contentVisibilitySafeBoxfalseToggleVisibleget = !contentVisibilitySafeBoxfalseToggleVisibleget;
            }
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // click listeners are only attached on a full rebind
            this.icon.setOnClickListener(playerClickListener);
            this.firstTab.getRoot().setOnClickListener(pullClickListener);
            this.secondTab.getRoot().setOnClickListener(ctaClickListener);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.firstTab.setViewModel(presenter);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.secondTab.setViewModel(adapterModel);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            BindingAdapters.setCurrentPage(pager, pagerCurrentItemJavaLangIntegerSelectedIndex);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            ViewPagerBinding.bindPager(pager, tabsItemBinding, tabListGet, null, tabsNameFormatter
            );
        }
        if ((dirtyFlags & 0x150L) != 0) {
            BindingAdapters.setViewVisibility(this.content, contentVisibilitySafeBoxfalseToggleVisibleget);
        }
        // The tabs always execute their own pending bindings after this pass, even when no parent
        // bit was set.
        executeBindingsOn(this.firstTab);
        executeBindingsOn(this.secondTab);
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or either tab has work, since the tabs keep their own flags.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.firstTab.hasPendingBindings()) {
            return true;
        }
        if (this.secondTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x100L;
        }
        this.firstTab.invalidateAll();
        this.secondTab.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner owner) {
        // The tabs get the same lifecycle owner as this binding.
        super.setLifecycleOwner(owner);
        this.firstTab.setLifecycleOwner(owner);
        this.secondTab.setLifecycleOwner(owner);
    }

    @Override
    public final void onClick(final int handler, final View view) {
        switch (handler) {
            case 1: {
                EventHeatsViewModel viewModel
                    = this.viewModel;
                if (viewModel != null) {
                    viewModel.dismissView();
                }
                break;
            }
            case 2: {
                EventHeatsViewModel viewModel
                    = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectTab(0);
                }
                break;
            }
            case 3: {
                EventHeatsViewModel viewModel
                    = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectTab(1);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable final Object variable) {
        // Ids 16, 7 and 11 are the ones each setter passes to notifyPropertyChanged; others return
        // false.
        switch (variableId) {
            case 16:
                setAdapterModel((EventTabViewModel) variable);
                return true;
            case 7:
                setViewModel((EventHeatsViewModel) variable);
                return true;
            case 11:
                setPresenter((EventTabViewModel) variable);
                return true;
        }
        return false;
    }

}
