/*
 * Binds a VideoPlaylistViewModel to a header with a title and a RecyclerView of items, plus three
 * click targets whose clicks go back to the model with the clicked view. Three observables are
 * registered: the items list in slot 0 (bit 1), the title field in slot 1 (bit 2) and the model
 * itself in slot 2 (bit 4); invalidateAll sets bit 8 for one-time setup. executeBindings snapshots
 * and clears the flags under the lock, then refreshes only the list, title or scroll state whose
 * masks are hit. The model's position is not observed and is read only when the model is replaced
 * or on a full refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BindingAdapters;
import app.callback.ClickHandler;
import com.lorbebex.android.R;
import app.home.VideoPlaylistViewModel;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.itembinding.AthleteList;

public class HeatSummaryBinding extends ScheduleBaseBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the ids of three views that carry no binding tag to array slots 6, 7 and 8, which the
     * constructor passes to the base class.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private final ConstraintLayout headerLayout;
    private final RecyclerView athletesList;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;
    private final View.OnClickListener firstClickListener;
    private long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.divider, 6);
        viewIdMap.put(R.id.watch_all_header_bg, 7);
        viewIdMap.put(R.id.watch_all_overflow, 8);
    }

    public HeatSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 9 slots: tagged views by their tags, and the three views above by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    /**
     * Slot 2 handler for the model itself; bit 4 is in masks 0xd, 0xe and 0xc, so the list, the
     * title and the scroll state all refresh.
     */
    private boolean onHeatChanged(VideoPlaylistViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, registered on items; bit 1 matches only mask 0xd and rebinds the list.
     */
    private boolean onAthletesChanged(ObservableArrayList items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, registered on title; bit 2 matches only mask 0xe and resets titleText.
     */
    private boolean onLabelChanged(ObservableField<String> label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;

            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1:
                VideoPlaylistViewModel expandModel = this.model;
                if (expandModel != null) {
                    expandModel.expandOverflow(view);
                }
                break;
            case 2:
                VideoPlaylistViewModel collapseModel = this.model;
                if (collapseModel != null) {
                    collapseModel.collapseOverflow(view);
                }
                break;
            case 3:
                VideoPlaylistViewModel contentModel = this.model;
                if (contentModel != null) {
                    contentModel.onContentClick(view);
                }
                break;
        }
    }

    public void setViewModel(VideoPlaylistViewModel viewModel) {
        // Registering slot 2 drops the listener on any previous model.
        updateRegistration(2, viewModel);
        this.model = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4L;

        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        VideoPlaylistViewModel model = this.model;
        AthleteList localToAthleteList;
        String localToTitleGet;
        int localToPositionGet;
        ObservableArrayList modelItems;
        if ((0xfL & localDirtyFlags) != 0L) {
            // 0xd is bits 1, 4 and 8. Items and adapter are read together, but only items is
            // observed, so a new adapter is used only after the model is replaced or a full
            // refresh.
            if ((localDirtyFlags & 0xdL) != 0L) {
                if (model != null) {
                    modelItems = model.items;
                    localToAthleteList = model.adapter;
                } else {
                    modelItems = null;
                    localToAthleteList = null;
                }
                updateRegistration(0, modelItems);
            } else {
                modelItems = null;
                localToAthleteList = null;
            }
            if ((localDirtyFlags & 0xeL) != 0L) {
                ObservableField<String> localTarget = null;
                if (model != null) {
                    localTarget = model.title;
                }
                updateRegistration(1, localTarget);
                if (localTarget != null) {
                    localToTitleGet = localTarget.get();
                } else {
                    localToTitleGet = null;
                }
            } else {
                localToTitleGet = null;
            }
            // 0xc is bits 4 and 8: getPosition is reread only when the model is replaced or
            // everything is invalidated, and a null model gives 0.
            if ((localDirtyFlags & 0xcL) != 0L && model != null) {
                localToPositionGet = model.getPosition();
            } else {
                localToPositionGet = 0;
            }
        } else {
            localToPositionGet = 0;
            localToTitleGet = null;
            localToAthleteList = null;
            modelItems = null;
        }
        // Bit 8 comes only from invalidateAll, so the click listeners, layout manager and item
        // decoration are installed once per full refresh.
        if ((localDirtyFlags & 8L) != 0L) {
            this.headerLayout.setOnClickListener(this.firstClickListener);
            RecyclerBinding.bindLayoutManager(this.athletesList, CalendarFactory.linear(0, false));
            BindingAdapters.addItemDecoration(this.athletesList, "heatCardSpacing", null);
            this.subtitleText.setOnClickListener(this.thirdClickListener);
            this.container.setOnClickListener(this.secondClickListener);
        }
        // Example: setViewModel on a fresh binding leaves 8|4 = 0xc, which hits every block:
        // setup, touch listener and scroll, list binding and title; a title change alone gives 2,
        // and only the last block runs.
        if ((localDirtyFlags & 0xcL) != 0L) {
            BindingAdapters.addItemTouchListener(this.athletesList, model);
            BindingAdapters.scrollToPosition(this.athletesList, localToPositionGet);
        }
        if ((localDirtyFlags & 0xdL) != 0L) {
            RecyclerBinding.bindRecyclerView(this.athletesList, ViewPagerBinding.itemBindingOf(localToAthleteList), modelItems, null, null, null);
        }
        if ((localDirtyFlags & 0xeL) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, localToTitleGet);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough because every mask in executeBindings includes it.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onAthletesChanged((ObservableArrayList) object, fieldId);
            case 1:
                return onLabelChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onHeatChanged((VideoPlaylistViewModel) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 15 is also the id setViewModel reports through notifyPropertyChanged; any other id
        // returns false.
        if (15 == variableId) {
            this.setViewModel((VideoPlaylistViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    private HeatSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots; bindings 6, 7 and 8 are the id-mapped views, and 1, 5 and 4 are the
        // tagged views kept by the base class.
        super(bindingComponent, root, 3, (View) bindings[6], (TextView) bindings[1], (TextView) bindings[5], (ConstraintLayout) bindings[4], (View) bindings[7], (ImageView) bindings[8]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerLayout = (ConstraintLayout) bindings[2];
        this.headerLayout.setTag(null);
        this.athletesList = (RecyclerView) bindings[3];
        this.athletesList.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // The listeners exist before invalidateAll so the setup block under bit 8 can attach them.
        this.secondClickListener = new ClickHandler(this, 2);
        this.thirdClickListener = new ClickHandler(this, 3);
        this.firstClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

}
