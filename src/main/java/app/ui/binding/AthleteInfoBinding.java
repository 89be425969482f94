/*
 * Binds four poster images and two text views to a HotDropsViewModel through the androidx data
 * binding runtime. setViewModel and the observable-field callbacks set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits, re-reads only the view-model
 * fields whose bits are set, moves its change listeners onto them and pushes their values into the
 * views. Four ClickHandler instances send poster taps back through onClick to the view model's
 * onItemClick with a poster index. Every access to the flags goes through synchronized(this), so a
 * change notification arriving during a bind cannot lose its bit.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.callback.ClickHandler;
import com.lorbebex.android.R;
import app.home.HotDropsViewModel;
import app.ui2.BindingAdapters;

public class AthleteInfoBinding extends ImageGridBaseBinding implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with no binding expression are found by resource id. They fill slots 7 and 8 of
        // the nine slots that mapBindings fills, after the root in slot 0 and the six bound views
        // in slots 1 to 6.
        sViewsWithIds.put(R.id.header_separator, 7);
        sViewsWithIds.put(R.id.vertical_guidline, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Bits 0x1 to 0x40 track the seven observable fields registered as local slots 0 to 6. Bit
     * 0x80 tracks the view model itself and 0x100 a full invalidation. The constructor's closing
     * invalidateAll replaces this all-ones starting value with 0x100.
     */
    private long mDirtyFlags = -1L;

    public AthleteInfoBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // mapBindings walks the inflated view tree once and returns the nine-slot array that the
        // private constructor unpacks.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, includes, sViewsWithIds));
    }
    private AthleteInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 8 is the number of local observable slots, matching cases 0 to 7 in onFieldChange.
        // The views go to the superclass constructor by position, so the order of these casts must
        // match its parameter list.
        super(bindingComponent, view, 8
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[7]
        , (com.ixlerex.views.SlyImageView) bindings[3]
        , (com.ixlerex.views.SlyImageView) bindings[5]
        , (com.ixlerex.views.SlyImageView) bindings[4]
        , (com.ixlerex.views.SlyImageView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[8]
        );
        // Each bound view's tag is cleared once mapping has found it. setRootTag then ties this
        // binding to the root view.
        this.titleText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.posterOne.setTag(null);
        this.posterTwo.setTag(null);
        this.posterThree.setTag(null);
        this.posterFour.setTag(null);
        this.captionText.setTag(null);
        setRootTag(view);
        // listeners
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 4);
        mCallback2 = new ClickHandler(this, 2);
        // Queues the first bind. Without it, no view-model value reaches the views until some
        // field change sets a bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because every mask tested in
                // executeBindings includes 0x100. That bit alone re-reads all seven fields and
                // re-attaches the click listeners.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 15, so the caller can tell the variable does not
        // belong to this layout. A value of the wrong type for id 15 fails on the cast.
        boolean variableSet = true;
            // 15 is the id of the view model variable
            if (15 == variableId) {
                setViewModel((HotDropsViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable HotDropsViewModel ViewModel) {
        // Registers the view model as local slot 7, so its own whole-object notifications reach
        // onChangeViewModel. A null view model is accepted: executeBindings then passes null to
        // every text and image adapter and true to the visibility adapter.
        updateRegistration(7, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x80 is part of every field mask, so a new view model forces all seven fields to be
            // read from it.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings, and each
        // slot sets one bit. The handler names do not match the fields read there: slot 0, handled
        // by onChangeNameField, holds athleteTwoName. An unknown slot returns false and sets
        // nothing. Returning true is what makes the runtime schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSubtitleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCaptionField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeStatusField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFlagField((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeIconField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeActionField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModel((HotDropsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameField(androidx.databinding.ObservableField<java.lang.String> NameField, int fieldId) {
        // Only fieldId 0, the whole-object change id, marks the slot dirty. Any other property id
        // is ignored and causes no rebind. The same rule holds in every handler below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleField(androidx.databinding.ObservableField<java.lang.String> SubtitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCaptionField(androidx.databinding.ObservableField<java.lang.String> CaptionField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusField(androidx.databinding.ObservableField<java.lang.String> StatusField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagField(androidx.databinding.ObservableBoolean FlagField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconField(androidx.databinding.ObservableField<java.lang.String> IconField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActionField(androidx.databinding.ObservableField<java.lang.String> ActionField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(HotDropsViewModel ViewModel, int fieldId) {
        // Reached when the view model notifies a change of itself. It sets the same bit as
        // setViewModel, so every field is re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one locked step. A change that arrives while the views
        // are being written sets a fresh bit and triggers another pass, instead of being wiped by
        // a later clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HotDropsViewModel viewModel = this.mViewModel;
        java.lang.String viewModelSubtitle = null;
        java.lang.String viewModelAthleteOneDetail = null;
        java.lang.String viewModelAthleteTwoDetail = null;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelAthleteTwoName = null;
        java.lang.String viewModelAthleteOneName = null;
        boolean viewModelVisibleGet = false;
        boolean viewModelVisibleGetViewGONEViewVISIBLE = false;

        // 0x1ff covers all nine bits. Each inner mask is 0x100, 0x80 and one field bit; for
        // example, 0x181 fires on a full invalidation, a new view model, or a change in slot 0.
        if ((dirtyFlags & 0x1ffL) != 0) {

                if ((dirtyFlags & 0x181L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAthleteTwoNameField = null;
                    if (viewModel != null) {
                        // read viewModel.athleteTwoName
                        viewModelAthleteTwoNameField = viewModel.athleteTwoName;
                    }
                    // Moves slot 0's listener onto whatever field object the current view model
                    // holds, so tracking follows a replaced field object. With a null view model
                    // the slot is left without a field to observe.
                    updateRegistration(0, viewModelAthleteTwoNameField);
                    if (viewModelAthleteTwoNameField != null) {
                        viewModelAthleteTwoName = viewModelAthleteTwoNameField.get();
                    }
                }
                if ((dirtyFlags & 0x182L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelSubtitleField = null;
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitleField = viewModel.subtitle;
                    }
                    updateRegistration(1, viewModelSubtitleField);
                    if (viewModelSubtitleField != null) {
                        viewModelSubtitle = viewModelSubtitleField.get();
                    }
                }
                if ((dirtyFlags & 0x184L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAthleteOneDetailField = null;
                    if (viewModel != null) {
                        // read viewModel.athleteOneDetail
                        viewModelAthleteOneDetailField = viewModel.athleteOneDetail;
                    }
                    updateRegistration(2, viewModelAthleteOneDetailField);
                    if (viewModelAthleteOneDetailField != null) {
                        viewModelAthleteOneDetail = viewModelAthleteOneDetailField.get();
                    }
                }
                if ((dirtyFlags & 0x188L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelTitleField = null;
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitleField = viewModel.title;
                    }
                    updateRegistration(3, viewModelTitleField);
                    if (viewModelTitleField != null) {
                        viewModelTitle = viewModelTitleField.get();
                    }
                }
                if ((dirtyFlags & 0x190L) != 0) {
                    androidx.databinding.ObservableBoolean viewModelVisible = null;
                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.visible;
                    }
                    updateRegistration(4, viewModelVisible);
                    // With visible true, false is passed on. With a null view model or a null
                    // field, the value read stays false, so true is passed on.
                    if (viewModelVisible != null) {
                        viewModelVisibleGet = viewModelVisible.get();
                    }
                    // read !viewModel.visible.get()
                    viewModelVisibleGetViewGONEViewVISIBLE = !viewModelVisibleGet;
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAthleteTwoDetailField = null;
                    if (viewModel != null) {
                        // read viewModel.athleteTwoDetail
                        viewModelAthleteTwoDetailField = viewModel.athleteTwoDetail;
                    }
                    updateRegistration(5, viewModelAthleteTwoDetailField);
                    if (viewModelAthleteTwoDetailField != null) {
                        viewModelAthleteTwoDetail = viewModelAthleteTwoDetailField.get();
                    }
                }
                if ((dirtyFlags & 0x1c0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAthleteOneNameField = null;
                    if (viewModel != null) {
                        // read viewModel.athleteOneName
                        viewModelAthleteOneNameField = viewModel.athleteOneName;
                    }
                    updateRegistration(6, viewModelAthleteOneNameField);
                    if (viewModelAthleteOneNameField != null) {
                        viewModelAthleteOneName = viewModelAthleteOneNameField.get();
                    }
                }
        }
        // Each view is written under exactly the mask used to read its value. A local that kept
        // its default because its read block was skipped is therefore never applied.
        if ((dirtyFlags & 0x182L) != 0) {
            // titleText receives the subtitle field, while captionText at the end receives the
            // title field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            BindingAdapters.setViewVisibility(this.rootLayout, viewModelVisibleGetViewGONEViewVISIBLE);
        }
        // Only a full invalidation sets 0x100, so listeners are attached on the first bind and
        // after invalidateAll, not on field changes. The pairings give posters one to four the
        // item indices 0, 1, 2 and 3. For example, posterTwo gets mCallback3, and source id 3 maps
        // to index 1.
        if ((dirtyFlags & 0x100L) != 0) {
            this.posterOne.setOnClickListener(mCallback1);
            this.posterTwo.setOnClickListener(mCallback3);
            this.posterThree.setOnClickListener(mCallback2);
            this.posterFour.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // The strings passed to loadNetworkImage are athleteOneName, athleteOneDetail,
            // athleteTwoDetail and athleteTwoName, for posters one to four in that order. Each
            // poster reloads only when its own slot, the view model or a full rebind is dirty.
            BindingAdapters.loadNetworkImage(this.posterOne, viewModelAthleteOneName);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            BindingAdapters.loadNetworkImage(this.posterTwo, viewModelAthleteOneDetail);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            BindingAdapters.loadNetworkImage(this.posterThree, viewModelAthleteTwoDetail);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            BindingAdapters.loadNetworkImage(this.posterFour, viewModelAthleteTwoName);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, viewModelTitle);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The view model is read at tap time, so listeners attached once keep working after
        // setViewModel swaps it. A null view model or a null view makes the tap do nothing.
        HotDropsViewModel viewModel = this.mViewModel;


        // Source ids come from the ClickHandler constructors, and an id outside 1 to 4 is ignored.
        // For example, tapping posterThree arrives as id 2 and calls onItemClick with index 2.
        switch(sourceId) {
            case 1: {
                if (viewModel != null && callbackArg_0 != null) {
                    viewModel.onItemClick(callbackArg_0.getContext(), 0);
                }
                break;
            }
            case 2: {
                if (viewModel != null && callbackArg_0 != null) {
                    viewModel.onItemClick(callbackArg_0.getContext(), 2);
                }
                break;
            }
            case 3: {
                if (viewModel != null && callbackArg_0 != null) {
                    viewModel.onItemClick(callbackArg_0.getContext(), 1);
                }
                break;
            }
            case 4: {
                if (viewModel != null && callbackArg_0 != null) {
                    viewModel.onItemClick(callbackArg_0.getContext(), 3);
                }
                break;
            }
        }
    }
}
