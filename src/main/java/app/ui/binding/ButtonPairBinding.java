/*
 * Binds two buttons to a ScheduleViewModeViewModel. The first button takes its background, text
 * color, bold state and click target from buttonBackground, buttonTextColor, yearlySelected and
 * onYearlyClicked; the second from buttonSelectedBackground, buttonSelectedTextColor,
 * monthlySelected and onMonthlyClicked. Change callbacks for six observable fields and for the
 * view model set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those
 * bits, re-reads only the dirty fields, resolves resource ids to drawables and colors through the
 * root view's context, and writes just the affected button properties. Taps go through two
 * reusable static listener classes that forward to the view model.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;
import schedule.ScheduleViewModeViewModel;
import app.ui2.BindingAdapters;

public class ButtonPairBinding extends GuidelineBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The guideline has no binding expression, so it is found by id into slot 3 of the four
        // slots mapBindings fills. Slot 0 is the root, and slots 1 and 2 are the buttons.
        sViewsWithIds.put(R.id.guideline, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.Button firstButton;
    @NonNull
    private final android.widget.Button secondButton;
    // listeners
    private FirstClickListener firstClickHandler;
    /**
     * Both listener objects are created lazily in executeBindings and kept for the life of the
     * binding. A new view model is written into these same instances rather than into new ones.
     */
    private SecondClickListener secondClickHandler;

    /**
     * Bits 0x1 to 0x20 track the six observable fields in local slots 0 to 5. Bit 0x40 tracks the
     * view model and 0x80 a full invalidation. The constructor's invalidateAll replaces this
     * all-ones starting value with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ButtonPairBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includes, sViewsWithIds));
    }
    private ButtonPairBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Seven local observable slots, matching cases 0 to 6 in onFieldChange.
        super(bindingComponent, view, 7
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstButton = (android.widget.Button) bindings[1];
        this.firstButton.setTag(null);
        this.secondButton = (android.widget.Button) bindings[2];
        this.secondButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is in every mask in executeBindings, so it alone re-reads every field and
                // resets both click listeners.
                mDirtyFlags = 0x80L;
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
        // Any id other than 15 returns false and is left unhandled. A value of the wrong type for
        // id 15 fails on the cast.
        boolean variableSet = true;
            // 15 is the id of the view model variable
            if (15 == variableId) {
                setViewModel((ScheduleViewModeViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable ScheduleViewModeViewModel ViewModel) {
        // Registers the view model as slot 6, so its own whole-object notifications set 0x40
        // through onChangeViewModel. A null view model is accepted; the listener block in
        // executeBindings is then skipped and both buttons lose their click listeners.
        updateRegistration(6, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls in executeBindings. Slot 2 is
        // monthlySelected (0x4) and slot 5 is yearlySelected (0x20), even though their handlers
        // below appear in a different order.
        switch (localFieldId) {
            case 0 :
                return onChangeButtonBackground((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeButtonSelectedBackground((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeMonthlySelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeButtonSelectedTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeButtonTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeYearlySelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModel((ScheduleViewModeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtonBackground(androidx.databinding.ObservableField<java.lang.Integer> ButtonBackground, int fieldId) {
        // Only fieldId 0, the whole-object change id, marks the slot dirty. Other property ids
        // return false and cause no rebind. Every handler below follows the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonSelectedBackground(androidx.databinding.ObservableField<java.lang.Integer> ButtonSelectedBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeYearlySelected(androidx.databinding.ObservableBoolean YearlySelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonSelectedTextColor(androidx.databinding.ObservableField<java.lang.Integer> ButtonSelectedTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonTextColor(androidx.databinding.ObservableField<java.lang.Integer> ButtonTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMonthlySelected(androidx.databinding.ObservableBoolean MonthlySelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(ScheduleViewModeViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one locked step. A change that arrives during the pass
        // sets a new bit and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable viewModelButtonBackgroundFirstButtonJavaLangObjectNull = null;
        android.graphics.drawable.Drawable viewModelButtonSelectedBackgroundSecondButtonJavaLangObjectNull = null;
        // Colors default to 0 and drawables to null when their read block is skipped. The write
        // phase never applies those defaults, because each view property is written under the same
        // mask that guarded its read.
        int viewModelButtonTextColorFirstButtonJavaLangObjectNull = 0;
        int viewModelButtonSelectedTextColorSecondButtonJavaLangObjectNull = 0;
        ScheduleViewModeViewModel viewModel = this.mViewModel;
        java.lang.Integer viewModelButtonBackgroundGet = null;
        java.lang.Integer viewModelButtonTextColorGet = null;
        boolean viewModelYearlySelected = false;
        boolean viewModelMonthlySelected = false;
        java.lang.Integer viewModelButtonSelectedBackgroundGet = null;
        java.lang.Integer viewModelButtonSelectedTextColorGet = null;
        FirstClickListener viewModelOnYearlyClicked = null;
        SecondClickListener viewModelOnMonthlyClicked = null;

        // 0xff covers all eight bits. Each inner mask is 0xc0 plus one field bit; for example,
        // 0xc1 fires on a full invalidation (0x80), a new view model (0x40) or a buttonBackground
        // change (0x1).
        if ((dirtyFlags & 0xffL) != 0) {

                if ((dirtyFlags & 0xc1L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelButtonBackground = null;
                    if (viewModel != null) {
                        // read viewModel.buttonBackground
                        viewModelButtonBackground = viewModel.buttonBackground;
                    }
                    updateRegistration(0, viewModelButtonBackground);
                    // If the view model or the field is null, the Integer stays null. safeUnbox
                    // turns it into 0 before the id reaches Context.getDrawable. The same unboxing
                    // happens before each getColor call below.
                    if (viewModelButtonBackground != null) {
                        viewModelButtonBackgroundGet = viewModelButtonBackground.get();
                    }
                    // read getRoot().getContext().getDrawable(viewModel.buttonBackground.get())
                    viewModelButtonBackgroundFirstButtonJavaLangObjectNull = getRoot().getContext().getDrawable(androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonBackgroundGet));
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelButtonSelectedBackground = null;
                    if (viewModel != null) {
                        // read viewModel.buttonSelectedBackground
                        viewModelButtonSelectedBackground = viewModel.buttonSelectedBackground;
                    }
                    updateRegistration(1, viewModelButtonSelectedBackground);
                    if (viewModelButtonSelectedBackground != null) {
                        viewModelButtonSelectedBackgroundGet = viewModelButtonSelectedBackground.get();
                    }
                    // read getRoot().getContext().getDrawable(viewModel.buttonSelectedBackground.get())
                    viewModelButtonSelectedBackgroundSecondButtonJavaLangObjectNull = getRoot().getContext().getDrawable(androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonSelectedBackgroundGet));
                }
                if ((dirtyFlags & 0xc4L) != 0) {
                    androidx.databinding.ObservableBoolean viewModelMonthlySelectedField = null;
                    if (viewModel != null) {
                        // read viewModel.monthlySelected
                        viewModelMonthlySelectedField = viewModel.monthlySelected;
                    }
                    updateRegistration(2, viewModelMonthlySelectedField);
                    if (viewModelMonthlySelectedField != null) {
                        viewModelMonthlySelected = viewModelMonthlySelectedField.get();
                    }
                }
                if ((dirtyFlags & 0xc8L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelButtonSelectedTextColor = null;
                    if (viewModel != null) {
                        // read viewModel.buttonSelectedTextColor
                        viewModelButtonSelectedTextColor = viewModel.buttonSelectedTextColor;
                    }
                    updateRegistration(3, viewModelButtonSelectedTextColor);
                    if (viewModelButtonSelectedTextColor != null) {
                        viewModelButtonSelectedTextColorGet = viewModelButtonSelectedTextColor.get();
                    }
                    // read getRoot().getContext().getColor(viewModel.buttonSelectedTextColor.get())
                    viewModelButtonSelectedTextColorSecondButtonJavaLangObjectNull = getRoot().getContext().getColor(androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonSelectedTextColorGet));
                }
                // With a view model present, the listeners are created on the first pass and
                // reused afterwards, and their setViewModel returns the listener itself. With a
                // null view model the block is skipped, both locals stay null, and the write below
                // sets null listeners on both buttons.
                if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                    if (firstClickHandler == null) {
                        firstClickHandler = new FirstClickListener();
                    }
                    viewModelOnYearlyClicked = firstClickHandler.setViewModel(viewModel);
                    if (secondClickHandler == null) {
                        secondClickHandler = new SecondClickListener();
                    }
                    viewModelOnMonthlyClicked = secondClickHandler.setViewModel(viewModel);
                }
                if ((dirtyFlags & 0xd0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelButtonTextColor = null;
                    if (viewModel != null) {
                        // read viewModel.buttonTextColor
                        viewModelButtonTextColor = viewModel.buttonTextColor;
                    }
                    updateRegistration(4, viewModelButtonTextColor);
                    if (viewModelButtonTextColor != null) {
                        viewModelButtonTextColorGet = viewModelButtonTextColor.get();
                    }
                    // read getRoot().getContext().getColor(viewModel.buttonTextColor.get())
                    viewModelButtonTextColorFirstButtonJavaLangObjectNull = getRoot().getContext().getColor(androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonTextColorGet));
                }
                if ((dirtyFlags & 0xe0L) != 0) {
                    androidx.databinding.ObservableBoolean viewModelYearlySelectedField = null;
                    if (viewModel != null) {
                        // read viewModel.yearlySelected
                        viewModelYearlySelectedField = viewModel.yearlySelected;
                    }
                    updateRegistration(5, viewModelYearlySelectedField);
                    if (viewModelYearlySelectedField != null) {
                        viewModelYearlySelected = viewModelYearlySelectedField.get();
                    }
                }
        }
        // Listeners change only on a view-model change or a full invalidation, since the handler
        // objects depend on nothing else.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.firstButton.setOnClickListener(viewModelOnYearlyClicked);
            this.secondButton.setOnClickListener(viewModelOnMonthlyClicked);
        }
        // Bold state is tracked per button: yearlySelected drives firstButton and monthlySelected
        // drives secondButton. Each is re-applied only when its own slot or 0xc0 is dirty.
        if ((dirtyFlags & 0xe0L) != 0) {
            BindingAdapters.setBoldText(this.firstButton, viewModelYearlySelected);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            BindingAdapters.setBoldText(this.secondButton, viewModelMonthlySelected);
        }
        // firstButton uses buttonBackground and buttonTextColor, while secondButton uses
        // buttonSelectedBackground and buttonSelectedTextColor. Each value is applied only when
        // its own slot or 0xc0 is dirty.
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.firstButton, viewModelButtonBackgroundFirstButtonJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            this.firstButton.setTextColor(viewModelButtonTextColorFirstButtonJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.secondButton, viewModelButtonSelectedBackgroundSecondButtonJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.secondButton.setTextColor(viewModelButtonSelectedTextColorSecondButtonJavaLangObjectNull);
        }
    }
    // Listener Stub Implementations
    public static class FirstClickListener implements android.view.View.OnClickListener{
        /**
         * The view model whose onYearlyClicked receives taps. It is written only through
         * setViewModel.
         */
        private ScheduleViewModeViewModel viewModel;

        /**
         * Returns null for a null view model, so the binding installs no listener at all. The
         * field is still overwritten in that case.
         */
        public FirstClickListener setViewModel(ScheduleViewModeViewModel value) {
            this.viewModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Within this binding, the listener is attached only after setViewModel received a
            // non-null view model. The field is therefore set when a tap arrives.
            this.viewModel.onYearlyClicked(arg0);
        }
    }
    /**
     * Mirrors FirstClickListener but forwards taps to onMonthlyClicked; executeBindings attaches
     * it to secondButton.
     */
    public static class SecondClickListener implements android.view.View.OnClickListener{
        private ScheduleViewModeViewModel viewModel;

        public SecondClickListener setViewModel(ScheduleViewModeViewModel value) {
            this.viewModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onMonthlyClicked(arg0);
        }
    }
}
