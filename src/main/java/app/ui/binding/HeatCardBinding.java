/*
 * Binds one HeatViewModel to a heat card: text fields, five visibility toggles, a selected state
 * that swaps background and text color, the athletes RecyclerView and two click targets. Eleven
 * observables from the model are registered in slots 0 to 10, and each onXChanged handler maps
 * slot n to bit 1<<n of dirtyFlags; bit 0x800 is reserved for the one-time setup of invalidateAll.
 * executeBindings snapshots and clears the flags, reads only the model values whose masks are hit,
 * then writes only those views. The two ClickHandler listeners are built with ids 1 and 2, the ids
 * onClick switches on to call back into the model.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;
import com.lorbebex.ui.livebroadcastevent.HeatAthletesRecyclerView;

import app.ui2.BindingAdapters;
import app.broadcast.HeatViewModel;
import app.callback.ClickHandler;
import app.databinding2.CalendarFactory;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.itembinding.AthleteList;

public class HeatCardBinding extends HeatDetailBaseBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;
    private final CardView cardView;
    private final ConstraintLayout contentLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    /**
     * Bitmask of pending changes, read and cleared under synchronized(this); bits 0x1 to 0x400
     * follow the registration slots and 0x800 marks a full refresh.
     */
    private long dirtyFlags = -1L;

    public HeatCardBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings locates the 10 views of this layout by their binding tags, since no view-id
        // map is supplied.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    /**
     * Slot 1, the model itself: bit 2 is in every mask in executeBindings except the setup mask
     * 0x800, so a whole-model change refreshes every bound view.
     */
    private boolean onViewModelChanged(HeatViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, registered on statusText; bit 0x40 feeds mask 0x842, which rewrites subtitleText.
     */
    private boolean onSubtitleChanged(ObservableField<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, registered on headerText; bit 1 feeds mask 0x803, which rewrites timeText.
     */
    private boolean onHeadlineChanged(ObservableField<String> headline, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, registered on isComplete; bit 0x20 feeds mask 0x822, which shows or hides
     * highlightView and detailText.
     */
    private boolean onFooterVisibleChanged(ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, registered on selected; bit 0x400 feeds mask 0xc02, which swaps the content
     * background and the statusText color.
     */
    private boolean onHighlightChanged(ObservableBoolean highlighted, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, registered on athletes; bit 0x100 feeds mask 0x902, which rebinds the athletes list.
     */
    private boolean onItemsChanged(ObservableList items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, registered on showRibbon; bit 0x200 feeds mask 0xa02, which toggles timeText.
     */
    private boolean onTrailingVisibleChanged(ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, registered on showStatus; bit 8 feeds mask 0x80a, which toggles favoriteButton.
     */
    private boolean onIconVisibleChanged(ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, registered on showUnavailable; bit 0x10 feeds mask 0x812, which toggles titleText
     * and statusText.
     */
    private boolean onDetailVisibleChanged(ObservableBoolean visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, registered on spoilerShown; bit 4 feeds mask 0x806, which sets the selected state of
     * favoriteButton.
     */
    private boolean onSelectedChanged(ObservableBoolean selected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;

            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, registered on unavailableText; bit 0x80 feeds mask 0x882, which rewrites statusText.
     */
    private boolean onCaptionChanged(ObservableField<String> caption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;

            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1:
                HeatViewModel resultsModel = this.viewModel;
                if (resultsModel != null) {
                    resultsModel.openHeatResults();
                }
                break;
            case 2:
                HeatViewModel spoilerModel = this.viewModel;
                if (spoilerModel != null) {
                    spoilerModel.revealSpoiler();
                }
                break;
        }
    }

    @Override
    public void setViewModel(HeatViewModel heat) {
        // Moving slot 1 to the new model unregisters the old one; the per-field slots 0 and 2 to
        // 10 are moved during the next executeBindings.
        updateRegistration(1, heat);
        this.viewModel = heat;
        synchronized (this) {
            this.dirtyFlags |= 2L;

        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        // Because the flags are snapshotted and cleared under the lock, a change that arrives
        // while views are being written sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            localDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        HeatViewModel viewModel = this.viewModel;
        String localToTextGet;
        boolean viewModelSpoilerShownGet;
        int localToInt8;
        AthleteList localToAthleteList;
        int localToInt7;
        int localToInt6;
        String localToStringDrawable;
        String viewModelUnavailableTextGet;
        Drawable localBackground;
        int localColor;
        ObservableList modelAthletes;
        int localToInt5;
        // 0xfff covers all twelve bits; when none is set, no model field is read and every local
        // value takes its default.
        if ((0xfffL & localDirtyFlags) != 0L) {
            // Each block re-registers its slot on the current model's field before reading it, so
            // replacing the model (bit 2) moves every listener; a null model registers null and
            // reads as null, false or 0.
            if ((localDirtyFlags & 0x803L) != 0L) {
                ObservableField<String> localTarget2 = null;
                if (viewModel != null) {
                    localTarget2 = viewModel.headerText;
                }
                updateRegistration(0, localTarget2);
                if (localTarget2 != null) {
                    localToTextGet = localTarget2.get();
                } else {
                    localToTextGet = null;
                }
            } else {
                localToTextGet = null;
            }
            if ((localDirtyFlags & 0x806L) != 0L) {
                ObservableBoolean localTarget3 = null;
                if (viewModel != null) {
                    localTarget3 = viewModel.spoilerShown;
                }
                updateRegistration(2, localTarget3);
                if (localTarget3 != null) {
                    viewModelSpoilerShownGet = localTarget3.get();
                } else {
                    viewModelSpoilerShownGet = false;
                }
            } else {
                viewModelSpoilerShownGet = false;
            }
            if ((localDirtyFlags & 0x80aL) != 0L) {
                ObservableBoolean localTarget4 = null;
                if (viewModel != null) {
                    localTarget4 = viewModel.showStatus;
                }
                updateRegistration(3, localTarget4);
                boolean viewModelShowStatusGet2;
                if (localTarget4 != null) {
                    viewModelShowStatusGet2 = localTarget4.get();
                } else {
                    viewModelShowStatusGet2 = false;
                }
                if ((localDirtyFlags & 0x80aL) != 0L) {
                    if (viewModelShowStatusGet2) {
                        localDirtyFlags |= 0x20000L;
                    } else {
                        localDirtyFlags |= 0x10000L;
                    }
                }
                // True maps to View.VISIBLE (0) and false to View.GONE (8); a null field counts as
                // false, so the view leaves the layout.
                localToInt8 = viewModelShowStatusGet2 ? 0 : 8;
            } else {
                localToInt8 = 0;
            }
            // itemAdapter and athletes both feed the single bindRecyclerView call; only athletes
            // is observed, so a new itemAdapter is picked up only when the model is replaced or
            // everything is invalidated.
            if ((localDirtyFlags & 0x902L) != 0L) {
                ObservableList localTarget6 = null;
                if (viewModel != null) {
                    localToAthleteList = viewModel.itemAdapter;
                    localTarget6 = viewModel.athletes;
                } else {
                    localToAthleteList = null;
                }
                updateRegistration(8, localTarget6);
                modelAthletes = localTarget6;
            } else {
                localToAthleteList = null;
                modelAthletes = null;
            }
            if ((localDirtyFlags & 0x812L) != 0L) {
                ObservableBoolean localTarget7 = null;
                if (viewModel != null) {
                    localTarget7 = viewModel.showUnavailable;
                }
                updateRegistration(4, localTarget7);
                boolean viewModelShowUnavailableGet;
                if (localTarget7 != null) {
                    viewModelShowUnavailableGet = localTarget7.get();
                } else {
                    viewModelShowUnavailableGet = false;
                }
                if ((localDirtyFlags & 0x812L) != 0L) {
                    if (viewModelShowUnavailableGet) {
                        localDirtyFlags |= 0x8000L;
                    } else {
                        localDirtyFlags |= 0x4000L;
                    }
                }
                localToInt7 = viewModelShowUnavailableGet ? 0 : 8;
            } else {
                localToInt7 = 0;
            }
            if ((localDirtyFlags & 0x822L) != 0L) {
                ObservableBoolean localTarget8 = null;
                if (viewModel != null) {
                    localTarget8 = viewModel.isComplete;
                }
                updateRegistration(5, localTarget8);
                boolean viewModelIsCompleteGet;
                if (localTarget8 != null) {
                    viewModelIsCompleteGet = localTarget8.get();
                } else {
                    viewModelIsCompleteGet = false;
                }
                if ((localDirtyFlags & 0x822L) != 0L) {
                    if (viewModelIsCompleteGet) {
                        localDirtyFlags |= 0x80000L;
                    } else {
                        localDirtyFlags |= 0x40000L;
                    }
                }
                localToInt6 = viewModelIsCompleteGet ? 0 : 8;
            } else {
                localToInt6 = 0;
            }
            if ((localDirtyFlags & 0x842L) != 0L) {
                ObservableField<String> localTarget9 = null;
                if (viewModel != null) {
                    localTarget9 = viewModel.statusText;
                }
                updateRegistration(6, localTarget9);
                if (localTarget9 != null) {
                    localToStringDrawable = localTarget9.get();
                } else {
                    localToStringDrawable = null;
                }
            } else {
                localToStringDrawable = null;
            }
            if ((localDirtyFlags & 0x882L) != 0L) {
                ObservableField<String> localTarget10 = null;
                if (viewModel != null) {
                    localTarget10 = viewModel.unavailableText;
                }
                updateRegistration(7, localTarget10);
                if (localTarget10 != null) {
                    viewModelUnavailableTextGet = localTarget10.get();
                } else {
                    viewModelUnavailableTextGet = null;
                }
            } else {
                viewModelUnavailableTextGet = null;
            }
            if ((localDirtyFlags & 0xa02L) != 0L) {
                ObservableBoolean localTarget11 = null;
                if (viewModel != null) {
                    localTarget11 = viewModel.showRibbon;
                }
                updateRegistration(9, localTarget11);
                boolean viewModelShowRibbonGet;
                if (localTarget11 != null) {
                    viewModelShowRibbonGet = localTarget11.get();
                } else {
                    viewModelShowRibbonGet = false;
                }
                if ((localDirtyFlags & 0xa02L) != 0L) {
                    if (viewModelShowRibbonGet) {
                        localDirtyFlags |= 0x2000L;
                    } else {
                        localDirtyFlags |= 0x1000L;
                    }
                }
                // Unlike the other toggles, a false showRibbon yields View.INVISIBLE (4), so
                // timeText keeps its space in the layout.
                localToInt5 = viewModelShowRibbonGet ? 0 : 4;
            } else {
                localToInt5 = 0;
            }
            if ((localDirtyFlags & 0xc02L) != 0L) {
                ObservableBoolean localTarget12 = null;
                if (viewModel != null) {
                    localTarget12 = viewModel.selected;
                }
                updateRegistration(10, localTarget12);
                boolean viewModelSelectedGet;
                if (localTarget12 != null) {
                    viewModelSelectedGet = localTarget12.get();
                } else {
                    viewModelSelectedGet = false;
                }
                if ((localDirtyFlags & 0xc02L) != 0L) {
                    if (viewModelSelectedGet) {
                        localDirtyFlags |= 0xa00000L;
                    } else {
                        localDirtyFlags |= 0x500000L;
                    }
                }
                // A selected card gets the bg_card_heat_playing drawable and the first color
                // resource; an unselected card clears the background to null and uses the second
                // color.
                if (viewModelSelectedGet) {
                    localBackground = AppCompatResources.getDrawable(this.contentLayout.getContext(), R.drawable.bg_card_heat_playing);
                } else {
                    localBackground = null;
                }
                if (viewModelSelectedGet) {
                    // getColorFromResource resolves the color through the context of statusText.
                    localColor = ViewDataBinding.getColorFromResource(this.statusText, R.color.wsl_sunset);
                } else {
                    localColor = ViewDataBinding.getColorFromResource(this.statusText, R.color.wsl_black_60);
                }
            } else {
                localColor = 0;
                localBackground = null;
            }
        } else {
            localColor = 0;
            localBackground = null;
            localToInt5 = 0;
            localToTextGet = null;
            viewModelSpoilerShownGet = false;
            localToInt8 = 0;
            localToInt6 = 0;
            localToAthleteList = null;
            localToInt7 = 0;
            localToStringDrawable = null;
            viewModelUnavailableTextGet = null;
            modelAthletes = null;
        }
        // Views are written only when their mask is hit; for example, a spoilerShown change gives
        // snapshot 4, which matches only 0x806, so the selected state of favoriteButton is the
        // sole view touched.
        if ((localDirtyFlags & 0x806L) != 0L) {
            this.favoriteButton.setSelected(viewModelSpoilerShownGet);
        }
        // Bit 0x800 is set only by invalidateAll, so the click listeners, layout manager, cache
        // setting and item decoration are installed once per full refresh rather than on every
        // model change.
        if ((localDirtyFlags & 0x800L) != 0L) {
            this.favoriteButton.setOnClickListener(this.secondClickListener);
            this.cardView.setOnClickListener(this.firstClickListener);
            RecyclerBinding.bindLayoutManager(this.athletesList, CalendarFactory.linear());
            BindingAdapters.setMeasurementCache(this.athletesList, false);
            BindingAdapters.addItemDecoration(this.athletesList, "heatAthleteSpacing", null);
        }
        if ((localDirtyFlags & 0x80aL) != 0L) {
            this.favoriteButton.setVisibility(localToInt8);
        }
        if ((localDirtyFlags & 0x822L) != 0L) {
            this.highlightView.setVisibility(localToInt6);
            this.detailText.setVisibility(localToInt6);
        }
        // statusText is written by three masks: visibility here, text color under 0xc02 and text
        // under 0x882.
        if ((localDirtyFlags & 0x812L) != 0L) {
            this.titleText.setVisibility(localToInt7);
            this.statusText.setVisibility(localToInt7);
        }
        if ((localDirtyFlags & 0xc02L) != 0L) {
            ViewBindingAdapter.setBackground(this.contentLayout, localBackground);
            this.statusText.setTextColor(localColor);
        }
        if ((localDirtyFlags & 0x902L) != 0L) {
            RecyclerBinding.bindRecyclerView(this.athletesList, ViewPagerBinding.itemBindingOf(localToAthleteList), modelAthletes, null, null, null);
        }
        if ((localDirtyFlags & 0x842L) != 0L) {
            // subtitleText takes the value read from viewModel.statusText under mask 0x842.
            this.subtitleText.setDisplayText(localToStringDrawable);
        }
        if ((localDirtyFlags & 0x803L) != 0L) {
            // timeText gets its text from headerText here and its visibility from showRibbon under
            // 0xa02.
            this.timeText.setDisplayText(localToTextGet);
        }
        if ((localDirtyFlags & 0xa02L) != 0L) {
            this.timeText.setVisibility(localToInt5);
        }
        if ((localDirtyFlags & 0x882L) != 0L) {
            this.statusText.setDisplayText(viewModelUnavailableTextGet);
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
            // Every mask in executeBindings includes 0x800, so this one bit makes the next pass
            // rewrite every view; with no model bound, the texts become null and the
            // boolean-driven views hide.
            this.dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number is the slot passed to updateRegistration: for example, case 0 is
        // headerText, case 6 is statusText and case 10 is selected.
        switch (localFieldId) {
            case 0:
                return onHeadlineChanged((ObservableField<String>) object, fieldId);
            case 1:
                return onViewModelChanged((HeatViewModel) object, fieldId);
            case 2:
                return onSelectedChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onIconVisibleChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onDetailVisibleChanged((ObservableBoolean) object, fieldId);
            case 5:
                return onFooterVisibleChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 7:
                return onCaptionChanged((ObservableField<String>) object, fieldId);
            case 8:
                return onItemsChanged((ObservableList) object, fieldId);
            case 9:
                return onTrailingVisibleChanged((ObservableBoolean) object, fieldId);
            case 10:
                return onHighlightChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 8 is the variable id that setViewModel also reports through notifyPropertyChanged; any
        // other id returns false.
        if (8 == variableId) {
            this.setViewModel((HeatViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    private HeatCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots (0 to 10). Array indices pick the base-class views:
        // 2 favoriteButton, 4 highlightView, 7 titleText, 9 athletesList, 3 subtitleText, 8
        // timeText, 6 statusText, 5 detailText; 0 and 1 are the card and content layout kept here.
        super(bindingComponent, root, 11, (ImageView) bindings[2], (View) bindings[4], (SlyTextView) bindings[7], (HeatAthletesRecyclerView) bindings[9], (SlyTextView) bindings[3], (SlyTextView) bindings[8], (SlyTextView) bindings[6], (SlyTextView) bindings[5]);
        // Tags are cleared once mapBindings has used them to find the views.
        this.favoriteButton.setTag(null);
        this.highlightView.setTag(null);
        this.titleText.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.athletesList.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.statusText.setTag(null);
        this.detailText.setTag(null);
        // Associates this binding with its root view so it can be looked up from that view later.
        setRootTag(root);
        // The listeners are created before invalidateAll so they exist when the setup block under
        // bit 0x800 attaches them.
        this.firstClickListener = new ClickHandler(this, 1);
        this.secondClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

}
