/*
 * Drives a countdown row from a CountdownViewModel. Nine of the model's ObservableFields, plus the
 * model itself, are registered as local fields 0 to 9, and a change to any of them sets its own
 * bit in mDirtyFlags. executeBindings snapshots and clears the bits. For each group of views it
 * rereads only the fields whose own bit, the model bit 0x100 or the full-rebind bit 0x400 is set.
 * It then applies text, colours, backgrounds and visibility through BindingAdapters and
 * TextViewBindingAdapter. A single click listener on linkView reaches the model's onLinkClick
 * through onClick.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import com.lorbebex.android.R;
import app.home.CountdownViewModel;
import app.ui2.BindingAdapters;

public class ResultsRowBinding extends RowBindingBase implements
        ClickHandler.ClickCallback {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * One ClickHandler, created with id 1, serves for the whole life of the binding.
     */
    private final View.OnClickListener mViewModelOnLinkClick2;
    // bits 0x1-0x200 mark changed observables, 0x400 a full rebind
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The guideline carries no bound value, so it is resolved by resource id into slot 14.
        // Slots 0 to 13 hold the layout's bound views.
        sViewsWithIds.put(R.id.guideline, 14);
    }

    public ResultsRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ResultsRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are ten local field slots, ids 0 to 9, matching the cases in onFieldChange. The
        // slot numbers are fixed by the layout. Passing them in another order would hand views to
        // the wrong fields, and with so many TextView arguments the compiler would not catch it.
        super(bindingComponent, root, 10
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (androidx.constraintlayout.widget.Guideline) bindings[14]
                , (android.view.View) bindings[13]
        );
        // Each bound view has its binding tag cleared once mapBindings has found it.
        this.daysText.setTag(null);
        this.backgroundView.setTag(null);
        this.daysValueText.setTag(null);
        this.hoursLabel.setTag(null);
        this.hoursText.setTag(null);
        this.hoursValueText.setTag(null);
        this.minutesLabel.setTag(null);
        this.minutesText.setTag(null);
        this.minutesValueText.setTag(null);
        this.rootLayout.setTag(null);
        this.secondsLabel.setTag(null);
        this.secondsText.setTag(null);
        this.subtitleText.setTag(null);
        this.linkView.setTag(null);
        setRootTag(root);
        // listeners
        mViewModelOnLinkClick2 = new ClickHandler(this, 1);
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
            // 1024 is 0x400, the full-rebind bit. Every guard in executeBindings includes 0x400,
            // so the next pass rereads every field and sets every view.
            mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateRegistration calls in executeBindings: 0 textColor, 1
        // running, 2 titleText, 3 hoursText, 4 minutesText, 5 showDays, 6 secondsText, 7 daysText,
        // 8 the model, 9 backgroundColor.
        switch (localFieldId) {
            case 0:
                return onChangeModelColor(
                        (ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeModelVisible(
                        (ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeModelTitle(
                        (ObservableField<String>) object, fieldId);
            case 3:
                return onChangeModelSubtitle(
                        (ObservableField<String>) object, fieldId);
            case 4:
                return onChangeModelDetail(
                        (ObservableField<String>) object, fieldId);
            case 5:
                return onChangeModelFlag(
                        (ObservableField<Boolean>) object, fieldId);
            case 6:
                return onChangeModelLabel(
                        (ObservableField<String>) object, fieldId);
            case 7:
                return onChangeModelName(
                        (ObservableField<String>) object, fieldId);
            case 8:
                return onChangeViewModel(
                        (CountdownViewModel) object, fieldId);
            case 9:
                return onChangeModelBackground(
                        (ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelColor(ObservableField<Integer> ModelColor, int fieldId) {
        // Field id 0 is the catch-all notification an ObservableField sends on set. Any other id
        // returns false and sets no bit; the same rule holds in each handler below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelVisible(ObservableField<Boolean> ModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelTitle(ObservableField<String> ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSubtitle(ObservableField<String> ModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelDetail(ObservableField<String> ModelDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlag(ObservableField<Boolean> ModelFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelLabel(ObservableField<String> ModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelName(ObservableField<String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(CountdownViewModel ViewModel, int fieldId) {
        // Bit 0x100 is shared with setViewModel. Every read guard includes it, so a notification
        // from the model itself rereads all nine fields.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelBackground(ObservableField<Integer> ModelBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 15 is the only variable id this binding accepts; anything else returns false.
        if (15 == variableId) {
            setViewModel((CountdownViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(CountdownViewModel ViewModel) {
        // Registering the model at slot 8 routes its own notifications to onChangeViewModel. Its
        // fields are re-registered inside executeBindings, so after a swap the old model's fields
        // stop triggering rebinds from the next pass on.
        updateRegistration(8, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CountdownViewModel viewModel = this.viewModel;
        boolean modelNotVisible;
        String modelSubtitleGet;
        String modelDetailGet;
        boolean modelFlagGet;
        String modelLabelGet;
        Integer modelColorGet;
        String modelTitleGet;
        Integer modelBackgroundGet;
        int modelColorValue;
        String modelNameGet;

        // 0x7ff covers all eleven bits. When none is set, every value keeps the default from the
        // else branch, and no setter below runs because each guard tests a subset of these bits.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // 0x501 is textColor (0x1), the model (0x100) and full rebind (0x400). For example, a
            // textColor change alone gives 0x1 & 0x501 = 0x1, so only this read and the colour
            // setters further down run.
            if ((dirtyFlags & 0x501L) != 0) {
                ObservableField modelColor;
                if (viewModel != null) {
                    modelColor = viewModel.textColor;
                } else {
                    modelColor = null;
                }
                updateRegistration(0, modelColor);
                if (modelColor != null) {
                    modelColorGet = (Integer) modelColor.get();
                } else {
                    modelColorGet = null;
                }
                // safeUnbox turns a null colour into 0, which is the int passed to every
                // setTextColor below. modelColorGet keeps the boxed value for the background
                // drawable.
                modelColorValue = ViewDataBinding.safeUnbox(modelColorGet);
            } else {
                modelColorValue = 0;
                modelColorGet = null;
            }
            if ((dirtyFlags & 0x502L) != 0) {
                ObservableField modelVisible;
                if (viewModel != null) {
                    modelVisible = viewModel.running;
                } else {
                    modelVisible = null;
                }
                updateRegistration(1, modelVisible);
                // A null or false running value unboxes to false, so modelNotVisible becomes true.
                // Only running == true makes it false.
                modelNotVisible = !ViewDataBinding.safeUnbox(modelVisible != null ? (Boolean) modelVisible.get() : null);
            } else {
                modelNotVisible = false;
            }
            // Local field 2 tracks viewModel.titleText, which ends up on subtitleText.
            if ((dirtyFlags & 0x504L) != 0) {
                ObservableField modelTitle;
                if (viewModel != null) {
                    modelTitle = viewModel.titleText;
                } else {
                    modelTitle = null;
                }
                updateRegistration(2, modelTitle);
                if (modelTitle != null) {
                    modelTitleGet = (String) modelTitle.get();
                } else {
                    modelTitleGet = null;
                }
            } else {
                modelTitleGet = null;
            }
            if ((dirtyFlags & 0x508L) != 0) {
                // Local field 3 tracks viewModel.hoursText, whose string drives all three hours
                // views.
                ObservableField modelSubtitle;
                if (viewModel != null) {
                    modelSubtitle = viewModel.hoursText;
                } else {
                    modelSubtitle = null;
                }
                updateRegistration(3, modelSubtitle);
                if (modelSubtitle != null) {
                    modelSubtitleGet = (String) modelSubtitle.get();
                } else {
                    modelSubtitleGet = null;
                }
            } else {
                modelSubtitleGet = null;
            }
            if ((dirtyFlags & 0x510L) != 0) {
                // Local field 4 tracks viewModel.minutesText, whose string drives all three
                // minutes views.
                ObservableField modelDetail;
                if (viewModel != null) {
                    modelDetail = viewModel.minutesText;
                } else {
                    modelDetail = null;
                }
                updateRegistration(4, modelDetail);
                if (modelDetail != null) {
                    modelDetailGet = (String) modelDetail.get();
                } else {
                    modelDetailGet = null;
                }
            } else {
                modelDetailGet = null;
            }
            // 0x5a0 joins showDays (0x20) and daysText (0x80) with the model and full-rebind bits.
            // The days visibility below needs both values, so a change to either one rereads both.
            if ((dirtyFlags & 0x5a0L) != 0) {
                ObservableField modelFlag;
                ObservableField modelName;
                if (viewModel != null) {
                    modelFlag = viewModel.showDays;
                    modelName = viewModel.daysText;
                } else {
                    modelFlag = null;
                    modelName = null;
                }
                updateRegistration(5, modelFlag);
                updateRegistration(7, modelName);
                Boolean modelFlagBoxed = modelFlag != null ? (Boolean) modelFlag.get() : null;
                if (modelName != null) {
                    modelNameGet = (String) modelName.get();
                } else {
                    modelNameGet = null;
                }
                // A null showDays unboxes to false.
                modelFlagGet = ViewDataBinding.safeUnbox(modelFlagBoxed);
            } else {
                modelFlagGet = false;
                modelNameGet = null;
            }
            // Local field 6 tracks viewModel.secondsText.
            if ((dirtyFlags & 0x540L) != 0) {
                ObservableField modelLabel;
                if (viewModel != null) {
                    modelLabel = viewModel.secondsText;
                } else {
                    modelLabel = null;
                }
                updateRegistration(6, modelLabel);
                if (modelLabel != null) {
                    modelLabelGet = (String) modelLabel.get();
                } else {
                    modelLabelGet = null;
                }
            } else {
                modelLabelGet = null;
            }
            // 0x700 is the background bit 0x200 plus the model and full-rebind bits.
            if ((dirtyFlags & 0x700L) != 0) {
                ObservableField modelBackground;
                if (viewModel != null) {
                    modelBackground = viewModel.backgroundColor;
                } else {
                    modelBackground = null;
                }
                updateRegistration(9, modelBackground);
                if (modelBackground != null) {
                    modelBackgroundGet = (Integer) modelBackground.get();
                } else {
                    modelBackgroundGet = null;
                }
            } else {
                modelBackgroundGet = null;
            }
        } else {
            modelColorValue = 0;
            modelNotVisible = false;
            modelBackgroundGet = null;
            modelTitleGet = null;
            modelSubtitleGet = null;
            modelDetailGet = null;
            modelFlagGet = false;
            modelNameGet = null;
            modelLabelGet = null;
            modelColorGet = null;
        }
        // View.setBackground needs API 16, hence the SDK check; on older builds the root
        // background is left as it was.
        if ((dirtyFlags & 0x700L) != 0 && ViewDataBinding.getBuildSdkInt() >= 16) {
            this.rootLayout.setBackground(Converters.convertColorToDrawable(modelBackgroundGet));
        }
        if ((dirtyFlags & 0x502L) != 0) {
            // The inverted running flag is handed to BindingAdapters.setViewVisibility for the
            // whole row.
            BindingAdapters.setViewVisibility(this.rootLayout, modelNotVisible);
        }
        if ((dirtyFlags & 0x504L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, modelTitleGet);
        }
        // One colour, from viewModel.textColor, is applied to all eleven text views and also fills
        // backgroundView below.
        if ((dirtyFlags & 0x501L) != 0) {
            this.subtitleText.setTextColor(modelColorValue);
            this.daysText.setTextColor(modelColorValue);
            this.daysValueText.setTextColor(modelColorValue);
            this.hoursText.setTextColor(modelColorValue);
            this.hoursLabel.setTextColor(modelColorValue);
            this.hoursValueText.setTextColor(modelColorValue);
            this.minutesText.setTextColor(modelColorValue);
            this.minutesLabel.setTextColor(modelColorValue);
            this.minutesValueText.setTextColor(modelColorValue);
            this.secondsText.setTextColor(modelColorValue);
            this.secondsLabel.setTextColor(modelColorValue);
            if (ViewDataBinding.getBuildSdkInt() >= 16) {
                this.backgroundView.setBackground(Converters.convertColorToDrawable(modelColorGet));
            }
        }
        // The three days views share one visibility rule, computed from both the showDays flag and
        // the daysText string.
        if ((dirtyFlags & 0x5a0L) != 0) {
            BindingAdapters.setVisibilityFromNumberAndFlag(this.daysText, modelFlagGet, modelNameGet);
            BindingAdapters.setVisibilityFromNumberAndFlag(this.backgroundView, modelFlagGet, modelNameGet);
            BindingAdapters.setVisibilityFromNumberAndFlag(this.daysValueText, modelFlagGet, modelNameGet);
        }
        // This guard uses only the daysText bit (0x80) with the model and full-rebind bits. A
        // showDays change alone (0x20) updates visibility above but does not reset the text or the
        // end margin.
        if ((dirtyFlags & 0x580L) != 0) {
            TextViewBindingAdapter.setText(this.daysValueText, modelNameGet);
            BindingAdapters.setEndMarginByLength(this.daysValueText, modelNameGet);
        }
        // All three hours views show or hide on the same hoursText string. Only hoursValueText
        // receives the text.
        if ((dirtyFlags & 0x508L) != 0) {
            BindingAdapters.setVisibilityFromNumber(this.hoursText, modelSubtitleGet);
            BindingAdapters.setVisibilityFromNumber(this.hoursLabel, modelSubtitleGet);
            TextViewBindingAdapter.setText(this.hoursValueText, modelSubtitleGet);
            BindingAdapters.setVisibilityFromNumber(this.hoursValueText, modelSubtitleGet);
        }
        // The minutes group follows the hours pattern, keyed on minutesText.
        if ((dirtyFlags & 0x510L) != 0) {
            BindingAdapters.setVisibilityFromNumber(this.minutesText, modelDetailGet);
            BindingAdapters.setVisibilityFromNumber(this.minutesLabel, modelDetailGet);
            TextViewBindingAdapter.setText(this.minutesValueText, modelDetailGet);
            BindingAdapters.setVisibilityFromNumber(this.minutesValueText, modelDetailGet);
        }
        // Here secondsLabel, rather than a separate value view, receives the seconds string.
        // secondsText only has its visibility set.
        if ((dirtyFlags & 0x540L) != 0) {
            BindingAdapters.setVisibilityFromNumber(this.secondsText, modelLabelGet);
            TextViewBindingAdapter.setText(this.secondsLabel, modelLabelGet);
            BindingAdapters.setVisibilityFromNumber(this.secondsLabel, modelLabelGet);
        }
        // The listener depends on no model value, so it is attached only on a full rebind. The
        // invalidateAll call in the constructor guarantees that first pass.
        if ((dirtyFlags & 0x400L) != 0) {
            this.linkView.setOnClickListener(mViewModelOnLinkClick2);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        CountdownViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // With no model set the click is ignored. sourceId is not checked because this binding
        // creates only the one ClickHandler, id 1.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onLinkClick(callbackArg_0);
        }
    }
}
