/*
 * Binds the rankings screen to a RankingsViewModel: three spinners get items, selection, enabled
 * state and item-selected listeners, the title text shows a message, and the container's alpha
 * visibility follows a flag. Eleven observable fields are watched in local slots 0 to 10, and the
 * view model itself in slot 11. Each slot handler sets one bit (1 up to 1024 in slot order); bit
 * 2048 means a new view model and bit 4096 a full refresh. executeBindings takes the flags,
 * re-reads only the fields whose bits are set, then pushes the results to the views. Spinner
 * selections go back to the view model through three small listener classes.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.rankings.RankingsViewModel;
import app.ui2.BindingAdapters;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

import java.util.List;

public class RankingsBindingImpl extends RankingsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = (IncludedLayouts)null;
    private static final SparseIntArray sViews = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    /**
     * Index 2 of the mapped views: shows regionNames and regionIndex and reports selections to
     * onRegionItemSelected.
     */
    private final AppCompatSpinner seasonSpinner;
    /**
     * Index 3: shows rankNames and rankIndex and is enabled from ranksLoaded.
     */
    private final AppCompatSpinner athleteSpinner;
    /**
     * Index 4: shows genderEntries and genderIndex.
     */
    private final AppCompatSpinner stageSpinner;
    /**
     * Listener objects are created on first use and kept, so a rebind with a new view model
     * re-points the same instances instead of allocating new ones.
     */
    private RankingsBindingImpl.SeasonSelectedListener seasonListener;
    private RankingsBindingImpl.AthleteSelectedListener athleteListener;
    private RankingsBindingImpl.StageSelectedListener stageListener;
    /**
     * Thirteen bits are in use (mask 8191); reads and writes happen under the instance lock.
     */
    private long mDirtyFlags;

    static {
        // Places the view with id tour_rankings_athletes at index 6, which becomes the
        // RecyclerView.
        sViews.put(R.id.tour_rankings_athletes, 6);
    }

    @Override
    public void setViewModel(RankingsViewModel viewModel) {
        // Slot 11 lets notifications on the view model itself reach onChangeViewModel, which sets
        // the same bit 2048.
        this.updateRegistration(11, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 2048 is in every mask in executeBindings, so a new view model refreshes all
            // views.
            this.mDirtyFlags |= 2048L;
        }

        // 15 is the variable id that setVariable accepts.
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    public RankingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven views are collected: 0 is the root, 1 the container, 2 to 4 the spinners, 5 the
        // title text and 6 the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViews));
    }

    private RankingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twelve observer slots, numbered as in onFieldChange.
        super(bindingComponent, root, 12, (LinearLayout)bindings[1], (RecyclerView)bindings[6], (SlyTextView)bindings[5]);
        // All bits stay set until invalidateAll replaces them with 4096.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Tags are cleared once mapBindings has used them to find each view.
        this.rootLayout.setTag((Object)null);
        this.seasonSpinner = (AppCompatSpinner)bindings[2];
        this.seasonSpinner.setTag((Object)null);
        this.athleteSpinner = (AppCompatSpinner)bindings[3];
        this.athleteSpinner.setTag((Object)null);
        this.stageSpinner = (AppCompatSpinner)bindings[4];
        this.stageSpinner.setTag((Object)null);
        this.container.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Like every handler below, this marks its bit only for field id 0. The slot each handler
     * serves is fixed by onFieldChange; for example, onChangeExpanded serves slot 2, which holds
     * hasRegions.
     */
    private boolean onChangeViewModel(RankingsViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2048L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 1 (genderIndex): bit 2. Mask 6146 re-reads it and sets the stage spinner's selection.
     */
    private boolean onChangeSeasonIndex(ObservableInt seasonIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 0 (ranksLoaded): bit 1. Mask 6145 uses it to enable the athlete spinner.
     */
    private boolean onChangeLoading(ObservableBoolean loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 4 (noRanksMessage): bit 16. Mask 6160 updates the title text.
     */
    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 5 (rankNames): bit 32. Mask 6176 reloads the athlete spinner's items.
     */
    private boolean onChangeItems(ObservableList<String> items, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 3 (rankIndex): bit 8. Mask 6152 sets the athlete spinner's selection.
     */
    private boolean onChangeCount(ObservableInt count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 9 (genderDropdownEnabled): bit 512, read under mask 6656.
     */
    private boolean onChangeEnabled(ObservableBoolean enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 512L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 8 (regionIndex): bit 256, read under mask 6400.
     */
    private boolean onChangeSelection(ObservableInt selection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 256L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 7 (regionDropdownEnabled): bit 128, read under mask 6272.
     */
    private boolean onChangeVisible(ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 6 (noRanksVisible): bit 64, read under mask 6208.
     */
    private boolean onChangeHasData(ObservableBoolean hasData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 2 (hasRegions): bit 4, read under mask 6148.
     */
    private boolean onChangeExpanded(ObservableBoolean expanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 10 (rankDropdownEnabled): bit 1024, read under mask 7168.
     */
    private boolean onChangeRefreshing(ObservableBoolean refreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1024L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock, so a change that arrives while views are being updated
        // leaves new bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        RankingsViewModel viewModel = this.viewModel;
        // These defaults (false, 0, null) are what the views receive when the view model or one of
        // its fields is null.
        boolean loadingValue = false;
        boolean noRanksNotVisible = false;
        boolean genderDropdownEnabledValue = false;
        Integer dropdownSelectedLayout = null;
        boolean noRegions = false;
        ObservableList rankNames = null;
        RankingsBindingImpl.StageSelectedListener stageSelectedListener = null;
        List regionNames = null;
        Integer dropdownLayout = null;
        RankingsBindingImpl.SeasonSelectedListener seasonSelectedListener = null;
        String noRanksMessageValue = null;
        RankingsBindingImpl.AthleteSelectedListener athleteSelectedListener = null;
        Integer genderEntries = null;
        boolean rankDropdownDisabled = false;
        Integer spinnerLayout = null;
        boolean regionDropdownEnabledValue = false;
        int regionIndexValue = 0;
        int genderIndexValue = 0;
        int rankIndexValue = 0;
        // Every mask below is 6144 (bits 2048 and 4096) plus one slot bit, for example 6145 = 4096
        // + 2048 + 1. A new view model or a full refresh therefore re-reads everything, while a
        // single field change re-reads only that field.
        if ((8191L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 6145L) != 0L) {
                ObservableBoolean loading = viewModel != null ? viewModel.ranksLoaded : null;
                this.updateRegistration(0, loading);
                loadingValue = loading != null ? loading.get() : false;
            }

            // This block needs bit 2048 or 4096 and a non-null view model; otherwise the listeners
            // and plain fields stay null, and null listeners are passed to the spinners.
            if ((dirtyFlags & 6144L) != 0L && viewModel != null) {
                seasonSelectedListener = this.seasonListener;
                if (seasonSelectedListener == null) {
                    seasonSelectedListener = new RankingsBindingImpl.SeasonSelectedListener();
                    this.seasonListener = seasonSelectedListener;
                }

                // bind stores the view model and returns the listener itself, or null when given
                // null.
                seasonSelectedListener = seasonSelectedListener.bind(viewModel);
                // genderEntries and regionNames are plain fields, read again only on a new view
                // model or a full refresh.
                genderEntries = viewModel.genderEntries;
                regionNames = viewModel.regionNames;
                athleteSelectedListener = this.athleteListener;
                if (athleteSelectedListener == null) {
                    athleteSelectedListener = new RankingsBindingImpl.AthleteSelectedListener();
                    this.athleteListener = athleteSelectedListener;
                }

                athleteSelectedListener = athleteSelectedListener.bind(viewModel);
                stageSelectedListener = this.stageListener;
                if (stageSelectedListener == null) {
                    stageSelectedListener = new RankingsBindingImpl.StageSelectedListener();
                    this.stageListener = stageSelectedListener;
                }

                stageSelectedListener = stageSelectedListener.bind(viewModel);
            }

            if ((dirtyFlags & 6146L) != 0L) {
                ObservableInt genderIndex = viewModel != null ? viewModel.genderIndex : null;
                this.updateRegistration(1, genderIndex);
                genderIndexValue = genderIndex != null ? genderIndex.get() : 0;
            }

            if ((dirtyFlags & 6148L) != 0L) {
                ObservableBoolean hasRegions = viewModel != null ? viewModel.hasRegions : null;
                this.updateRegistration(2, hasRegions);
                // Negated; a null field counts as false, so noRegions becomes true.
                noRegions = !(hasRegions != null ? hasRegions.get() : false);
            }

            if ((dirtyFlags & 6152L) != 0L) {
                ObservableInt rankIndex = viewModel != null ? viewModel.rankIndex : null;
                this.updateRegistration(3, rankIndex);
                rankIndexValue = rankIndex != null ? rankIndex.get() : 0;
            }

            if ((dirtyFlags & 6160L) != 0L) {
                ObservableField noRanksMessage = viewModel != null ? viewModel.noRanksMessage : null;
                this.updateRegistration(4, noRanksMessage);
                noRanksMessageValue = noRanksMessage != null ? (String)noRanksMessage.get() : null;
            }

            // The layout ids used by all three spinners are loaded here. Mask 6176 contains both
            // bits of 6144, so this block always runs when the listener block does, and the
            // layouts are set whenever the season and stage spinner items are.
            if ((dirtyFlags & 6176L) != 0L) {
                if (viewModel != null) {
                    rankNames = viewModel.rankNames;
                    dropdownLayout = viewModel.dropdownLayout;
                    dropdownSelectedLayout = viewModel.dropdownSelectedLayout;
                    spinnerLayout = viewModel.spinnerLayout;
                }

                // rankNames is registered outside the null check, so the slot follows whatever the
                // current view model holds.
                this.updateRegistration(5, rankNames);
            }

            if ((dirtyFlags & 6208L) != 0L) {
                ObservableBoolean noRanksVisible = viewModel != null ? viewModel.noRanksVisible : null;
                this.updateRegistration(6, noRanksVisible);
                // Negated before being passed to the visibility adapter.
                noRanksNotVisible = !(noRanksVisible != null ? noRanksVisible.get() : false);
            }

            if ((dirtyFlags & 6272L) != 0L) {
                ObservableBoolean regionDropdownEnabled = viewModel != null ? viewModel.regionDropdownEnabled : null;
                this.updateRegistration(7, regionDropdownEnabled);
                regionDropdownEnabledValue = regionDropdownEnabled != null ? regionDropdownEnabled.get() : false;
            }

            if ((dirtyFlags & 6400L) != 0L) {
                ObservableInt regionIndex = viewModel != null ? viewModel.regionIndex : null;
                this.updateRegistration(8, regionIndex);
                regionIndexValue = regionIndex != null ? regionIndex.get() : 0;
            }

            if ((dirtyFlags & 6656L) != 0L) {
                ObservableBoolean genderDropdownEnabled = viewModel != null ? viewModel.genderDropdownEnabled : null;
                this.updateRegistration(9, genderDropdownEnabled);
                genderDropdownEnabledValue = genderDropdownEnabled != null ? genderDropdownEnabled.get() : false;
            }

            if ((dirtyFlags & 7168L) != 0L) {
                ObservableBoolean rankDropdownEnabled = viewModel != null ? viewModel.rankDropdownEnabled : null;
                this.updateRegistration(10, rankDropdownEnabled);
                // Negated: the container receives whether the rank dropdown is disabled.
                rankDropdownDisabled = !(rankDropdownEnabled != null ? rankDropdownEnabled.get() : false);
            }
        }

        // View updates reuse the same masks, so each view is touched only when the value it shows
        // was re-read.
        if ((dirtyFlags & 6400L) != 0L) {
            BindingAdapters.setSpinnerSelection(this.seasonSpinner, regionIndexValue);
        }

        if ((dirtyFlags & 6272L) != 0L) {
            BindingAdapters.setSpinnerEnabled(this.seasonSpinner, regionDropdownEnabledValue);
        }

        if ((dirtyFlags & 6148L) != 0L) {
            // The visibility adapter receives noRegions, which is derived from hasRegions.
            BindingAdapters.setViewVisibility(this.seasonSpinner, noRegions);
        }

        // Items and listeners are applied together on a new view model or a full refresh; the
        // athlete spinner's items come separately from rankNames under mask 6176.
        if ((dirtyFlags & 6144L) != 0L) {
            BindingAdapters.setSpinnerItems(this.seasonSpinner, regionNames, spinnerLayout, dropdownLayout, dropdownSelectedLayout);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.seasonSpinner, seasonSelectedListener, null, null);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.athleteSpinner, athleteSelectedListener, null, null);
            BindingAdapters.setSpinnerArrayItems(this.stageSpinner, genderEntries, spinnerLayout, dropdownLayout, dropdownSelectedLayout);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.stageSpinner, stageSelectedListener, null, null);
        }

        if ((dirtyFlags & 6152L) != 0L) {
            BindingAdapters.setSpinnerSelection(this.athleteSpinner, rankIndexValue);
        }

        if ((dirtyFlags & 6145L) != 0L) {
            // The athlete spinner's enabled state comes from ranksLoaded.
            BindingAdapters.setSpinnerEnabled(this.athleteSpinner, loadingValue);
        }

        if ((dirtyFlags & 6176L) != 0L) {
            BindingAdapters.setSpinnerItems(this.athleteSpinner, rankNames, spinnerLayout, dropdownLayout, dropdownSelectedLayout);
        }

        if ((dirtyFlags & 6146L) != 0L) {
            BindingAdapters.setSpinnerSelection(this.stageSpinner, genderIndexValue);
        }

        if ((dirtyFlags & 6656L) != 0L) {
            BindingAdapters.setSpinnerEnabled(this.stageSpinner, genderDropdownEnabledValue);
        }

        if ((dirtyFlags & 7168L) != 0L) {
            // setAlphaVisible receives the negated rankDropdownEnabled value.
            BindingAdapters.setAlphaVisible(this.container, rankDropdownDisabled);
        }

        if ((dirtyFlags & 6160L) != 0L) {
            // The message goes to the title view through its updateText method; a null field
            // passes null.
            this.titleText.updateText(noRanksMessageValue);
        }

        if ((dirtyFlags & 6208L) != 0L) {
            BindingAdapters.setViewVisibility(this.titleText, noRanksNotVisible);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 4096 is needed, since every mask in executeBindings contains it.
            this.mDirtyFlags = 4096L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings (0 to 10) and
        // setViewModel (11).
        switch(localFieldId) {
            case 0:
                return this.onChangeLoading((ObservableBoolean)object, fieldId);
            case 1:
                return this.onChangeSeasonIndex((ObservableInt)object, fieldId);
            case 2:
                return this.onChangeExpanded((ObservableBoolean)object, fieldId);
            case 3:
                return this.onChangeCount((ObservableInt)object, fieldId);
            case 4:
                return this.onChangeTitle((ObservableField)object, fieldId);
            case 5:
                return this.onChangeItems((ObservableList)object, fieldId);
            case 6:
                return this.onChangeHasData((ObservableBoolean)object, fieldId);
            case 7:
                return this.onChangeVisible((ObservableBoolean)object, fieldId);
            case 8:
                return this.onChangeSelection((ObservableInt)object, fieldId);
            case 9:
                return this.onChangeEnabled((ObservableBoolean)object, fieldId);
            case 10:
                return this.onChangeRefreshing((ObservableBoolean)object, fieldId);
            case 11:
                return this.onChangeViewModel((RankingsViewModel)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 15 is the only one handled; false reports the variable as not used by this
        // layout.
        if (15 == variableId) {
            this.setViewModel((RankingsViewModel)variable);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the athlete spinner's selection callback to RankingsViewModel.onRankItemSelected.
     */
    public static class AthleteSelectedListener implements AdapterViewBindingAdapter.OnItemSelected {
        private RankingsViewModel viewModel;

        public RankingsBindingImpl.AthleteSelectedListener bind(RankingsViewModel viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null view model lets executeBindings give the spinner no
            // listener.
            return viewModel == null ? null : this;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            // Calls the view model stored by the last bind.
            this.viewModel.onRankItemSelected(adapterView, view, pos, id);
        }
    }

    /**
     * Passes the stage spinner's selections to onGenderItemSelected.
     */
    public static class StageSelectedListener implements AdapterViewBindingAdapter.OnItemSelected {
        private RankingsViewModel viewModel;

        public RankingsBindingImpl.StageSelectedListener bind(RankingsViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            this.viewModel.onGenderItemSelected(adapterView, view, pos, id);
        }
    }

    /**
     * Passes the season spinner's selections to onRegionItemSelected.
     */
    public static class SeasonSelectedListener implements AdapterViewBindingAdapter.OnItemSelected {
        private RankingsViewModel viewModel;

        public RankingsBindingImpl.SeasonSelectedListener bind(RankingsViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            this.viewModel.onRegionItemSelected(adapterView, view, pos, id);
        }
    }
}
