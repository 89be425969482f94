/*
 * Binds a WatchHeatViewModel to a player-controls layout, showing its values in text views, a
 * network image, a spinner and view visibility. Each model observable is registered under a local
 * id from 0 to 15. A change to it, a new model from setModel, or invalidateAll sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears that mask under the
 * object lock, re-reads only the observables whose bits are set, re-registers them, and writes the
 * results to the matching views. Clicks come back through ClickHandler ids to onClick, and spinner
 * selections go through a reused SponsorSpinnerListener; both forward to whatever model is current
 * at that moment.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.AdapterViewBindingAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

import app.callback.ClickHandler;
import app.ui2.BindingAdapters;
import app.broadcast.WatchHeatViewModel;
import app.ui.binding.PlayerControlsBinding;

/**
 * Both the view fields inherited from PlayerControlsBinding and the dirty mask are updated from
 * model notifications and read in executeBindings, so every access to mDirtyFlags is synchronized
 * on this.
 */
public class BlockPresenter extends PlayerControlsBinding implements ClickHandler.ClickCallback {
    // Included layouts
    private static final IncludedLayouts sIncludes = null;

    /**
     * Gives array slots 12 to 14 in mapBindings to three views found by resource id; the other
     * slots up to 14 are filled from the views the layout tags for binding.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_sheet_pull, 12);
        sViewsWithIds.put(R.id.ll_sponsor, 13);
        sViewsWithIds.put(R.id.divider, 14);
    }

    /**
     * Layout root taken from slot 0; its binding tag is cleared in the constructor.
     */
    private final ConstraintLayout mRootLayout;
    /**
     * Created lazily on the first model bind and then reused, with bind() swapping in the current
     * model.
     */
    private BlockPresenter.SponsorSpinnerListener mSponsorSpinnerListener;
    /**
     * Click listener with id 1, which onClick turns into model.shareEvent(view).
     */
    private final View.OnClickListener mSponsorClickListener;
    private final LinearLayout mLlSponsor;
    private final View mDividerView;
    /**
     * Click listener with id 2, which onClick turns into model.requestClose().
     */
    private final View.OnClickListener mPullClickListener;

