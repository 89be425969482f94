/*
 * Binds an AdItemViewModel to a banner ad view by passing the model's ad size, path, unit id and
 * extras bundle to BindingAdapters.loadAd. Setting the model, or a change in its observable
 * extras, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then snapshots and
 * clears those bits, and if any bit was set it rereads the model and reloads the ad. Only the
 * extras field is observed, so the model's other fields are picked up only when some bit is set.
 */
package app.ui.binding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import ads.AdItemViewModel;
import com.google.android.gms.ads.AdSize;
import com.lorbebex.android.R;
import app.ui2.BindingAdapters;

public class AdBannerBinding2 extends AdBannerBaseBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bits: 0x1 means the extras changed, 0x2 means the model was replaced and 0x4 means a full
     * rebind.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The guideline has no bound value, so it is found by its resource id and placed in slot 2
        // of the three-slot bindings array.
        sViewsWithIds.put(R.id.guideline, 2);
    }

    public AdBannerBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AdBannerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, id 0, is kept for the extras ObservableField registered in
        // executeBindings.
        super(bindingComponent, root, 1
                , (com.lorbebex.ads.WslAdView) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
        );
        this.adView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass calls loadAd even before a model is set. In
        // that case every argument after the view is null.
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModelExtras(
                        (ObservableField<Bundle>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelExtras(ObservableField<Bundle> ModelExtras, int fieldId) {
        // Field id 0 is the catch-all change notification an ObservableField sends. Any other id
        // sets no bit and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the only variable id this binding accepts. Any other id returns false so the
        // caller can tell it was not handled.
        if (12 == variableId) {
            setAdModel((AdItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdModel(AdItemViewModel AdModel) {
        // The model itself is not registered as an observable. Changes to its plain fields show
        // only when something else triggers a rebind.
        this.adModel = AdModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AdItemViewModel adModel = this.adModel;
        // Any of the three bits forces a full recompute. For example, an extras change alone gives
        // 0x1, which is non-zero, so every value is reread and the ad is reloaded.
        long changedFlags = dirtyFlags & 0x7L;
        AdSize adModelGetAdSize = null;
        String adModelGetAdPath;
        String adModelAdUnitId;
        Bundle modelExtrasGet;

        if (changedFlags != 0) {
            ObservableField modelExtras;
            if (adModel != null) {
                adModelAdUnitId = adModel.adUnitId;
                modelExtras = adModel.extras;
                adModelGetAdSize = adModel.getAdSize();
                adModelGetAdPath = adModel.getAdPath();
            } else {
                adModelAdUnitId = null;
                modelExtras = null;
                adModelGetAdPath = null;
                adModelGetAdSize = null;
            }
            // Re-registering moves the listener to the current model's extras, or drops it when
            // the model is null, so a replaced model's extras stop driving rebinds.
            updateRegistration(0, modelExtras);
            modelExtrasGet = modelExtras != null ? (Bundle) modelExtras.get() : null;
        } else {
            adModelAdUnitId = null;
            modelExtrasGet = null;
            adModelGetAdPath = null;
        }
        // This is the same test as the recompute above, so loadAd only ever receives values read
        // in this pass.
        if (changedFlags != 0) {
            BindingAdapters.loadAd(this.adView, adModelGetAdSize, adModelGetAdPath, adModelAdUnitId, modelExtrasGet);
        }
    }
}
