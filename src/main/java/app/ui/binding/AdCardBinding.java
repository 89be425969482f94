/*
 * Binds a card layout to a WatchHeatsViewModel: a title that requests a refresh when tapped, a
 * scrolling list of heats, a banner ad view, and padding and title visibility that follow whether
 * heats exist. setModel registers the model, and executeBindings registers each observable the
 * model holds. A change to one of them reaches onFieldChange, which routes it by local field id to
 * a handler that sets one dirty bit. The next executeBindings snapshots and clears those bits and
 * pushes only the affected values into the views. Bit 64 (model) and bit 256 (full invalidation)
 * appear in every mask, so either one refreshes everything.
 */
package app.ui.binding;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.ads.WslAdView;

import app.broadcast.WatchHeatsViewModel;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.ui2.BindingAdapters;
import app.callback.ClickHandler;
import app.itembinding.AthleteList;

/**
 * Implements ClickCallback so the ClickHandler built in the constructor can route title taps back
 * to onClick.
 */
public class AdCardBinding extends AdContainerBinding implements ClickHandler.ClickCallback {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener titleView2Listener;
    @NonNull
    private final SlyTextView titleView2;
    @NonNull
    private final WslAdView adView;
    /**
     * Bits 1 to 128 mirror local field ids 0 to 7 (bit = 1 << id), and 256 means a full rebind.
     * The -1 start value is replaced by 256 in the constructor before any binding runs.
     */
    private long mDirtyFlags = -1;