    /**
     * Collects 15 view slots from the inflated root and hands them to the private constructor,
     * which casts each slot to its view type.
     */
    public BlockPresenter(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
                sIncludes, sViewsWithIds));
    }

    /**
     * The view cast from each slot index must match the layout, or the cast throws a
     * ClassCastException.
     */
    private BlockPresenter(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 matches the local observable ids 0 to 15 that are passed to updateRegistration below.
        super(bindingComponent, root, 16 /* maxIds */
                , (View) bindings[12] /* bottomSheetPull */
                , (SlyTextView) bindings[7] /* dateText */
                , (NetworkImageView) bindings[8] /* imageView */
                , (SlyTextView) bindings[14] /* divider */
                , (SlyTextView) bindings[4] /* timeText */
                , (LinearLayout) bindings[13] /* llSponsor */
                , (Spinner) bindings[1] /* playerSpinner */
                , (SlyTextView) bindings[11] /* countText */
                , (SlyTextView) bindings[6] /* priceText */
                , (SlyTextView) bindings[9] /* statusText */
                , (SlyTextView) bindings[5] /* titleText */
                , (SlyTextView) bindings[3] /* footerText */
        );
        // Marks every bit dirty; invalidateAll at the end of the constructor replaces this with
        // the single full-rebind bit 0x10000.
        mDirtyFlags = -1L;
        // Clearing the tags that mapBindings used to find these views leaves only the root tag,
        // which setRootTag sets next.
        this.dateText.setTag(null);
        this.imageView.setTag(null);
        this.priceText.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mLlSponsor = (LinearLayout) bindings[10];
        this.mLlSponsor.setTag(null);
        this.mDividerView = (View) bindings[2];
        this.mDividerView.setTag(null);
        this.playerSpinner.setTag(null);
        this.countText.setTag(null);
        this.timeText.setTag(null);
        this.statusText.setTag(null);
        this.titleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // listeners
        mSponsorClickListener = new ClickHandler(this, 1);
        // The ids 1 and 2 given here are the viewId values that onClick switches on.
        mPullClickListener = new ClickHandler(this, 2);
        // Schedules the first binding pass; listeners and every field are written in that pass
        // because 0x10000 is in every mask.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 15 is the only one this binding accepts; a false return tells the caller the
        // variable was not taken.
        switch (variableId) {
            case 15: {
                setModel((WatchHeatViewModel) variable);
                return true;
            }
        }
        return false;
    }

    public void setModel(@Nullable WatchHeatViewModel model) {
        // Registers the model itself under local id 13, replacing any earlier model, so its
        // whole-object notifications reach onChangeModel.
        updateRegistration(13, model);
        this.viewModel = model;
        synchronized (this) {
            // 0x2000 is in every per-field mask of executeBindings (for example 0x12004 for
            // timeText), so a new model re-reads and re-registers all its observables; only the
            // click-listener step, gated by 0x10000 alone, is skipped.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Bits 0x1 to 0x8000 match local ids 0 to 15 (bit = 1 << id), and 0x10000 means full rebind;
     * higher bits are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending bits, which costs nothing because
            // 0x10000 alone satisfies every mask in executeBindings.
            mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x10000 set by invalidateAll, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every onChange handler follows the same rule: only fieldId 0, the id the observable field
     * classes use for a changed value, sets the handler's bit; a true return asks the binding base
     * class to schedule a rebind, and false ignores the event.
     */
    private boolean onChangeModelTitle(ObservableField<String> ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelIsPlaybackAvailable(ObservableBoolean ModelIsPlaybackAvailable,
                                                     int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 is in the 0x12201 and 0x12001 masks, so it also refreshes the
                // isLive-dependent visibility of mLlSponsor.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelDropdownLayoutRes(ObservableInt ModelDropdownLayoutRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModel(WatchHeatViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // A whole-object notification from the model rebinds every field, just as setModel
                // does.
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelReplayEnabled(ObservableBoolean ModelReplayEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelHeatLabel(ObservableField<String> ModelHeatLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelIsLive(ObservableBoolean ModelIsLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x200 is only part of mask 0x12201, so a change to isLive re-reads
                // isPlaybackAvailable before it decides whether to read isLive.
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSelectedReplayIndex(ObservableInt ModelSelectedReplayIndex,
                                                     int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSpinnerLayoutRes(ObservableInt ModelSpinnerLayoutRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelTimeText(ObservableField<String> ModelTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelHasHeatText(ObservableBoolean ModelHasHeatText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelHasHeatKey(ObservableBoolean ModelHasHeatKey, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelHeatKey(ObservableField<String> ModelHeatKey, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1000 drives the image load for imageView through mask 0x13000.
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelHeatText(ObservableField<String> ModelHeatText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSponsorText(ObservableField<String> ModelSponsorText,
                                             int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x8000 belongs to model.subtitle, the field registered under id 15, and it
                // updates titleText through mask 0x1a000.
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelTypesArrayRes(ObservableInt ModelTypesArrayRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case must cast to the same observable type that executeBindings registers under
        // that id; the ids here and in updateRegistration calls have to stay in step.
        switch (localFieldId) {
            case 0:
                return onChangeModelIsPlaybackAvailable((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeModelSelectedReplayIndex((ObservableInt) object, fieldId);
            case 2:
                return onChangeModelTimeText((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeModelHasHeatText((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeModelHeatLabel((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeModelTypesArrayRes((ObservableInt) object, fieldId);
            case 6:
                return onChangeModelSpinnerLayoutRes((ObservableInt) object, fieldId);
            case 7:
                return onChangeModelHasHeatKey((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeModelTitle((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeModelIsLive((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeModelReplayEnabled((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeModelHeatText((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeModelHeatKey((ObservableField<String>) object, fieldId);
            case 13:
                return onChangeModel((WatchHeatViewModel) object, fieldId);
            case 14:
                return onChangeModelDropdownLayoutRes((ObservableInt) object, fieldId);
            case 15:
                return onChangeModelSponsorText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking a snapshot and clearing the mask in one locked step lets changes made during the
        // pass set fresh bits and trigger another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model may be null; every value below then keeps its default (null, 0 or false) and
        // every observable is unregistered.
        WatchHeatViewModel model = this.viewModel;
        String modelSponsorTextGet = null;
        String modelTitleGet = null;
        int modelTypesArrayResGet = 0;
        int modelSelectedReplayIndexGet = 0;
        int modelVisibility1 = 0;
        int modelVisibility2 = 0;
        int modelSpinnerLayoutResGet = 0;
        boolean modelHasHeatTextInverse = false;
        SponsorSpinnerListener modelOnReplayTypeSelected = null;
        String modelHeatTextGet = null;
        int modelDropdownLayoutResGet = 0;
        String modelHeatLabelGet = null;
        boolean modelIsPlaybackAvailableGet = false;
        String modelTimeTextGet = null;
        String modelHeatKeyGet = null;
        boolean modelHasHeatKeyInverse = false;
        boolean modelIsLiveGet = false;
        int modelVisibility3 = 0;

        // 0x1ffff covers the 16 field bits plus the full-rebind bit; if none is set, the whole
        // compute phase is skipped.
        if ((dirtyFlags & 0x1ffffL) != 0) {

            // The mask includes isLive (0x200) because the mLlSponsor visibility below needs both
            // isPlaybackAvailable and isLive.
            if ((dirtyFlags & 0x12201L) != 0) {
                ObservableBoolean modelIsPlaybackAvailable = null;
                if (model != null) {
                    // read model.isPlaybackAvailable
                    modelIsPlaybackAvailable = model.isPlaybackAvailable;
                }
                // Passing null here drops whatever was registered under id 0, so a replaced or
                // missing model stops sending change events.
                updateRegistration(0, modelIsPlaybackAvailable);

                if (modelIsPlaybackAvailable != null) {
                    // read model.isPlaybackAvailable.get()
                    modelIsPlaybackAvailableGet = modelIsPlaybackAvailable.get();
                }
                if ((dirtyFlags & 0x12201L) != 0) {
                    if (modelIsPlaybackAvailableGet) {
                        // These branch bits live only in the local copy; 0x40000 is the one tested
                        // later to decide whether isLive is read.
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x12001L) != 0) {
                    if (modelIsPlaybackAvailableGet) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x12001L) != 0) {
                    // read model.isPlaybackAvailable.get() ? View.VISIBLE : View.GONE
                    modelVisibility1 = ((modelIsPlaybackAvailableGet) ? (View.VISIBLE) : (View.GONE));
                }
            }
            if ((dirtyFlags & 0x12002L) != 0) {
                ObservableInt modelSelectedReplayIndex = null;
                if (model != null) {
                    // read model.selectedReplayIndex
                    modelSelectedReplayIndex = model.selectedReplayIndex;
                }
                updateRegistration(1, modelSelectedReplayIndex);

                if (modelSelectedReplayIndex != null) {
                    // read model.selectedReplayIndex.get()
                    modelSelectedReplayIndexGet = modelSelectedReplayIndex.get();
                }
            }
            if ((dirtyFlags & 0x12004L) != 0) {
                ObservableField<String> modelTimeText = null;
                if (model != null) {
                    // read model.timeText
                    modelTimeText = model.timeText;
                }
                updateRegistration(2, modelTimeText);

                if (modelTimeText != null) {
                    // read model.timeText.get()
                    modelTimeTextGet = (String) modelTimeText.get();
                }
            }
            if ((dirtyFlags & 0x12008L) != 0) {
                ObservableBoolean modelHasHeatText = null;
                if (model != null) {
                    // read model.hasHeatText
                    modelHasHeatText = model.hasHeatText;
                }
                updateRegistration(3, modelHasHeatText);

                // read !model.hasHeatText.get()
                modelHasHeatTextInverse = !(modelHasHeatText != null ? modelHasHeatText.get() : false);
            }
            if ((dirtyFlags & 0x12010L) != 0) {
                ObservableField<String> modelHeatLabel = null;
                if (model != null) {
                    // read model.heatLabel
                    modelHeatLabel = model.heatLabel;
                }
                updateRegistration(4, modelHeatLabel);

                if (modelHeatLabel != null) {
                    // read model.heatLabel.get()
                    modelHeatLabelGet = (String) modelHeatLabel.get();
                }
            }
            // The three resource ids share one mask (0x4000 | 0x40 | 0x20 with 0x2000 and 0x10000)
            // because setSpinnerArrayItems needs all three together; a change to any of them
            // re-reads the other two.
            if ((dirtyFlags & 0x16060L) != 0) {
                ObservableInt modelTypesArrayRes = null;
                ObservableInt modelSpinnerLayoutRes = null;
                ObservableInt modelDropdownLayoutRes = null;
                if (model != null) {
                    // read model.typesArrayRes
                    modelTypesArrayRes = model.typesArrayRes;
                    // read model.spinnerLayoutRes
                    modelSpinnerLayoutRes = model.spinnerLayoutRes;
                    // read model.dropdownLayoutRes
                    modelDropdownLayoutRes = model.dropdownLayoutRes;
                }
                updateRegistration(5, modelTypesArrayRes);
                updateRegistration(6, modelSpinnerLayoutRes);
                // dropdownLayoutRes uses local id 14 rather than the next free number, and its bit
                // 0x4000 matches that id.
                updateRegistration(14, modelDropdownLayoutRes);

                if (modelTypesArrayRes != null) {
                    // read model.typesArrayRes.get()
                    modelTypesArrayResGet = modelTypesArrayRes.get();
                }
                if (modelSpinnerLayoutRes != null) {
                    // read model.spinnerLayoutRes.get()
                    modelSpinnerLayoutResGet = modelSpinnerLayoutRes.get();
                }
                if (modelDropdownLayoutRes != null) {
                    // read model.dropdownLayoutRes.get()
                    modelDropdownLayoutResGet = modelDropdownLayoutRes.get();
                }
            }
            if ((dirtyFlags & 0x12080L) != 0) {
                ObservableBoolean modelHasHeatKey = null;
                if (model != null) {
                    // read model.hasHeatKey
                    modelHasHeatKey = model.hasHeatKey;
                }
                updateRegistration(7, modelHasHeatKey);

                // read !model.hasHeatKey.get()
                modelHasHeatKeyInverse = !(modelHasHeatKey != null ? modelHasHeatKey.get() : false);
            }
            if ((dirtyFlags & 0x12100L) != 0) {
                ObservableField<String> modelTitle = null;
                if (model != null) {
                    // read model.title
                    modelTitle = model.title;
                }
                updateRegistration(8, modelTitle);

                if (modelTitle != null) {
                    // read model.title.get()
                    modelTitleGet = (String) modelTitle.get();
                }
            }
            // The spinner listener depends only on which model is bound, so it is refreshed only
            // on a new model or a full rebind.
            if ((dirtyFlags & 0x12000L) != 0) {
                if (model != null) {
                    // read model::onReplayTypeSelected
                    if (mSponsorSpinnerListener == null) {
                        // One instance serves every model in turn; bind() below overwrites its
                        // model reference.
                        mSponsorSpinnerListener = new SponsorSpinnerListener();
                    }
                    // bind() is only reached with a non-null model here, so this returns the
                    // listener itself; with a null model the local stays null and the spinner gets
                    // a null listener.
                    modelOnReplayTypeSelected = mSponsorSpinnerListener.bind(model);
                }
            }
            if ((dirtyFlags & 0x12400L) != 0) {
                ObservableBoolean modelReplayEnabled = null;
                boolean modelReplayEnabledGet = false;
                if (model != null) {
                    // read model.replayEnabled
                    modelReplayEnabled = model.replayEnabled;
                }
                updateRegistration(10, modelReplayEnabled);

                if (modelReplayEnabled != null) {
                    // read model.replayEnabled.get()
                    modelReplayEnabledGet = modelReplayEnabled.get();
                }
                if ((dirtyFlags & 0x12400L) != 0) {
                    if (modelReplayEnabledGet) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                // read model.replayEnabled.get() ? View.VISIBLE : View.GONE
                modelVisibility2 = ((modelReplayEnabledGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x12800L) != 0) {
                ObservableField<String> modelHeatText = null;
                if (model != null) {
                    // read model.heatText
                    modelHeatText = model.heatText;
                }
                updateRegistration(11, modelHeatText);

                if (modelHeatText != null) {
                    // read model.heatText.get()
                    modelHeatTextGet = (String) modelHeatText.get();
                }
            }
            if ((dirtyFlags & 0x13000L) != 0) {
                ObservableField<String> modelHeatKey = null;
                if (model != null) {
                    // read model.heatKey
                    modelHeatKey = model.heatKey;
                }
                updateRegistration(12, modelHeatKey);

                if (modelHeatKey != null) {
                    // read model.heatKey.get()
                    modelHeatKeyGet = (String) modelHeatKey.get();
                }
            }
            if ((dirtyFlags & 0x1a000L) != 0) {
                ObservableField<String> modelSponsorText = null;
                if (model != null) {
                    // read model.subtitle
                    modelSponsorText = model.subtitle;
                }
                updateRegistration(15, modelSponsorText);

                if (modelSponsorText != null) {
                    // read model.sponsorText.get()
                    modelSponsorTextGet = (String) modelSponsorText.get();
                }
            }
        }

        // model.isLive is only read when playback is available
        if ((dirtyFlags & 0x40000L) != 0) {
            // Reached only when bit 0x40000 is set, that is, when isPlaybackAvailable was read as
            // true in this pass; otherwise isLive is neither read nor re-registered, and
            // modelIsLiveGet stays false.
            ObservableBoolean modelIsLive = null;
            if (model != null) {
                // read model.isLive
                modelIsLive = model.isLive;
            }
            updateRegistration(9, modelIsLive);

            if (modelIsLive != null) {
                // read model.isLive.get()
                modelIsLiveGet = modelIsLive.get();
            }
        }
        if ((dirtyFlags & 0x12201L) != 0) {
            // read model.isPlaybackAvailable.get() && model.isLive.get()
            boolean modelIsPlaybackAvailableAndLive = modelIsPlaybackAvailableGet ? modelIsLiveGet : false;
            if ((dirtyFlags & 0x12201L) != 0) {
                if (modelIsPlaybackAvailableAndLive) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            modelVisibility3 = ((modelIsPlaybackAvailableAndLive) ? (View.VISIBLE) : (View.GONE));
        }

        // The view writes that follow use the same masks as the reads above, so each view is
        // touched only when one of its inputs, the model, or a full rebind was flagged.
        if ((dirtyFlags & 0x12800L) != 0) {
            this.dateText.setBoundText(modelHeatTextGet);
        }
        if ((dirtyFlags & 0x12008L) != 0) {
            // Receives the negated hasHeatText computed above.
            BindingAdapters.setViewVisibility(this.dateText, modelHasHeatTextInverse);
        }
        if ((dirtyFlags & 0x13000L) != 0) {
            // Gets a null key when the model or its heatKey observable is null.
            BindingAdapters.loadNetworkImage(this.imageView, modelHeatKeyGet);
        }
        if ((dirtyFlags & 0x12080L) != 0) {
            BindingAdapters.setViewVisibility(this.imageView, modelHasHeatKeyInverse);
        }
        if ((dirtyFlags & 0x12001L) != 0) {
            this.priceText.setVisibility(modelVisibility1);
            this.footerText.setVisibility(modelVisibility1);
        }
        if ((dirtyFlags & 0x12201L) != 0) {
            // Uses mask 0x12201, the combined playback and live condition, rather than the 0x12001
            // mask used for priceText and footerText.
            this.mLlSponsor.setVisibility(modelVisibility3);
        }
        // The click listeners do not depend on the model, so they are set only on a full rebind;
        // onClick reads the current viewModel when a click happens.
        if ((dirtyFlags & 0x10000L) != 0) {
            this.mLlSponsor.setOnClickListener(mPullClickListener);
            this.mDividerView.setOnClickListener(mSponsorClickListener);
        }
        if ((dirtyFlags & 0x12002L) != 0) {
            // The selection is applied before the item list, so when the same pass also changes
            // the list, the order is the one these adapters see.
            BindingAdapters.setSpinnerSelection(this.playerSpinner, modelSelectedReplayIndexGet);
        }
        if ((dirtyFlags & 0x12400L) != 0) {
            this.playerSpinner.setVisibility(modelVisibility2);
        }
        if ((dirtyFlags & 0x16060L) != 0) {
            // The three resource ids are 0 when the model is null.
            BindingAdapters.setSpinnerArrayItems(this.playerSpinner, modelTypesArrayResGet,
                    modelSpinnerLayoutResGet, modelDropdownLayoutResGet, null);
        }
        if ((dirtyFlags & 0x12000L) != 0) {
            // set interface | listener source
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.playerSpinner,
                    modelOnReplayTypeSelected, null, null);
        }
        if ((dirtyFlags & 0x12010L) != 0) {
            this.countText.setBoundText(modelHeatLabelGet);
        }
        if ((dirtyFlags & 0x12100L) != 0) {
            this.timeText.setBoundText(modelTitleGet);
        }
        if ((dirtyFlags & 0x12004L) != 0) {
            this.statusText.setBoundText(modelTimeTextGet);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            // titleText shows the subtitle observable read under mask 0x1a000.
            this.titleText.setBoundText(modelSponsorTextGet);
        }
    }

    // ids are the ones given to the ClickHandlers in the constructor
    @Override
    public final void onClick(int viewId, View view) {
        // Both cases read viewModel when the click happens and do nothing if no model is bound at
        // that point.
        switch (viewId) {
            case 2: {
                WatchHeatViewModel model = this.viewModel;
                if (model != null) {
                    model.requestClose();
                }
                break;
            }
            case 1: {
                WatchHeatViewModel model = this.viewModel;
                if (model != null) {
                    // The clicked view is forwarded with the event.
                    model.shareEvent(view);
                }
                break;
            }
        }
    }

     /**
      * Adapts the spinner's item-selected callback to the model's onReplayTypeSelected method;
      * executeBindings keeps a single instance and rebinds it to each model in turn.
      */
     public static class SponsorSpinnerListener implements AdapterViewBindingAdapter.OnItemSelected {
        private WatchHeatViewModel model;

        public SponsorSpinnerListener bind(WatchHeatViewModel value) {
            this.model = value;
            // Returning null for a null model means the spinner gets no listener, rather than one
            // that holds no model.
            return (value == null) ? null : this;
        }

         @Override
         public void onItemSelected(AdapterView parent, View view,
                                   int position, long id) {
             // All four callback arguments go unchanged to the model set by the last bind call.
             this.model.onReplayTypeSelected(parent, view, position, id);
         }

     }
}
