/*
 * Binds a tour selector layout to a ListViewModel: header, title and subtitle text, two tab
 * buttons with colors and an activated state, an overflow tap target, and a list of athlete items.
 * setModel registers the model under local field 7, and executeBindings registers the model's
 * observables under ids 0 to 6. A change routed through onFieldChange sets bit 1 << id.
 * executeBindings then snapshots and clears the bits and updates only the views whose mask
 * matches. Taps go through three ClickHandler instances back to onClick, which switches on their
 * source ids.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.android.R;

import analytics.RestoringObservableList;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.home.ListViewModel;
import app.ui2.BindingAdapters;
import app.callback.ClickHandler;
import app.itembinding.AthleteList;

public class TourSelectorBinding extends ListItemBinding implements ClickHandler.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by id into slots 7 to 10 of the eleven-slot
     * array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header_separator, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.tour_selector_separator, 9);
        sViewsWithIds.put(R.id.full_schedule_arrow, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Kept here rather than in the base class; it gets qsListener and is activated when the
     * selected tab is "qs".
     */
    @NonNull
    private final Button fullScheduleButton;
    /**
     * Source id 2: selects the "jun" tab and is attached to actionButton.
     */
    @Nullable
    private final View.OnClickListener junListener;
    /**
     * Source id 3: forwards the tapped view to onOverflowClick and is attached to subtitle.
     */
    @Nullable
    private final View.OnClickListener viewListener;
    /**
     * Source id 1: selects the "qs" tab and is attached to fullScheduleButton.
     */
    @Nullable
    private final View.OnClickListener qsListener;
    /**
     * Bits 0x1 to 0x40 mirror local field ids 0 to 6 (bit = 1 << id), 0x80 is the model, and 0x100
     * is a full rebind. The -1 start value is replaced by 0x100 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public TourSelectorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private TourSelectorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves 8 local field ids (0 to 7) and hands the mapped views to ListItemBinding in
        // that class's own parameter order.
        super(bindingComponent, root, 8, (TextView) bindings[2], (TextView) bindings[6], (AppCompatImageView) bindings[10], (Guideline) bindings[8], (View) bindings[7], (Button) bindings[4], (RecyclerView) bindings[5], (TextView) bindings[1], (View) bindings[9]);
        label.setTag(null);
        subtitle.setTag(null);
        actionButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        fullScheduleButton = (Button) bindings[3];
        fullScheduleButton.setTag(null);
        recyclerView.setTag(null);
        caption.setTag(null);
        setRootTag(root);
        junListener = new ClickHandler(this, 2);
        viewListener = new ClickHandler(this, 3);
        qsListener = new ClickHandler(this, 1);
        // 0x100 alone makes the first executeBindings run every block, including the one-time
        // listener setup.
        invalidateAll();
    }

    /**
     * Local field 7 is the model itself; bit 0x80 is in every mask, so a model change rereads
     * everything.
     */
    private boolean onModelChanged(ListViewModel value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 1 is model.title; bit 0x2 updates the subtitle view's text (mask 0x182).
     */
    private boolean onTitleTextChanged(ObservableField<String> value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2 is model.topColor; bit 0x4 recolors actionButton (mask 0x184).
     */
    private boolean onTopColorChanged(ObservableInt value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 4 is model.bottomColor; bit 0x10 recolors fullScheduleButton (mask 0x190).
     */
    private boolean onBottomColorChanged(ObservableInt value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 6 is model.items; bit 0x40 rebinds the list (mask 0x1c0).
     */
    private boolean onItemsChanged(RestoringObservableList value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 5 is model.selectedTab; bit 0x20 updates the activated state of both buttons
     * (mask 0x1a0).
     */
    private boolean onSelectedTabChanged(ObservableField<String> value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 3 is model.header; bit 0x8 updates label (mask 0x188).
     */
    private boolean onHeaderChanged(ObservableField<String> value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0 is model.subtitle; bit 0x1 updates caption (mask 0x181).
     */
    private boolean onSubtitleChanged(ObservableField<String> value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source ids match the ClickHandler ids from the constructor. A null model turns every tap
        // into a no-op, and unknown ids fall through.
        switch (sourceId) {
            case 1: {
                ListViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectTab("qs");
                }
                break;
            }
            case 2: {
                ListViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectTab("jun");
                }
                break;
            }
            case 3: {
                ListViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Unlike the two tab cases, this one also forwards the clicked view, which is
                    // the subtitle view.
                    viewModel.onOverflowClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String headerValue = null;
        String subtitleValueSubtitle = null;
        ObservableField<String> subtitleValue = null;
        ObservableField<String> titleValue = null;
        ObservableInt topColorValue = null;
        ObservableField<String> headerField = null;
        ObservableInt bottomColorValue = null;
        ObservableField<String> selectedTabField = null;
        int bottomColorValueGetContextG = 0;
        RestoringObservableList itemsValue = null;
        String selectedTabValue = null;
        AthleteList itemsValueAthleteList = null;
        int topColorValueGetContextGetC = 0;
        boolean selectedTabValueEqualsSelectedTabNavTourSelectorJun = false;
        boolean selectedTabValueEqualsSelectedTabNavTourSelectorQs = false;
        // Copying and zeroing under the lock means changes made during this pass set new bits for
        // the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String dataModelTitleText = null;
        ListViewModel model = this.viewModel;
        // 0x1ff covers bits 0x1 to 0x100; with none set, no value is read.
        if ((dirtyFlags & 0x1ffL) != 0L) {

            // Each mask is 0x100 | 0x80 | the field's own bit, e.g. 0x181 = 256 + 128 + 1, so a
            // value is reread on a full rebind, on a new model, or on its own change.
            if ((dirtyFlags & 0x181L) != 0L) {

                if (model != null) {
                    subtitleValue = model.subtitle;
                }
                // Registering the current observable, or null, moves change callbacks to whatever
                // the present model holds.
                updateRegistration(0, subtitleValue);

                if (subtitleValue != null) {
                    subtitleValueSubtitle = subtitleValue.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0L) {

                if (model != null) {
                    titleValue = model.title;
                }
                updateRegistration(1, titleValue);

                if (titleValue != null) {
                    dataModelTitleText = titleValue.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0L) {

                if (model != null) {
                    topColorValue = model.topColor;
                }
                updateRegistration(2, topColorValue);
                int topColorProperty1 = 0;
                if (topColorValue != null) {
                    topColorProperty1 = topColorValue.get();
                }

                // The stored int is used as a color resource id and resolved to a color through
                // the root view's context before it reaches the button.
                topColorValueGetContextGetC = getRoot().getContext().getColor(topColorProperty1);
            }
            if ((dirtyFlags & 0x188L) != 0L) {

                if (model != null) {
                    headerField = model.header;
                }
                updateRegistration(3, headerField);

                if (headerField != null) {
                    headerValue = headerField.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0L) {

                if (model != null) {
                    bottomColorValue = model.bottomColor;
                }
                updateRegistration(4, bottomColorValue);
                int bottomColorProperty1 = 0;
                if (bottomColorValue != null) {
                    bottomColorProperty1 = bottomColorValue.get();
                }

                bottomColorValueGetContextG = getRoot().getContext().getColor(bottomColorProperty1);
            }
            if ((dirtyFlags & 0x1a0L) != 0L) {

                if (model != null) {
                    selectedTabField = model.selectedTab;
                }
                updateRegistration(5, selectedTabField);

                if (selectedTabField != null) {
                    selectedTabValue = selectedTabField.get();
                }

                // The comparisons are exact and case-sensitive. A null tab, or one matching
                // neither string, leaves both buttons not activated.
                if (selectedTabValue != null) {
                    selectedTabValueEqualsSelectedTabNavTourSelectorJun = selectedTabValue.equals("jun");
                    selectedTabValueEqualsSelectedTabNavTourSelectorQs = selectedTabValue.equals("qs");
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0L) {

                if (model != null) {
                    itemsValue = model.items;
                    // athleteList is a plain field read together with items, so a new value only
                    // appears once bit 0x40, 0x80 or 0x100 is set.
                    itemsValueAthleteList = model.athleteList;
                }
                updateRegistration(6, itemsValue);
            }
        }
        if ((dirtyFlags & 0x188L) != 0L) {
            TextViewBindingAdapter.setText(this.label, headerValue);
        }
        if ((dirtyFlags & 0x182L) != 0L) {
            // The subtitle view shows model.title, while model.subtitle goes to caption further
            // down.
            TextViewBindingAdapter.setText(this.subtitle, dataModelTitleText);
        }
        // Only a full rebind (0x100, set by invalidateAll) attaches the listeners and the layout
        // manager, so they are not reattached on each model change.
        if ((dirtyFlags & 0x100L) != 0L) {

            this.subtitle.setOnClickListener(viewListener);
            this.actionButton.setOnClickListener(junListener);
            this.fullScheduleButton.setOnClickListener(qsListener);
            RecyclerBinding.bindLayoutManager(this.recyclerView, CalendarFactory.linear());
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            this.actionButton.setTextColor(topColorValueGetContextGetC);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {
            // For example, a selected tab of "qs" gives actionButton false and fullScheduleButton
            // true, and "jun" gives the reverse.
            BindingAdapters.setActivated(this.actionButton, selectedTabValueEqualsSelectedTabNavTourSelectorJun);
            BindingAdapters.setActivated(this.fullScheduleButton, selectedTabValueEqualsSelectedTabNavTourSelectorQs);
        }
        if ((dirtyFlags & 0x190L) != 0L) {
            this.fullScheduleButton.setTextColor(bottomColorValueGetContextG);
        }
        if ((dirtyFlags & 0x1c0L) != 0L) {
            // A null athleteList or items list is passed through unchanged.
            RecyclerBinding.bindRecyclerView(this.recyclerView, ViewPagerBinding.itemBindingOf(itemsValueAthleteList), itemsValue, null, null, null);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            TextViewBindingAdapter.setText(this.caption, subtitleValueSubtitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x100 alone selects every block.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Variable id 15 is the only one accepted; other ids return false.
        if (15 == variableId) {
            setModel((ListViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable ListViewModel Model) {
        // Registering under local field 7 replaces any listener on the previous model. Bit 0x80
        // then marks every derived value stale before property 15 is notified and a rebind is
        // scheduled.
        updateRegistration(7, Model);
        this.viewModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls: 0 subtitle, 1 title, 2 topColor, 3 header, 4
        // bottomColor, 5 selectedTab, 6 items, 7 model; unknown ids return false.
        switch (localFieldId) {
            case 0: {
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            }
            case 1: {
                return onTitleTextChanged((ObservableField<String>) object, fieldId);
            }
            case 2: {
                return onTopColorChanged((ObservableInt) object, fieldId);
            }
            case 3: {
                return onHeaderChanged((ObservableField<String>) object, fieldId);
            }
            case 4: {
                return onBottomColorChanged((ObservableInt) object, fieldId);
            }
            case 5: {
                return onSelectedTabChanged((ObservableField<String>) object, fieldId);
            }
            case 6: {
                return onItemsChanged((RestoringObservableList) object, fieldId);
            }
            case 7: {
                return onModelChanged((ListViewModel) object, fieldId);
            }
        }
        return false;
    }
}
