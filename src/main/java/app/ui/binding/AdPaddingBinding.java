/*
 * Binds an AdModel to an ad banner layout. It pushes the model's URL, size, id, tag, extras and
 * epoch into the ad view, sets the title and subtitle visibility from width checks, and applies
 * vertical padding to the root. Observable fields register in numbered slots, and their change
 * callbacks set bits in dirtyFlags. executeBindings snapshots and clears those bits, then
 * recomputes and applies only the groups whose masks match.
 */
package app.ui.binding;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.google.android.gms.ads.AdSize;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

import ads.AdModel;
import app.ui2.BindingAdapters;

public class AdPaddingBinding extends AdBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        // Only the guideline is found by id, at index 4; indexes 0 to 3 are the root, ad view,
        // subtitle and title, as the constructor casts them.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.guideline, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Pending-work bits: 0x1 to 0x40 follow the registration slots (see onFieldChange), 0x20 also
     * marks a new AdModel, and 0x80 forces every group to refresh.
     */
    private long dirtyFlags;

    public AdPaddingBinding(
        @NonNull final DataBindingComponent bindingComponent,
        @NonNull final View root
    ) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root,
                5, includes, viewIds));
    }

    private AdPaddingBinding(
        final DataBindingComponent bindingComponent,
        final View root,
        @NonNull final Object[] bindings
    ) {
        // Seven observable slots, 0 through 6, are reserved for the registrations made in
        // executeBindings and setAdModel.
        super(bindingComponent, root, 7
            , (WslAdView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (Guideline) bindings[4]
        );
        // Starts fully dirty; invalidateAll below then replaces this with the single full-refresh
        // bit 0x80 and requests the first rebind.
        dirtyFlags = -1L;
        adView.setTag(null);
        subtitleText.setTag(null);
        titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * By the registrations in executeBindings, slot 0 is adUrl (bit 0x1), 1 adSize (0x2), 2
     * adExtras (0x4), 3 adPadding (0x8), 4 adId (0x10), 5 the AdModel (0x20) and 6 adEpoch (0x40).
     * Each handler reacts only to fieldId 0 and returns true so a rebind follows; other slots
     * return false.
     */
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAdVisibility((ObservableField) object, fieldId);
            case 1:
                return onChangeAdUrl((ObservableField) object, fieldId);
            case 2:
                return onChangeAdSize((ObservableField) object, fieldId);
            case 3:
                return onChangeAdId((ObservableField) object, fieldId);
            case 4:
                return onChangeAdExtras((ObservableField) object, fieldId);
            case 5:
                return onChangeAdModel((AdModel) object, fieldId);
            case 6:
                return onChangeAdPadding((ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x20 is in every group mask below, so a change reported by the model itself re-reads all
     * of its fields.
     */
    private boolean onChangeAdModel(final AdModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAdSize(
        final ObservableField object,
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

    private boolean onChangeAdPadding(
        final ObservableField object,
        final int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAdExtras(
        final ObservableField object,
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

    private boolean onChangeAdUrl(final ObservableField object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAdVisibility(
        final ObservableField object,
        final int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAdId(final ObservableField object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are updated sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AdModel adModel
            = this.adModel;
        float adPaddingDimenRootLayoutResourcesGetDimensionAdPadding = 0f;
        Uri adUrlGet = null;
        AdSize adSizeGet = null;
        String adIdGet = null;
        String adTag = null;
        Bundle adExtrasGet = null;
        Long adEpochGet = null;
        boolean titleTextVisibility = false;
        boolean subtitleTextVisibility = false;
        if ((dirtyFlags & 0xffL) != 0) {
            // URL group 0xa1 is bit 0x1 plus 0x20 and 0x80. Re-registering slot 0 moves
            // observation to the current model's field, or drops it when the model is null.
            if ((dirtyFlags & 0xa1L) != 0) {
                ObservableField adUrl = null;
                if (adModel != null) {
                    adUrl = adModel.adUrl;
                }
                updateRegistration(0, adUrl);
                if (adUrl != null) {
                    adUrlGet = (Uri) adUrl.get();
                }
            }
            // Load group 0xb6 is 0x2, 0x4, 0x10, 0x20 and 0x80. adTag is a plain field with no
            // registration, so it is refreshed only when one of these bits is set.
            if ((dirtyFlags & 0xb6L) != 0) {
                ObservableField adSize = null;
                ObservableField adExtras = null;
                ObservableField adId = null;
                if (adModel != null) {
                    adSize = adModel.adSize;
                    adExtras = adModel.adExtras;
                    adId = adModel.adId;
                    adTag = adModel.adTag;
                }
                updateRegistration(1, adSize);
                updateRegistration(2, adExtras);
                updateRegistration(4, adId);
                if (adSize != null) {
                    adSizeGet = (AdSize) adSize.get();
                }
                adExtrasGet = adExtras != null ? (Bundle) adExtras.get() : null;
                adIdGet = adId != null ? (String) adId.get() : null;
            }
            // Visibility depends only on the model, so it is recomputed on 0x20 or 0x80. A null
            // model unboxes to false and makes both values true; isVisibleFor(300) returning true
            // gives titleText false.
            if ((dirtyFlags & 0xa0L) != 0) {
                Boolean visibleFor300 = null;
                Boolean visibleFor320 = null;
                if (adModel != null) {
                    visibleFor300 = adModel.isVisibleFor(300);
                    visibleFor320 = adModel.isVisibleFor(320);
                }
                boolean visibleFor300Boolean = ViewDataBinding.safeUnbox(visibleFor300);
                subtitleTextVisibility = !ViewDataBinding.safeUnbox(visibleFor320);
                titleTextVisibility = !visibleFor300Boolean;
            }
            // Padding group 0xa8 is adPadding's bit 0x8 plus 0x20 and 0x80. True picks
            // ad_padding_lg; false or null picks ad_padding_sm, read in pixels from the root's
            // resources.
            long adPaddingFlags = dirtyFlags & 0xa8L;
            if (adPaddingFlags != 0) {
                ObservableField adPadding = null;
                if (adModel != null) {
                    adPadding = adModel.adPadding;
                }
                updateRegistration(3, adPadding);
                boolean adPaddingGet = ViewDataBinding.safeUnbox(adPadding != null ? (Boolean) adPadding.get() : null);
                if (adPaddingFlags != 0) {
                    dirtyFlags |= (adPaddingGet) ? 0x200L : 0x100L;
                }
                adPaddingDimenRootLayoutResourcesGetDimensionAdPadding =
                    this.rootLayout.getResources().getDimension(adPaddingGet ? R.dimen.ad_padding_lg : R.dimen.ad_padding_sm);
            }
            // Epoch group 0xe0 is adEpoch's bit 0x40 plus 0x20 and 0x80; adEpochGet stays null
            // when the model or the field is null.
            if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField adEpoch = null;
                if (adModel != null) {
                    adEpoch = adModel.adEpoch;
                }
                updateRegistration(6, adEpoch);
                if (adEpoch != null) {
                    adEpochGet = (Long) adEpoch.get();
                }
            }
        }
        // Each adapter runs only if its group matched, so a URL-only change calls loadAdUri
        // without calling loadAd.
        if ((dirtyFlags & 0xe0L) != 0) {
            BindingAdapters.setEpoch(this.adView, adEpochGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            BindingAdapters.loadAdUri(this.adView, adUrlGet);
        }
        if ((dirtyFlags & 0xb6L) != 0) {
            BindingAdapters.loadAd(this.adView, adSizeGet, adIdGet, adTag, adExtrasGet);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            BindingAdapters.setViewVisibility(subtitleText, subtitleTextVisibility);
            BindingAdapters.setViewVisibility(titleText, titleTextVisibility);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            ViewBindingAdapter.setPaddingTop(this.rootLayout, adPaddingDimenRootLayoutResourcesGetDimensionAdPadding);
            ViewBindingAdapter.setPaddingBottom(this.rootLayout, adPaddingDimenRootLayoutResourcesGetDimensionAdPadding);
        }
    }

    /**
     * True whenever any bit is set, including right after construction, before the first
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the flags with 0x80, which every group mask contains, so the next pass re-reads and
     * re-applies everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Registering in slot 5 first lets later notifications from the model reach onFieldChange; 3
     * is the id that setVariable accepts.
     */
    public void setAdModel(@Nullable final AdModel adModel) {
        updateRegistration(5, adModel);
        this.adModel = adModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable final Object variable) {
        switch (variableId) {
            case 3:
                setAdModel((AdModel) variable);
                return true;
        }
        return false;
    }
}