    public AdCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Inflated views are collected into a six-slot array: slot 0 is the root, and slots 1 to 5
        // go either to the superclass or to the fields here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AdCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 8 as the local field count, one slot per observable id 0 to 7 handled in
        // onFieldChange; slots 4, 3 and 1 become container, recyclerView and titleView.
        super(bindingComponent, root, 8, (FrameLayout) bindings[4], (RecyclerView) bindings[3], (SlyTextView) bindings[1]);
        this.container.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView2 = (SlyTextView) bindings[2];
        this.titleView2.setTag(null);
        this.adView = (WslAdView) bindings[5];
        this.adView.setTag(null);
        this.recyclerView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Source id 1 comes back to onClick, which ignores the id, so every tap through this
        // listener requests a refresh.
        this.titleView2Listener = new ClickHandler(this, 1);
        // Sets bit 256 so the first executeBindings applies every binding, including the one-time
        // listener and RecyclerView setup.
        invalidateAll();
    }

    /**
     * Local field 6 is the model itself, registered in setModel. Its bit 64 is in every mask, so a
     * change rereads all values; any fieldId other than 0 is ignored and no rebind is requested.
     */
    private boolean onModelChanged(WatchHeatsViewModel value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Local field 7 is model.extras; bit 128 reloads the ad through mask 480.
     */
    private boolean onAdTextChanged(ObservableField<Bundle> value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Local field 1 is model.heatInfo; bit 2 reaches setEpoch through mask 322.
     */
    private boolean onAdSizeChanged(ObservableField<Long> value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Local field 5 is model.adSize; bit 32 reloads the ad through mask 480.
     */
    private boolean onAdImageChanged(ObservableField<AdSize> value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Local field 3 is model.heatDetail; bit 8 reloads the ad URI through mask 328.
     */
    private boolean onAdUrlChanged(ObservableField<Uri> value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Local field 0 is model.selectedHeatIndex; bit 1 reruns scrollToPosition through mask 321.
     */
    private boolean onVisibilityChanged(ObservableInt value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Local field 2 is model.heats; bit 4 rebinds the list through mask 324.
     */
    private boolean onItemsChanged(ObservableList<Object> value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Local field 4 is model.hasHeats; bit 16 recomputes padding and title visibility through mask
     * 336.
     */
    private boolean onExpandedChanged(ObservableBoolean value, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * There is only one listener (id 1), so sourceId is not checked; with a null model the tap
     * does nothing.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        WatchHeatsViewModel viewModel = this.model;
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed under the lock, so a change arriving mid-bind sets fresh
        // bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WatchHeatsViewModel model = this.model;
        int selectedHeatIndexValue = 0;
        Long heatInfoValue = null;
        String adUnitId = null;
        AdSize adSizeValue = null;
        Bundle extrasValue = null;
        AthleteList heatBindingValue = null;
        Uri heatDetailValue = null;
        int titleVisibility = 0;
        int rootPaddingTop = 0;
        int containerPaddingTop = 0;
        ObservableList heatsValue = null;
        // 511 covers bits 1 to 256; with none set, no value is read, and every guarded step below
        // is skipped too.
        if ((511 & dirtyFlags) != 0) {
            // Each mask is 256 + 64 + the field's own bit, e.g. 321 = 256 + 64 + 1, so a value is
            // reread on a full rebind, on a new model, or on its own change.
            if ((dirtyFlags & 321) != 0) {
                ObservableInt selectedHeatIndex = null;
                if (model != null) {
                    selectedHeatIndex = model.selectedHeatIndex;
                }
                // Re-registering with the current observable, which may be null, keeps callbacks
                // pointed at what the present model holds; a null model leaves the scroll index at
                // 0.
                updateRegistration(0, selectedHeatIndex);
                if (selectedHeatIndex != null) {
                    selectedHeatIndexValue = selectedHeatIndex.get();
                }
            }
            if ((dirtyFlags & 322) != 0) {
                ObservableField<Long> heatInfo = null;
                if (model != null) {
                    heatInfo = model.heatInfo;
                }
                updateRegistration(1, heatInfo);
                if (heatInfo != null) {
                    heatInfoValue = heatInfo.get();
                }
            }
            // 480 = 256 + 128 + 64 + 32. adUnitId is a plain field, so a new value is only picked
            // up when the size, the extras, the model or a full rebind marks its block.
            if ((dirtyFlags & 480) != 0) {
                ObservableField<AdSize> adSize = null;
                ObservableField<Bundle> extras = null;
                if (model != null) {
                    adUnitId = model.adUnitId;
                    adSize = model.adSize;
                    extras = model.extras;
                }
                updateRegistration(5, adSize);
                updateRegistration(7, extras);
                if (adSize != null) {
                    adSizeValue = adSize.get();
                }
                if (extras != null) {
                    extrasValue = extras.get();
                }
            }
            // heatBinding is read along with heats, but only heats is observed, so a changed item
            // binding only shows once bit 4, 64 or 256 is set.
            if ((dirtyFlags & 324) != 0) {
                if (model != null) {
                    heatsValue = model.heats;
                    heatBindingValue = model.heatBinding;
                }
                updateRegistration(2, heatsValue);
            }
            if ((dirtyFlags & 328) != 0) {
                ObservableField<Uri> heatDetail = null;
                if (model != null) {
                    heatDetail = model.heatDetail;
                }
                updateRegistration(3, heatDetail);
                if (heatDetail != null) {
                    heatDetailValue = heatDetail.get();
                }
            }
            if ((dirtyFlags & 336) != 0) {
                ObservableBoolean hasHeats = null;
                if (model != null) {
                    hasHeats = model.hasHeats;
                }
                updateRegistration(4, hasHeats);
                // A missing model or hasHeats field counts as having no heats.
                boolean haveHeats = hasHeats != null ? hasHeats.get() : false;
                if ((336 & dirtyFlags) != 0) {
                    if (haveHeats) {
                        dirtyFlags |= 21504;
                    } else {
                        dirtyFlags |= 10752;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE. With heats, the titles show, root
                // padding is 24 and container padding is 22; without heats, the titles are gone
                // and the paddings are 15 and 0.
                if (haveHeats) {
                    titleVisibility = 0;
                } else {
                    titleVisibility = 8;
                }
                rootPaddingTop = haveHeats ? 24 : 15;
                containerPaddingTop = haveHeats ? 22 : 0;
            }
        }
        // Both title views share one visibility, and both paddings move together, so the hasHeats
        // state is applied in a single step.
        if ((dirtyFlags & 336) != 0) {
            ViewBindingAdapter.setPaddingTop(this.container, containerPaddingTop);
            ViewBindingAdapter.setPaddingTop(this.rootLayout, rootPaddingTop);
            this.titleView2.setVisibility(titleVisibility);
            this.titleView.setVisibility(titleVisibility);
        }
        // Bit 256 on its own is set only by invalidateAll. The click listener, the layout manager
        // from CalendarFactory.linear(0, false), the snap helper and the spacing decoration are
        // therefore attached once per full invalidation, not on every model change.
        if ((dirtyFlags & 256) != 0) {
            this.titleView2.setOnClickListener(this.titleView2Listener);
            RecyclerBinding.bindLayoutManager(this.recyclerView, CalendarFactory.linear(0, false));
            BindingAdapters.attachSnapHelper(this.recyclerView, true);
            BindingAdapters.addItemDecoration(this.recyclerView, "heatCardSpacing", null);
        }
        if ((dirtyFlags & 322) != 0) {
            BindingAdapters.setEpoch(this.adView, heatInfoValue);
        }
        if ((dirtyFlags & 328) != 0) {
            BindingAdapters.loadAdUri(this.adView, heatDetailValue);
        }
        if ((dirtyFlags & 480) != 0) {
            // All three ad inputs and the fixed "top" argument go in one call, so a change to any
            // one of them reloads with the latest of all.
            BindingAdapters.loadAd(this.adView, adSizeValue, "top", adUnitId, extrasValue);
        }
        if ((dirtyFlags & 321) != 0) {
            BindingAdapters.scrollToPosition(this.recyclerView, selectedHeatIndexValue);
        }
        if ((dirtyFlags & 324) != 0) {
            // A null heatBinding or heats list is passed through as it is.
            RecyclerBinding.bindRecyclerView(this.recyclerView, ViewPagerBinding.itemBindingOf(heatBindingValue), heatsValue, null, null, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit, including the 256 full-rebind bit, is waiting for executeBindings.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 256 alone already selects every block in
            // executeBindings.
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Variable id 15 is the only one accepted; other ids return false so the caller knows the
        // binding ignored them.
        if (15 == variableId) {
            setModel((WatchHeatsViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable WatchHeatsViewModel Model) {
        // Registering under local field 6 replaces any listener on the previous model, and bit 64
        // then marks every model-derived value stale.
        updateRegistration(6, Model);
        this.model = Model;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        // Observers of this binding are told that bindable property 15 changed before the rebind
        // is scheduled.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls: 0 selectedHeatIndex, 1 heatInfo, 2 heats, 3
        // heatDetail, 4 hasHeats, 5 adSize, 6 model, 7 extras; unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onVisibilityChanged((ObservableInt) object, fieldId);
            case 1:
                return onAdSizeChanged((ObservableField) object, fieldId);
            case 2:
                return onItemsChanged((ObservableList) object, fieldId);
            case 3:
                return onAdUrlChanged((ObservableField) object, fieldId);
            case 4:
                return onExpandedChanged((ObservableBoolean) object, fieldId);
            case 5:
                return onAdImageChanged((ObservableField) object, fieldId);
            case 6:
                return onModelChanged((WatchHeatsViewModel) object, fieldId);
            case 7:
                return onAdTextChanged((ObservableField) object, fieldId);
            default:
                return false;
        }
    }
}
