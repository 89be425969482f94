/*
 * Binds a carousel card layout to a CarouselCardViewModel. Each of ten observables (nine model
 * fields plus the model itself) has its own slot and dirty bit. executeBindings snapshots the
 * bits, reads only the observables whose masks match, and works out null-or-flag visibility
 * choices. It then pushes text, drawables, an image URL, a GIF source, content descriptions and
 * visibilities to the card's views. Clicks on the root reach onClick through a ClickHandler, which
 * forwards them to the model.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.home.CarouselCardViewModel;
import app.ui2.BindingAdapters;

import com.lorbebex.android.HomeCarouselCardTitleTextView;
import com.lorbebex.android.R;
import com.lorbebex.views.HqGifVideoView;

import app.callback.ClickHandler;

public class CarouselCardBinding extends CardLayoutBinding implements ClickHandler.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Puts the title_offset view at index 13 of the array that mapBindings returns; it is the
        // only mapped view whose tag the constructor does not clear.
        viewIds.put(R.id.title_offset, 13);
    }
    private final ConstraintLayout constraintLayout;
    private final HqGifVideoView gifVideo;
    private final AppCompatImageView imageView;
    private final View.OnClickListener clickListener;
    /**
     * Bits 0x1 to 0x200 follow slots 0 to 9 (showVideoFlag, imageUrl, icon, styledTitle,
     * description, singleSponsor, meta, subtitle, the model, iconText), and 0x400 is full rebind.
     * executeBindings also adds 0x800/0x1000 (icon non-null/null) and 0x2000/0x4000 (label
     * non-null/null), but only to its local copy.
     */
    private long mDirtyFlags = -1L;

    public CarouselCardBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 14, includedLayouts, viewIds));
    }

    private CarouselCardBinding(DataBindingComponent _bindingComponent, View root, Object[] _v) {
        // There are ten observable slots. The eleven views passed up come from fixed array
        // positions, with index 0 the root and indices 2 and 3 the GIF view and image view held
        // here.
        super(_bindingComponent, root, 10, (View) _v[6], (AppCompatImageView) _v[4], (TextView) _v[5], (TextView) _v[12], (TextView) _v[10], (ImageView) _v[1], (TextView) _v[8], (View) _v[9], (AppCompatImageView) _v[7], (HomeCarouselCardTitleTextView) _v[11], (View) _v[13]);
        this.backgroundView.setTag(null);
        this.thumbnailImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.captionText.setTag(null);
        this.iconImage.setTag(null);
        this.constraintLayout = (ConstraintLayout) _v[0];
        this.constraintLayout.setTag(null);
        this.gifVideo = (HqGifVideoView) _v[2];
        this.gifVideo.setTag(null);
        this.imageView = (AppCompatImageView) _v[3];
        this.imageView.setTag(null);
        this.badgeText.setTag(null);
        this.overlayView.setTag(null);
        this.playIcon.setTag(null);
        this.cardTitleView.setTag(null);
        setRootTag(root);
        // The listener is built before invalidateAll, so the first pass, which runs with the 0x400
        // bit, has a listener to attach to the root.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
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
            // 1024 is 0x400, the full-rebind bit; every mask tested in executeBindings contains
            // it, so this bit alone refreshes every view and attaches the click listener.
            mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots as registered in executeBindings: 0 showVideoFlag, 1 imageUrl, 2 icon, 3
        // styledTitle, 4 description, 5 singleSponsor, 6 meta, 7 subtitle, 8 the model, 9
        // iconText. Each handler reacts only to fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeIcon((ObservableField<Drawable>) object, fieldId);
            case 3:
                return onChangeDescription((ObservableField<SpannableString>) object, fieldId);
            case 4:
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeCaption((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeFooter((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeViewModel((CarouselCardViewModel) object, fieldId);
            case 9:
                return onChangeLabel((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x100 is in every model-reading mask, so a whole-model change recomputes every view
     * value but does not reattach the click listener.
     */
    private boolean onChangeViewModel(CarouselCardViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIcon(ObservableField<Drawable> Icon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The label bit 0x200 appears in both 0x701 and 0x700, so an iconText change resets
     * titleText's text and the visibility of titleText and backgroundView.
     */
    private boolean onChangeLabel(ObservableField<String> Label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCaption(ObservableField<String> Caption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFooter(ObservableField<String> Footer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(ObservableBoolean Selected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(ObservableField<SpannableString> Description, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Reads the field once into a local, so the null check and the call use the same model;
        // with no model the click is dropped, and the source id is not used.
        final CarouselCardViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onContentClick(callbackArg);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so bits set in the meantime wait for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelImageUrlGet = null;
        Drawable viewModelIconGet = null;
        boolean viewModelIconGetNull = false;
        SpannableString viewModelCardTitleGet = null;
        String viewModelDescriptionGet = null;
        String viewModelMetaGet = null;
        boolean viewModelMetaGetIsEmpty = false;
        String viewModelFooterGet = null;
        boolean viewModelFooterGetIsEmpty = false;
        String viewModelLabelGet = null;
        boolean hasIconViewModelLabelGet = false;
        ObservableBoolean viewModelEnabled = null;
        boolean viewModelEnabledGet = false;
        boolean viewModelEnabledGetNot = false;
        boolean viewModelSelectedGetNot = false;
        CarouselCardViewModel viewModel = this.viewModel;
        boolean androidDatabindingViewDataBindingDerivedBooleanLoadIcon = false;
        boolean viewModelLabelGetNullViewModelEnabledGet = false;
        // 0x7ff covers bits 0x1 through 0x400; the derived bits above it are only added to the
        // local copy below.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Each mask is full rebind plus model plus the field's own bit, for example 0x501 is
            // 0x400|0x100|0x1, so an imageUrl-only change (0x2) reads only imageUrl.
            if ((dirtyFlags & 0x501L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showVideoFlag
                    viewModelEnabled = viewModel.showVideoFlag;
                } else {
                    viewModelEnabled = null;
                }
                // When there is no model, registering null drops the previous listener for slot 0.
                updateRegistration(0, viewModelEnabled);
                // A missing flag counts as false.
                viewModelEnabledGet = safeUnbox(viewModelEnabled != null ? viewModelEnabled.get() : null);
                viewModelEnabledGetNot = !viewModelEnabledGet;
            }
            if ((dirtyFlags & 0x502L) != 0) {
                ObservableField<String> viewModelImageUrl;
                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.imageUrl;
                } else {
                    viewModelImageUrl = null;
                }
                updateRegistration(1, viewModelImageUrl);
                viewModelImageUrlGet = (viewModelImageUrl != null) ? viewModelImageUrl.get() : null;
            }
            // 0x505 also includes the showVideoFlag bit, because the thumbnail's visibility below
            // depends on both the icon and that flag.
            if ((dirtyFlags & 0x505L) != 0) {
                ObservableField<Drawable> viewModelIcon;
                if (viewModel != null) {
                    // read viewModel.icon
                    viewModelIcon = viewModel.icon;
                } else {
                    viewModelIcon = null;
                }
                updateRegistration(2, viewModelIcon);
                viewModelIconGet = (viewModelIcon != null) ? viewModelIcon.get() : null;
                viewModelIconGetNull = viewModelIconGet == null;
                if ((dirtyFlags & 0x505L) != 0) {
                    // Records on the local copy whether the icon is null (0x1000) or not (0x800);
                    // only the non-null case needs showVideoFlag.
                    if (viewModelIconGetNull) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x508L) != 0) {
                ObservableField<SpannableString> viewModelCardTitle;
                if (viewModel != null) {
                    // read viewModel.styledTitle
                    viewModelCardTitle = viewModel.styledTitle;
                } else {
                    viewModelCardTitle = null;
                }
                updateRegistration(3, viewModelCardTitle);
                viewModelCardTitleGet = (viewModelCardTitle != null) ? viewModelCardTitle.get() : null;
            }
            if ((dirtyFlags & 0x510L) != 0) {
                ObservableField<String> viewModelDescription;
                if (viewModel != null) {
                    // read viewModel.description
                    viewModelDescription = viewModel.description;
                } else {
                    viewModelDescription = null;
                }
                updateRegistration(4, viewModelDescription);
                viewModelDescriptionGet = (viewModelDescription != null) ? viewModelDescription.get() : null;
            }
            if ((dirtyFlags & 0x520L) != 0) {
                ObservableBoolean viewModelSelected;
                if (viewModel != null) {
                    // read viewModel.singleSponsor
                    viewModelSelected = viewModel.singleSponsor;
                } else {
                    viewModelSelected = null;
                }
                updateRegistration(5, viewModelSelected);
                boolean viewModelSelectedGet = safeUnbox(viewModelSelected != null ? viewModelSelected.get() : null);
                viewModelSelectedGetNot = !viewModelSelectedGet;
            }
            if ((dirtyFlags & 0x540L) != 0) {
                ObservableField<String> viewModelMeta;
                if (viewModel != null) {
                    // read viewModel.meta
                    viewModelMeta = viewModel.meta;
                } else {
                    viewModelMeta = null;
                }
                updateRegistration(6, viewModelMeta);
                viewModelMetaGet = (viewModelMeta != null) ? viewModelMeta.get() : null;
                // TextUtils.isEmpty is true for null or empty text, so a missing meta passes true
                // to captionText's visibility.
                viewModelMetaGetIsEmpty = TextUtils.isEmpty(viewModelMetaGet);
            }
            if ((dirtyFlags & 0x580L) != 0) {
                ObservableField<String> viewModelFooter;
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelFooter = viewModel.subtitle;
                } else {
                    viewModelFooter = null;
                }
                updateRegistration(7, viewModelFooter);
                viewModelFooterGet = (viewModelFooter != null) ? viewModelFooter.get() : null;
                viewModelFooterGetIsEmpty = TextUtils.isEmpty(viewModelFooterGet);
            }
            if ((dirtyFlags & 0x701L) != 0) {
                ObservableField<String> viewModelLabel;
                if (viewModel != null) {
                    // read viewModel.iconText
                    viewModelLabel = viewModel.iconText;
                } else {
                    viewModelLabel = null;
                }
                updateRegistration(9, viewModelLabel);
                viewModelLabelGet = (viewModelLabel != null) ? viewModelLabel.get() : null;
                // True when iconText is null; it selects 0x4000 (null) or 0x2000 (non-null) on the
                // local flags.
                hasIconViewModelLabelGet = viewModelLabelGet == null;
                if ((dirtyFlags & 0x701L) != 0) {
                    if (hasIconViewModelLabelGet) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
        }
        // a non-null icon or label also needs the enabled state
        if ((dirtyFlags & 0x2800L) != 0) {
            // Needed when the 0x501 block did not run. If only the icon changed (0x4) and it is
            // non-null, 0x800 is set, and this block reads showVideoFlag so that loadIcon below
            // uses its real value rather than the default false.
            if (viewModel != null) {
                viewModelEnabled = viewModel.showVideoFlag;
            }
            updateRegistration(0, viewModelEnabled);
            if (viewModelEnabled != null) {
                viewModelEnabledGet = viewModelEnabled.get();
            }
        }
        if ((dirtyFlags & 0x505L) != 0) {
            // A null icon always gives true; otherwise showVideoFlag decides. For example, an icon
            // with the flag false gives false, and a null icon gives true whatever the flag is.
            androidDatabindingViewDataBindingDerivedBooleanLoadIcon = viewModelIconGetNull ? true : viewModelEnabledGet;
        }
        if ((dirtyFlags & 0x701L) != 0) {
            // The same rule applies to iconText: null gives true, otherwise showVideoFlag decides,
            // and the result drives the visibility of backgroundView and titleText.
            viewModelLabelGetNullViewModelEnabledGet = hasIconViewModelLabelGet ? true : viewModelEnabledGet;
        }
        if ((dirtyFlags & 0x701L) != 0) {
            BindingAdapters.setViewVisibility(this.backgroundView, viewModelLabelGetNullViewModelEnabledGet);
            BindingAdapters.setViewVisibility(this.titleText, viewModelLabelGetNullViewModelEnabledGet);
        }
        // 0x504 leaves out the flag bit, so a showVideoFlag change does not reset the drawables,
        // only the visibilities.
        if ((dirtyFlags & 0x504L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.thumbnailImage, viewModelIconGet);
            ImageViewBindingAdapter.setImageDrawable(this.playIcon, viewModelIconGet);
        }
        if ((dirtyFlags & 0x505L) != 0) {
            BindingAdapters.setViewVisibility(this.thumbnailImage, androidDatabindingViewDataBindingDerivedBooleanLoadIcon);
        }
        // Text uses 0x700 while visibility uses 0x701, so a flag-only change updates titleText's
        // visibility but keeps its text.
        if ((dirtyFlags & 0x700L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLabelGet);
        }
        if ((dirtyFlags & 0x510L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0x540L) != 0) {
            TextViewBindingAdapter.setText(this.captionText, viewModelMetaGet);
            BindingAdapters.setViewVisibility(this.captionText, viewModelMetaGetIsEmpty);
        }
        if ((dirtyFlags & 0x508L) != 0) {
            // The content descriptions are set only when getBuildSdkInt() returns 4 or more, while
            // cardTitleView's text is set in every case.
            if (getBuildSdkInt() >= 4) {
                this.iconImage.setContentDescription(viewModelCardTitleGet);
                this.gifVideo.setContentDescription(viewModelCardTitleGet);
                this.playIcon.setContentDescription(viewModelCardTitleGet);
            }

            TextViewBindingAdapter.setText(this.cardTitleView, viewModelCardTitleGet);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            // Re-runs only on a full rebind, a model change or an imageUrl change.
            BindingAdapters.loadImage(this.iconImage, viewModelImageUrlGet);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Uses bit 0x400 only, so the listener is set by invalidateAll passes and not by model
            // changes.
            this.constraintLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x580L) != 0) {
            // The GIF view is passed true for visibility when subtitle is null or empty, and that
            // same subtitle string as its source.
            BindingAdapters.setViewVisibility(this.gifVideo, viewModelFooterGetIsEmpty);
            BindingAdapters.setGifSource(this.gifVideo, viewModelFooterGet);
        }
        if ((dirtyFlags & 0x520L) != 0) {
            // imageView receives the negation of singleSponsor, with null counted as false, so a
            // missing flag passes true.
            BindingAdapters.setViewVisibility(this.imageView, viewModelSelectedGetNot);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // These three views all take the negated showVideoFlag; playIcon was also given the
            // icon drawable above.
            BindingAdapters.setViewVisibility(this.badgeText, viewModelEnabledGetNot);
            BindingAdapters.setViewVisibility(this.overlayView, viewModelEnabledGetNot);
            BindingAdapters.setViewVisibility(this.playIcon, viewModelEnabledGetNot);
        }
    }

    public void setViewModel(CarouselCardViewModel ViewModel) {
        // Registering in slot 8 makes whole-model changes set 0x100; the notification uses id 15,
        // the id that setVariable accepts.
        updateRegistration(8, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewModel((CarouselCardViewModel) variable);
        } else variableSet = false;
        return variableSet;
    }
}
