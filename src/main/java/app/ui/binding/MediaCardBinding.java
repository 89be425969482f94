/*
 * Binds a media card to a VideoModel2. It loads a poster image from imageUrl and writes the title
 * and subtitle texts, with their visibility tied to whether each is empty. Four ObservableBoolean
 * fields drive the visibility of the poster, the video view, one footer button and the root
 * layout. Six click listeners forward to the model's actions. The model is observable slot 4, and
 * executeBindings registers videoVisible, expanded, imageVisible and regwallEnabled in slots 0 to
 * 3. Each change sets one dirty bit, and only the views tied to set bits are rewritten. onClick
 * dispatches on the id each ClickHandler was built with.
 */
package app.ui.binding;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.R;

import app.ui2.BindingAdapters;
import app.callback.ClickHandler;
import video.VideoModel2;

public class MediaCardBinding extends VideoBaseBinding implements ClickHandler.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The content container and the text view need id lookups and take slots 11 and 12. No binding
     * write in this class touches them.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_container, 11);
        sViewsWithIds.put(R.id.textView, 12);
    }
    // views
    private final com.ixlerex.views.SlyTextView mboundView2;
    /**
     * The field names do not follow the slot numbers: mboundView2 holds slot 3, mboundView3 holds
     * slot 4, and mboundView4 holds slot 7.
     */
    private final com.ixlerex.views.SlyTextView mboundView3;
    /**
     * These buttons are held only for their click listeners: primaryButton is slot 5,
     * secondaryButton slot 6 and quaternaryButton slot 9.
     */
    private final android.widget.Button primaryButton;
    private final android.widget.Button secondaryButton;
    private final android.widget.Button mboundView4;
    private final android.widget.Button quaternaryButton;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;

    public MediaCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Thirteen slots from the view tree. Slot 0 is the root, and slots 11 and 12 are the
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MediaCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local field slots: 0 videoVisible, 1 expanded, 2 imageVisible, 3 regwallEnabled, 4
        // the model.
        super(bindingComponent, root, 5
            , (android.widget.LinearLayout) bindings[11]
            , (com.ixlerex.views.SlyImageView) bindings[1]
            , (com.ixlerex.views.SlyTextView) bindings[12]
            , (com.lorbebex.views.HqGifVideoView) bindings[2]
            , (android.widget.Button) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            );
        this.poster.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.ixlerex.views.SlyTextView) bindings[3];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.ixlerex.views.SlyTextView) bindings[4];
        this.mboundView3.setTag(null);
        this.primaryButton = (android.widget.Button) bindings[5];
        this.primaryButton.setTag(null);
        this.secondaryButton = (android.widget.Button) bindings[6];
        this.secondaryButton.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[7];
        this.mboundView4.setTag(null);
        this.quaternaryButton = (android.widget.Button) bindings[9];
        this.quaternaryButton.setTag(null);
        this.videoView.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        // Each ClickHandler carries the id that onClick switches on, so these numbers must stay in
        // step with its cases: 1 primary, 2 play, 3 favorite, 4 more, 5 share, 6 download.
        mCallback5 = new ClickHandler(this, 5);
        mCallback3 = new ClickHandler(this, 3);
        mCallback4 = new ClickHandler(this, 4);
        mCallback6 = new ClickHandler(this, 6);
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone is in every mask below, so a full invalidation rereads all
                // values, rewrites all views and attaches the listeners.
                mDirtyFlags = 0x20L;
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
        // Any other variable id returns false.
        if (15 == variableId) {
            setModel((VideoModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(VideoModel2 VideoViewModel) {
        // Slot 4 watches the model itself. A fieldId 0 change from it sets 0x10, which every read
        // mask includes.
        updateRegistration(4, VideoViewModel);
        this.model = VideoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeExpanded((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeFavorite((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeShowFooter((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeVideoViewModel((VideoModel2) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeExpanded(ObservableBoolean Expanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFavorite(ObservableBoolean Favorite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowFooter(ObservableBoolean ShowFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoViewModel(VideoModel2 VideoViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock. A change during the pass sets new bits and leads
            // to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoModel2 model = this.model;
        boolean modelLoadingNot;
        String modelImageUrl;
        String modelTitle;
        String modelSubtitle;
        boolean modelSubtitleEmpty;
        boolean modelFavoriteNot;
        boolean modelShowFooterGet;
        boolean modelExpandedNot;
        boolean modelTitleEmpty;

        // 0x3f covers all six flags. With none set, every view write below is skipped as well.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is videoVisible (0x1), model (0x10) or invalidate-all (0x20).
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableBoolean modelLoading;
                if (model != null) {
                    // read model.videoVisible
                    modelLoading = model.videoVisible;
                } else {
                    modelLoading = null;
                }
                // The value is negated before use, and a null field counts as false. So a null
                // model hands true to the visibility call for videoView.
                updateRegistration(0, modelLoading);
                // read !(model.loading.get())
                modelLoadingNot = !(modelLoading != null ? modelLoading.get() : false);
            } else {
                modelLoadingNot = false;
            }
            // 0x32 is expanded (0x2), model or invalidate-all. The negated value feeds the
            // visibility of rootLayout.
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableBoolean modelExpanded;
                if (model != null) {
                    // read model.expanded
                    modelExpanded = model.expanded;
                } else {
                    modelExpanded = null;
                }
                updateRegistration(1, modelExpanded);
                // read !(model.expanded.get())
                modelExpandedNot = !(modelExpanded != null ? modelExpanded.get() : false);
            } else {
                modelExpandedNot = false;
            }
            // imageUrl, title and subtitle are plain fields with no listener. They are reread only
            // when bit 0x10 or 0x20 is set, for example when the model reports fieldId 0.
            if ((dirtyFlags & 0x30L) != 0) {
                if (model != null) {
                    // read model.imageUrl
                    modelImageUrl = model.imageUrl;
                    // read model.title
                    modelTitle = model.title;
                    // read model.subtitle
                    modelSubtitle = model.subtitle;
                } else {
                    modelImageUrl = null;
                    modelTitle = null;
                    modelSubtitle = null;
                }
                // TextUtils.isEmpty is true for null or an empty string. For example, a subtitle
                // of "" yields true for the visibility call on mboundView3.
                modelTitleEmpty = TextUtils.isEmpty(modelTitle);
                modelSubtitleEmpty = TextUtils.isEmpty(modelSubtitle);
            } else {
                modelImageUrl = null;
                modelTitle = null;
                modelSubtitle = null;
                modelTitleEmpty = false;
                modelSubtitleEmpty = false;
            }
            // 0x34 is imageVisible (0x4), model or invalidate-all. Its negation feeds the poster's
            // visibility.
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableBoolean modelFavorite;
                if (model != null) {
                    // read model.imageVisible
                    modelFavorite = model.imageVisible;
                } else {
                    modelFavorite = null;
                }
                updateRegistration(2, modelFavorite);
                // read !(model.favorite.get())
                modelFavoriteNot = !(modelFavorite != null ? modelFavorite.get() : false);
            } else {
                modelFavoriteNot = false;
            }
            // 0x38 is regwallEnabled (0x8), model or invalidate-all. Its value is passed to the
            // visibility call for mboundView4 without negation.
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableBoolean modelShowFooter;
                if (model != null) {
                    // read model.regwallEnabled
                    modelShowFooter = model.regwallEnabled;
                } else {
                    modelShowFooter = null;
                }
                updateRegistration(3, modelShowFooter);
                // A null regwallEnabled field or a null model yields false.
                if (modelShowFooter != null) {
                    modelShowFooterGet = modelShowFooter.get();
                } else {
                    modelShowFooterGet = false;
                }
            } else {
                modelShowFooterGet = false;
            }
        } else {
            // With no flag set, these defaults only satisfy definite assignment, since no write
            // below runs.
            modelImageUrl = null;
            modelTitle = null;
            modelSubtitle = null;
            modelExpandedNot = false;
            modelTitleEmpty = false;
            modelLoadingNot = false;
            modelFavoriteNot = false;
            modelShowFooterGet = false;
            modelSubtitleEmpty = false;
        }

        if ((dirtyFlags & 0x30L) != 0) {
                // The poster and both text views are rewritten together because they share mask
                // 0x30.
                BindingAdapters.loadNetworkImage(this.poster, modelImageUrl);
                this.mboundView2.setTextValue(modelTitle);
                BindingAdapters.setViewVisibility(this.mboundView2, modelTitleEmpty);
                this.mboundView3.setTextValue(modelSubtitle);
                BindingAdapters.setViewVisibility(this.mboundView3, modelSubtitleEmpty);
        }
        if ((dirtyFlags & 0x34L) != 0) {
                // A null model gives imageVisible as false, so true is passed for the poster.
                BindingAdapters.setViewVisibility(this.poster, modelFavoriteNot);
        }
        // Listener mapping: primaryButton to primary, secondaryButton to play, mboundView4 to
        // favorite, rootLayout to more, quaternaryButton to share and actionButton to download.
        if ((dirtyFlags & 0x20L) != 0) {
                // The listener objects are final and created once, so they are attached only on a
                // full invalidation.
                this.primaryButton.setOnClickListener(mCallback1);
                this.secondaryButton.setOnClickListener(mCallback2);
                this.mboundView4.setOnClickListener(mCallback3);
                this.quaternaryButton.setOnClickListener(mCallback5);
                this.actionButton.setOnClickListener(mCallback6);
                this.rootLayout.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x38L) != 0) {
                BindingAdapters.setViewVisibility(this.mboundView4, modelShowFooterGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                // videoView visibility receives the negated videoVisible value computed under mask
                // 0x31.
                BindingAdapters.setViewVisibility(this.videoView, modelLoadingNot);
        }
        if ((dirtyFlags & 0x32L) != 0) {
                // rootLayout receives both the click listener for more and a visibility tied to
                // negated expanded.
                BindingAdapters.setViewVisibility(this.rootLayout, modelExpandedNot);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;/* flag mapping
        flag 0 (0x1L): model.videoVisible
        flag 1 (0x2L): model.expanded
        flag 2 (0x4L): model.imageVisible
        flag 3 (0x8L): model.regwallEnabled
        flag 4 (0x10L): videoViewModel
        flag 5 (0x20L): null
      flag mapping end*/
    @Override
    public final void onClick(int _internalCallbackId, android.view.View callbackArg_0) {
        // Unknown ids fall to default and do nothing.
        switch(_internalCallbackId) {
            case 1: {
                // localize variables for thread safety
                VideoModel2 model = this.model;
                // Each case reads the model once and ignores the click while no model is set.
                if (model != null) {
                    model.primary();
                }
                break;
            }
            case 2: {
                VideoModel2 model = this.model;
                if (model != null) {
                    model.play();
                }
                break;
            }
            case 3: {
                VideoModel2 model = this.model;
                if (model != null) {
                    model.favorite();
                }
                break;
            }
            case 4: {
                VideoModel2 model = this.model;
                if (model != null) {
                    model.more();
                }
                break;
            }
            case 5: {
                VideoModel2 model = this.model;
                if (model != null) {
                    model.share();
                }
                break;
            }
            case 6: {
                VideoModel2 model = this.model;
                if (model != null) {
                    model.download();
                }
                break;
            }
            default:
                break;
        }
    }
}
