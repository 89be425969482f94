/*
 * Binds the player screen to a WatchEventViewModel and an EventHeatsViewModel. The poster loads an
 * image URL taken from the player model's title, and the poster and logo visibility follow
 * hasLoaded. The heat sheet list's visibility follows isLoaded, and its items come from the
 * sections list with the model's adapter as item binding, while the watch model goes to the nested
 * header binding. Setters and observable callbacks OR dirty bits and request a rebind.
 * executeBindings takes the bits, re-registers the observables it reads in slots 0, 2, 5 and 7,
 * applies the matching view updates, and finally runs the header's own pending bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.itembinding.AthleteList;
import app.broadcast.EventHeatsViewModel;
import app.broadcast.WatchEventViewModel;
import app.broadcast.WatchRefreshViewModel;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.ui2.BindingAdapters;

import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.R;

public class PlayerBinding extends PlayerBaseBinding  {
    /**
     * Room for six bound objects; index 0, the root, carries the one included layout set up below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;
    // pending rebind bits, one per observed field or variable
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;

    static {
        // The include_watch_heat_sheet layout's binding is stored at index 4, which the
        // constructor casts to HomeTabsBinding.
        sIncludes.setIncludes(0, new String[] {"include_watch_heat_sheet"}, new int[] {4}, new int[] {R.layout.include_watch_heat_sheet});
        sViewsWithIds = new SparseIntArray();
        // The view with id player_mirror is found by id and stored at index 5, which becomes
        // containerLayout.
        sViewsWithIds.put(R.id.player_mirror, 5);
    }

    public PlayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local slots are reserved; index 3 is the heat sheet list and index 4 the header
        // binding.
        super(bindingComponent, root, 8
                , (SlyImageView) bindings[1]
                , (SlyImageView) bindings[2]
                , (HomeTabsBinding) bindings[4]
                , (ConstraintLayout) bindings[5]
                , (RecyclerView) bindings[3]
        );
        this.posterImage.setTag(null);
        this.logoImage.setTag(null);
        // Registers the header as a child binding, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.headerView);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.heatSheetList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x100L;
        }
        // The header is invalidated together with this binding, so a full rebind refreshes both;
        // the header's views are updated at the end of executeBindings.
        headerView.invalidateAll();
        requestRebind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the header also counts, because this binding's pass ends by running the
        // header's bindings.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 5 holds the player model's isLoaded and slot 7 its hasLoaded, as registered in
        // executeBindings; their handlers set 0x20 and 0x80.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableField) object, fieldId);
            case 1 :
                return onChangeHeatSheetBinding((HomeTabsBinding) object, fieldId);
            case 2 :
                return onChangeItems((ObservableList) object, fieldId);
            case 3 :
                return onChangeWatchModel((EventHeatsViewModel) object, fieldId);
            case 4 :
                return onChangeStateModel((WatchRefreshViewModel) object, fieldId);
            case 5 :
                return onChangeIsMirrored((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangePlayerModel((WatchEventViewModel) object, fieldId);
            case 7 :
                return onChangeIsLoading((ObservableBoolean) object, fieldId);
            default :
                return false;
        }
    }
    private boolean onChangeStateModel(WatchRefreshViewModel StateModel, int fieldId) {
        // Only field id 0 marks a bit; any other property id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchModel(EventHeatsViewModel WatchModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeatSheetBinding(HomeTabsBinding HeatSheetBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayerModel(WatchEventViewModel PlayerModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsMirrored(ObservableBoolean IsMirrored, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItems(ObservableList Items, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(ObservableBoolean IsLoaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateModel(WatchRefreshViewModel StateModel) {
        // Only stores the reference, with no observation, no dirty bit and no rebind request.
        this.stateViewModel = StateModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWatchModel(EventHeatsViewModel WatchModel) {
        // Observing the watch model lets a whole-object change set 0x8, which re-runs only the
        // header's setViewModel.
        updateRegistration(3, WatchModel);
        this.watchViewModel = WatchModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlayerModel(WatchEventViewModel PlayerModel) {
        // A whole-object change on the player model sets 0x40. Every model-derived mask (0x141,
        // 0x144, 0x160, 0x1c0) includes that bit, so all four parts are re-read.
        updateRegistration(6, PlayerModel);
        this.playerViewModel = PlayerModel;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ids 7, 4 and 15 map to the watch, state and player setters; other ids return false.
        boolean variableSet = true;
        if (7 == variableId) {
            setWatchModel((EventHeatsViewModel) variable);
        }
        else if (4 == variableId) {
            setStateModel((WatchRefreshViewModel) variable);
        }
        else if (15 == variableId) {
            setPlayerModel((WatchEventViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The header receives the same lifecycle owner, so both bindings share one owner.
        super.setLifecycleOwner(lifecycleOwner);
        headerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and clearing under the lock lets changes made during this pass set new bits
        // for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EventHeatsViewModel watchModel = this.watchViewModel;
        WatchEventViewModel playerModel = this.playerViewModel;
        AthleteList athleteList = null;
        String imageUrl;
        int heatSheetVisibility;
        ObservableList playerModelSections;
        int imageVisibility;

        // 0x1e5 holds every bit that feeds a player-model value. A pass caused only by 0x8 (the
        // watch model) skips this block and only updates the header.
        if ((dirtyFlags & 0x1e5L) != 0L) {
            // Re-registers slot 0 on the player model's title field, whose string becomes the
            // poster's image URL; a missing model or title gives null.
            if ((dirtyFlags & 0x141L) != 0L) {
                ObservableField playerModelTitle;
                if (playerModel != null) {
                    playerModelTitle = playerModel.title;
                } else {
                    playerModelTitle = null;
                }
                updateRegistration(0, playerModelTitle);
                if (playerModelTitle != null) {
                    imageUrl = (String) playerModelTitle.get();
                } else {
                    imageUrl = null;
                }
            } else {
                imageUrl = null;
            }

            // The sections list is observed in slot 2, so list changes set 0x4. The adapter is
            // read alongside it as a plain field and becomes the item binding.
            if ((dirtyFlags & 0x144L) != 0L) {
                if (playerModel != null) {
                    playerModelSections = playerModel.sections;
                    athleteList = playerModel.adapter;
                } else {
                    athleteList = null;
                    playerModelSections = null;
                }
                updateRegistration(2, playerModelSections);
            } else {
                athleteList = null;
                playerModelSections = null;
            }

            // Slot 5 tracks isLoaded. True gives VISIBLE to the heat sheet list; false or missing
            // gives INVISIBLE, which keeps the list's space in the layout.
            long isLoadedDirty = dirtyFlags & 0x160L;
            if (isLoadedDirty != 0L) {
                ObservableBoolean playerModelIsLoaded;
                if (playerModel != null) {
                    playerModelIsLoaded = playerModel.isLoaded;
                } else {
                    playerModelIsLoaded = null;
                }
                updateRegistration(5, playerModelIsLoaded);
                boolean isLoaded;
                if (playerModelIsLoaded != null) {
                    isLoaded = playerModelIsLoaded.get();
                } else {
                    isLoaded = false;
                }
                if (isLoadedDirty != 0L) {
                    dirtyFlags |= isLoaded ? 0x1000L : 0x800L;
                }
                heatSheetVisibility = isLoaded ? View.VISIBLE : View.INVISIBLE;
            } else {
                heatSheetVisibility = 0;
            }

            // Slot 7 tracks hasLoaded. True shows the poster and logo; false or missing gives
            // GONE, which removes both from the layout.
            long hasLoadedDirty = dirtyFlags & 0x1c0L;
            if (hasLoadedDirty != 0L) {
                ObservableBoolean playerModelHasLoaded;
                if (playerModel != null) {
                    playerModelHasLoaded = playerModel.hasLoaded;
                } else {
                    playerModelHasLoaded = null;
                }
                updateRegistration(7, playerModelHasLoaded);
                boolean hasLoaded;
                if (playerModelHasLoaded != null) {
                    hasLoaded = playerModelHasLoaded.get();
                } else {
                    hasLoaded = false;
                }
                if (hasLoadedDirty != 0L) {
                    dirtyFlags |= hasLoaded ? 0x400L : 0x200L;
                }
                imageVisibility = hasLoaded ? View.VISIBLE : View.GONE;
            } else {
                imageVisibility = 0;
            }
        } else {
            // These values are only placeholders: every update that reads them tests a mask lying
            // inside 0x1e5, so none of those updates runs on this branch.
            imageUrl = null;
            playerModelSections = null;
            imageVisibility = 0;
            heatSheetVisibility = 0;
        }
        if ((dirtyFlags & 0x141L) != 0L) {
            // loadNetworkImage receives the title string as the URL, null included.
            BindingAdapters.loadNetworkImage(this.posterImage, imageUrl);
        }
        if ((dirtyFlags & 0x1c0L) != 0L) {
            // Both images share one visibility value, so the poster and logo always appear and
            // disappear together.
            this.posterImage.setVisibility(imageVisibility);
            this.logoImage.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 0x108L) != 0L) {
            // The header gets the watch model on a full rebind or when the watch model itself
            // changes.
            this.headerView.setViewModel(watchModel);
        }
        if ((dirtyFlags & 0x160L) != 0L) {
            this.heatSheetList.setVisibility(heatSheetVisibility);
        }
        if ((dirtyFlags & 0x100L) != 0L) {
            // The linear layout manager is set once, on a full rebind, and within that pass it is
            // set before the items are bound below.
            RecyclerBinding.bindLayoutManager(this.heatSheetList, CalendarFactory.linear());
        }
        if ((dirtyFlags & 0x144L) != 0L) {
            // Rebinds the list with the current sections and an item binding built from the
            // adapter; this runs on a full rebind, a player-model change or a sections change.
            RecyclerBinding.bindRecyclerView(this.heatSheetList, ViewPagerBinding.itemBindingOf(athleteList), playerModelSections, null, null, null);
        }
        // Runs the header's pending bindings at the end of every pass, so header changes queued
        // through this binding are applied now.
        ViewDataBinding.executeBindingsOn(headerView);
    }
}
