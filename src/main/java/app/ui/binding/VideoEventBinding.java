/*
 * Binds a featured-athlete video card. It resolves eleven views by slot and observes six
 * observable fields of FeaturedAthleteViewModel plus the view model itself. On each rebind it
 * copies their values into text, image, colour and click-listener properties. Each observer
 * reports into onFieldChange, which sets one bit per source in mDirtyFlags. executeBindings
 * snapshots and clears that mask under the lock, rereads and re-registers only the sources whose
 * bits are set, and then updates only the affected views. Clicks on three views go through
 * ClickHandler into onClick, which forwards to the current view model by source id.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

public class VideoEventBinding extends VideoPlayerBaseBinding implements app.callback.ClickHandler.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Only the player container is looked up by id, at slot 10. That is the highest index, which is
   * why mapBindings is given 11 slots.
   */
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.video_player_container, 10);
  }
  // views
  private final androidx.appcompat.widget.AppCompatImageView actionIcon;
  private final android.widget.Button actionButton;
  private final View overlayView;
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  private final View scrimView;
  // listeners
  private final android.view.View.OnClickListener firstClickListener;
  private final android.view.View.OnClickListener secondClickListener;
  private final android.view.View.OnClickListener thirdClickListener;

  public VideoEventBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewIdMap));
  }
  private VideoEventBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 7 gives observer slots 0 to 6: six observable view-model fields plus
    // the view model itself.
    super(bindingComponent, root, 7
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (com.lorbebex.views.AspVideoPlayerFrameLayout) bindings[10]
        );
    this.actionButton = (android.widget.Button) bindings[9];
    this.actionButton.setTag(null);
    this.actionIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
    this.actionIcon.setTag(null);
    // The inherited views are cleared here as well, after the super constructor has stored them.
    this.durationText.setTag(null);
    this.overlayView = (View) bindings[2];
    this.overlayView.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.scrimView = (View) bindings[6];
    this.scrimView.setTag(null);
    this.subtitleText.setTag(null);
    this.thumbnail.setTag(null);
    this.timeText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    firstClickListener = new app.callback.ClickHandler(this, 1);
    secondClickListener = new app.callback.ClickHandler(this, 2);
    thirdClickListener = new app.callback.ClickHandler(this, 3);
    // This runs after the listeners are created so the first pass, driven by the full-rebind bit,
    // can attach them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 7 (0x80). Every mask in executeBindings includes this bit, so the next
        // pass rereads all six fields; attaching click listeners is gated on this bit alone.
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

  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (15 == variableId) {
      setViewModel((app.home.FeaturedAthleteViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(app.home.FeaturedAthleteViewModel ViewModel) {
    // Moves observer slot 6 to the new view model, replacing any previous registration, so its own
    // notifications reach onViewModelChanged. Passing null drops the registration.
    updateRegistration(6, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 6 (0x40) is part of every field mask from 0xc1 to 0xe0. A new view model therefore
      // makes the next pass reread all six fields from it, even though no field reported a change.
      mDirtyFlags |= 0x40L;
    }
    // Notifies this binding's listeners that variable 15 changed, then schedules a rebind.
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot numbers match the updateRegistration calls in executeBindings: 0 is athleteName, 1
    // tag, 2 subtitle, 3 accentColor, 4 rank, 5 country, and 6 the view model itself.
    switch (localFieldId) {
      case 0 :
        return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onTimeChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onThumbnailChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onColorChanged((androidx.databinding.ObservableInt) object, fieldId);
      case 4 :
        return onDescriptionChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 5 :
        return onSubtitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 6 :
        return onViewModelChanged((app.home.FeaturedAthleteViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelAthleteName, int fieldId) {
    // Field id 0 signals a change of the whole observable value. Only then is bit 0 set, and true
    // is returned so the base class schedules a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onTimeChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelTag, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onThumbnailChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * accentColor is an ObservableInt. Its bit 3 later recolours timeText, both background views and
   * the action button together.
   */
  private boolean onColorChanged(androidx.databinding.ObservableInt ViewModelAccentColor, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onDescriptionChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelRank, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onSubtitleChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelCountry, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onViewModelChanged(app.home.FeaturedAthleteViewModel ViewModel, int fieldId) {
    // Sets the same bit as setViewModel, so a notification from the view model itself also forces
    // every field to be reread.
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
    // The mask is copied and zeroed inside the lock. Changes arriving during this pass then set
    // fresh bits and get their own rebind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableField<java.lang.String> viewModelAthleteName = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTag = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
    int colorColor = 0;
    android.content.Context colorGetRootContext = null;
    java.lang.String viewModelRankGet = null;
    int viewModelAccentColorGet = 0;
    androidx.databinding.ObservableInt viewModelAccentColor = null;
    java.lang.String viewModelCountryGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCountry = null;
    java.lang.String viewModelAthleteNameGet = null;
    app.home.FeaturedAthleteViewModel viewModel = mViewModel;
    java.lang.String viewModelTagGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelRank = null;
    java.lang.String viewModelSubtitleGet = null;

    // 0xff covers all eight bits. If none are set, no value is read, and every view-update check
    // below also fails.
    if ((dirtyFlags & 0xffL) != 0) {


      // Each block's mask is its own bit plus bits 6 and 7. For example, a change to tag alone
      // leaves dirtyFlags at 0x2, so only the 0xc2 block runs and only timeText's text is
      // rewritten.
      if ((dirtyFlags & 0xc1L) != 0) {

        if (viewModel != null) {
          // read viewModel.athleteName
          viewModelAthleteName = viewModel.athleteName;
        }
        // Re-registering on each read moves the observer to whichever observable the current view
        // model holds. With a null view model the observer is dropped, the local value stays null,
        // and the title is set to null text.
        updateRegistration(0, viewModelAthleteName);


        if (viewModelAthleteName != null) {
          // read viewModel.athleteName.get()
          viewModelAthleteNameGet = viewModelAthleteName.get();
        }
      }
      if ((dirtyFlags & 0xc2L) != 0) {

        if (viewModel != null) {
          // read viewModel.tag
          viewModelTag = viewModel.tag;
        }
        updateRegistration(1, viewModelTag);


        if (viewModelTag != null) {
          // read viewModel.tag.get()
          viewModelTagGet = viewModelTag.get();
        }
      }
      if ((dirtyFlags & 0xc4L) != 0) {

        if (viewModel != null) {
          // read viewModel.subtitle
          viewModelSubtitle = viewModel.subtitle;
        }
        updateRegistration(2, viewModelSubtitle);


        if (viewModelSubtitle != null) {
          // read viewModel.subtitle.get()
          viewModelSubtitleGet = viewModelSubtitle.get();
        }
      }
      if ((dirtyFlags & 0xc8L) != 0) {

        if (viewModel != null) {
          // read viewModel.accentColor
          viewModelAccentColor = viewModel.accentColor;
        }
        // The accent block always resolves a colour, even when the view model is null, because
        // colorColor feeds four views below.
        updateRegistration(3, viewModelAccentColor);


        if (viewModelAccentColor != null) {
          // read viewModel.accentColor.get()
          viewModelAccentColorGet = viewModelAccentColor.get();
        }


        // read getRoot().getContext()
        colorGetRootContext = getRoot().getContext();


        // read getRoot().getContext().getColor(viewModel.accentColor.get())
        colorColor = colorGetRootContext.getColor(viewModelAccentColorGet);
      }
      if ((dirtyFlags & 0xd0L) != 0) {

        if (viewModel != null) {
          // read viewModel.rank
          viewModelRank = viewModel.rank;
        }
        updateRegistration(4, viewModelRank);


        if (viewModelRank != null) {
          // read viewModel.rank.get()
          viewModelRankGet = viewModelRank.get();
        }
      }
      if ((dirtyFlags & 0xe0L) != 0) {

        if (viewModel != null) {
          // read viewModel.country
          viewModelCountry = viewModel.country;
        }
        updateRegistration(5, viewModelCountry);


        if (viewModelCountry != null) {
          // read viewModel.country.get()
          viewModelCountryGet = viewModelCountry.get();
        }
      }
    }
    // View writes use the same masks as the reads, so a view is touched only when its source bit,
    // the view-model bit or the full-rebind bit is set.
    if ((dirtyFlags & 0xc1L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelAthleteNameGet);
    }
    if ((dirtyFlags & 0xe0L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelCountryGet);
    }
    if ((dirtyFlags & 0xc2L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, viewModelTagGet);
    }
    if ((dirtyFlags & 0xc8L) != 0) {

      this.timeText.setTextColor(colorColor);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.overlayView, androidx.databinding.adapters.Converters.convertColorToDrawable(colorColor));
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.scrimView, androidx.databinding.adapters.Converters.convertColorToDrawable(colorColor));
      // setBackgroundTintList exists only from API 21, so on older devices the button keeps its
      // default tint.
      if (getBuildSdkInt() >= 21) {

        this.actionButton.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorColor));
      }
    }
    if ((dirtyFlags & 0xd0L) != 0) {

      // rank feeds both the thumbnail's content description and durationText's text, so one change
      // updates both.
      if (getBuildSdkInt() >= 4) {
        this.thumbnail.setContentDescription(viewModelRankGet);
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, viewModelRankGet);
    }
    // Listeners are attached only on a full rebind. A later view-model swap needs no reattachment,
    // because onClick reads mViewModel at click time.
    if ((dirtyFlags & 0x80L) != 0) {

      this.actionButton.setOnClickListener(thirdClickListener);
      this.actionIcon.setOnClickListener(secondClickListener);
      this.thumbnail.setOnClickListener(firstClickListener);
    }
    if ((dirtyFlags & 0xc4L) != 0) {

      // The subtitle string is handed to loadImage as the thumbnail's image source.
      app.ui2.BindingAdapters.loadImage(this.thumbnail, viewModelSubtitleGet);
    }
  }
  // callback impls
  @Override
  public final void onClick(int sourceId , android.view.View callbackArg_0) {
    // Reading the field at click time means a click after setViewModel reaches the new model. With
    // no view model set, the click is ignored.
    app.home.FeaturedAthleteViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull = false;



    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




      // Ids 1 (thumbnail) and 2 (actionIcon) both call onWatchVideo; id 3 (actionButton) calls
      // onBioClick; any other id does nothing.
      switch(sourceId) {
        case 1: {
          viewModel.onWatchVideo(callbackArg_0);
          break;
        }
        case 3: {
          viewModel.onBioClick(callbackArg_0);
          break;
        }
        case 2: {
          viewModel.onWatchVideo(callbackArg_0);
          break;
        }
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.athleteName
      flag 1 (0x2L): viewModel.tag
      flag 2 (0x4L): viewModel.subtitle
      flag 3 (0x8L): viewModel.accentColor
      flag 4 (0x10L): viewModel.rank
      flag 5 (0x20L): viewModel.country
      flag 6 (0x40L): viewModel
      flag 7 (0x80L): full rebind
    flag mapping end*/
}
