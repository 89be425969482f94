/*
 * Binds a home carousel card to a CarouselViewModel: a list of cards, an overflow list, and an
 * action button. The model sits in observable slot 3. executeBindings registers its overflowItems,
 * cards, toggleIcon, count and expanded fields in slots 0, 1, 2, 4 and 5, and a change to each
 * sets one dirty bit. Each pass uses the flag snapshot to pick which values to read and which
 * views to update. The invalidate-all bit 0x40 also installs the two layout managers and the click
 * listener. A button click reaches onClick and calls toggleOverflow on the current model.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lorbebex.android.R;

import app.callback.ClickHandler;
import app.home.CarouselViewModel;
import app.databinding2.CalendarFactory;
import app.databinding2.ItemBinder;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.ui2.BindingAdapters;

public class HomeCarouselCardBinding extends RecyclerBaseBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the divider needs an id lookup. It gets slot 4, and no binding write touches it.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 4);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A ClickHandler built with id 1 and this binding as callback. It is attached to actionButton
     * only on a full invalidation.
     */
    private final View.OnClickListener mCallback1;

    public HomeCarouselCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots from the view tree: 0 root, 1 recyclerList, 2 actionButton, 3 secondList, 4
        // divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeCarouselCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local field slots, one per observable handled in onFieldChange. The views are passed
        // in the order recyclerList, divider, secondList, actionButton.
        super(bindingComponent, root, 6
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Button) bindings[2]
            );
        this.recyclerList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondList.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x40 is kept. Every mask below includes it, so a full invalidation
                // rereads every value and rewrites every view.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setCardViewModel((CarouselViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCardViewModel(CarouselViewModel CardViewModel) {
        // Slot 3 listens to the whole model. A fieldId 0 change from it sets 0x8, which is in
        // every read mask, so all of its fields are reread.
        updateRegistration(3, CardViewModel);
        // The model lives in the inherited adapter field, which both executeBindings and onClick
        // read.
        this.adapter = CardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeImageList((ObservableArrayList) object, fieldId);
            case 1 :
                return onChangeItemList((ObservableArrayList) object, fieldId);
            case 2 :
                return onChangeTitle((ObservableField) object, fieldId);
            case 3 :
                return onChangeCardViewModel((CarouselViewModel) object, fieldId);
            case 4 :
                return onChangeLabel((ObservableField) object, fieldId);
            case 5 :
                return onChangeVisible((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImageList(ObservableArrayList ImageList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemList(ObservableArrayList ItemList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardViewModel(CarouselViewModel CardViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabel(ObservableField Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisible(ObservableField Visible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes arriving during the pass schedule
            // another pass rather than vanish.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CarouselViewModel cardViewModel = adapter;
        ItemBinder cardViewModelCardAdapter = null;
        ObservableArrayList cardViewModelOverflowItems;
        ItemBinder cardViewModelOverflowAdapter;
        boolean cardViewModelOverflowItemsEmpty;
        String carouselTag;
        Integer carouselStartPosition;
        Drawable cardViewModelToggleIconGet;
        int cardViewModelCountGet;
        boolean cardViewModelExpandedNot;
        ObservableArrayList cardViewModelCards;

        // 0x7f is every flag; with none set, the whole pass writes nothing.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x49 is overflow items (0x1), model (0x8) or invalidate-all (0x40).
            if ((dirtyFlags & 0x49L) != 0) {
                if (cardViewModel != null) {
                    // read cardViewModel.overflowItems
                    cardViewModelOverflowItems = cardViewModel.overflowItems;
                    // read cardViewModel.overflowAdapter
                    cardViewModelOverflowAdapter = cardViewModel.overflowAdapter;
                } else {
                    cardViewModelOverflowItems = null;
                    cardViewModelOverflowAdapter = null;
                }
                updateRegistration(0, cardViewModelOverflowItems);
                // A missing list counts as size 0, so a null model gives true. This flag drives
                // the visibility of actionButton.
                cardViewModelOverflowItemsEmpty = (cardViewModelOverflowItems != null ? cardViewModelOverflowItems.size() : 0) == 0;
            } else {
                cardViewModelOverflowItemsEmpty = false;
                cardViewModelOverflowItems = null;
                cardViewModelOverflowAdapter = null;
            }
            // 0x4a is cards (0x2), model (0x8) or invalidate-all (0x40).
            long cardsDirtyFlags = dirtyFlags & 0x4aL;
            if (cardsDirtyFlags != 0) {
                if (cardViewModel != null) {
                    // read cardViewModel.cards
                    cardViewModelCards = cardViewModel.cards;
                    // read cardViewModel.cardAdapter
                    cardViewModelCardAdapter = cardViewModel.cardAdapter;
                } else {
                    cardViewModelCards = null;
                    cardViewModelCardAdapter = null;
                }
                updateRegistration(1, cardViewModelCards);
                // For example, 1 card gives false, which leaves the decoration tag and start
                // position null. Two or more cards give the tag homeCarousel and the start
                // position 10000.
                boolean hasMultipleCards = (cardViewModelCards != null ? cardViewModelCards.size() : 0) > 1;
                if (cardsDirtyFlags != 0) {
                    dirtyFlags |= hasMultipleCards ? 0x500L : 0x280L;
                }
                carouselTag = hasMultipleCards ? "homeCarousel" : null;
                carouselStartPosition = hasMultipleCards ? 10000 : null;
            } else {
                // Defaults for when the cards are not dirty. The cards write below tests the same
                // 0x4a mask, so these values never reach a view.
                carouselStartPosition = 0;
                cardViewModelCards = null;
                cardViewModelCardAdapter = null;
                carouselTag = null;
            }
            // 0x4c is toggle icon (0x4), model (0x8) or invalidate-all (0x40).
            if ((dirtyFlags & 0x4cL) != 0) {
                ObservableField cardViewModelToggleIcon;
                if (cardViewModel != null) {
                    // read cardViewModel.toggleIcon
                    cardViewModelToggleIcon = cardViewModel.toggleIcon;
                } else {
                    cardViewModelToggleIcon = null;
                }
                updateRegistration(2, cardViewModelToggleIcon);
                if (cardViewModelToggleIcon != null) {
                    cardViewModelToggleIconGet = (Drawable) cardViewModelToggleIcon.get();
                } else {
                    cardViewModelToggleIconGet = null;
                }
            } else {
                cardViewModelToggleIconGet = null;
            }
            // 0x58 is count (0x10), model or invalidate-all.
            if ((dirtyFlags & 0x58L) != 0) {
                ObservableField cardViewModelCount;
                if (cardViewModel != null) {
                    // read cardViewModel.count
                    cardViewModelCount = cardViewModel.count;
                } else {
                    cardViewModelCount = null;
                }
                updateRegistration(4, cardViewModelCount);
                // safeUnbox turns a null Integer into 0, so a missing count scrolls recyclerList
                // to position 0.
                cardViewModelCountGet = ViewDataBinding.safeUnbox(cardViewModelCount != null ? (Integer) cardViewModelCount.get() : null);
            } else {
                cardViewModelCountGet = 0;
            }
            // 0x68 is expanded (0x20), model or invalidate-all.
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField cardViewModelExpanded;
                if (cardViewModel != null) {
                    // read cardViewModel.expanded
                    cardViewModelExpanded = cardViewModel.expanded;
                } else {
                    cardViewModelExpanded = null;
                }
                // safeUnbox maps a null Boolean to false, so a missing expanded field yields true
                // after negation.
                updateRegistration(5, cardViewModelExpanded);
                // read !(cardViewModel.expanded)
                cardViewModelExpandedNot = !ViewDataBinding.safeUnbox(cardViewModelExpanded != null ? (Boolean) cardViewModelExpanded.get() : null);
            } else {
                cardViewModelExpandedNot = false;
            }
        } else {
            cardViewModelExpandedNot = false;
            cardViewModelOverflowItemsEmpty = false;
            carouselStartPosition = 0;
            cardViewModelCountGet = 0;
            cardViewModelOverflowItems = null;
            cardViewModelOverflowAdapter = null;
            carouselTag = null;
            cardViewModelToggleIconGet = null;
            cardViewModelCards = null;
        }

        // The layout managers and the click listener do not depend on the model, so they are set
        // only on a full invalidation.
        if ((dirtyFlags & 0x40L) != 0) {
                RecyclerBinding.bindLayoutManager(this.recyclerList, CalendarFactory.linear(0, false));
                RecyclerBinding.bindLayoutManager(this.secondList, CalendarFactory.linear(1, false));
                this.actionButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x48L) != 0) {
                // The touch listener is handed the model again whenever the model changes or
                // everything is invalidated.
                BindingAdapters.addItemTouchListener(this.recyclerList, cardViewModel);
        }
        if ((dirtyFlags & 0x58L) != 0) {
                BindingAdapters.scrollToPosition(this.recyclerList, cardViewModelCountGet);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
                // The cards and their item binding are rebound together. The decoration then gets
                // the tag and start position worked out above.
                RecyclerBinding.bindRecyclerView(this.recyclerList, ViewPagerBinding.itemBindingOf(cardViewModelCardAdapter), cardViewModelCards, null, null, null);
                BindingAdapters.addItemDecoration(this.recyclerList, carouselTag, carouselStartPosition);
        }
        if ((dirtyFlags & 0x68L) != 0) {
                // secondList visibility is given the negated expanded value.
                BindingAdapters.setViewVisibility(this.secondList, cardViewModelExpandedNot);
        }
        if ((dirtyFlags & 0x49L) != 0) {
                // The overflow list and the action button update together, because both derive
                // from overflowItems.
                RecyclerBinding.bindRecyclerView(this.secondList, ViewPagerBinding.itemBindingOf(cardViewModelOverflowAdapter), cardViewModelOverflowItems, null, null, null);
                BindingAdapters.setViewVisibility(this.actionButton, cardViewModelOverflowItemsEmpty);
        }
        if ((dirtyFlags & 0x4cL) != 0) {
                // A null toggle icon or a null model passes a null background.
                ViewBindingAdapter.setBackground(this.actionButton, cardViewModelToggleIconGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;/* flag mapping
        flag 0 (0x1L): cardViewModel.overflowItems
        flag 1 (0x2L): cardViewModel.cards
        flag 2 (0x4L): cardViewModel.toggleIcon
        flag 3 (0x8L): cardViewModel
        flag 4 (0x10L): cardViewModel.count
        flag 5 (0x20L): cardViewModel.expanded
        flag 6 (0x40L): null
      flag mapping end*/
    @Override
    public final void onClick(int _internalCallbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        CarouselViewModel cardViewModel = adapter;
        // Clicks that arrive before a model is set do nothing.
        if (cardViewModel != null) {
            cardViewModel.toggleOverflow(callbackArg_0);
        }
    }
}
