/*
 * setVideoViewModel registers the view model in slot 1 and schedules a pass. executeBindings
 * registers the model's selectedItem in slot 0, so choosing another item redraws the card, and
 * loads that content's key art into logoView. Taps on the root go through a ClickHandler back to
 * onClick, which asks the current model to open its selection.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.broadcast.SelectedItemViewModel;
import app.callback.ClickHandler;
import app.content.Content;
import app.ui2.BindingAdapters;

import com.ixlerex.views.SlyImageView;

/**
 * One video of the event's video list (include_watch_event_video): shows the selected content's
 * key art and opens it on a tap.
 */
public class IncludeWatchEventVideoBinding extends LogoBaseBinding implements ClickHandler.ClickCallback {
    private static final SparseIntArray sViewsWithIds = null;

    private final View.OnClickListener clickListener;
    private boolean dirty = true;

    public IncludeWatchEventVideoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private IncludeWatchEventVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots: 0 for selectedItem and 1 for the view model.
        super(bindingComponent, root, 2, (SlyImageView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        logoView.setTag(null);
        setRootTag(root);
        // Built once and reused on every pass; onClick ignores the source id 1 that it carries.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 14) {
            setVideoViewModel((SelectedItemViewModel) variable);
            return true;
        }
        return false;
    }

    public void setVideoViewModel(SelectedItemViewModel model) {
        updateRegistration(1, model);
        imageModel = model;
        invalidateAll();
        notifyPropertyChanged(14);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        SelectedItemViewModel model = imageModel;
        // Without a model, slot 0 is unregistered and null reaches the image loader.
        updateRegistration(0, model == null ? null : model.selectedItem);
        Content content = model == null ? null : (Content) model.selectedItem.get();
        // Set on every pass, even when there is no model; in that case a tap does nothing.
        getRoot().setOnClickListener(clickListener);
        BindingAdapters.loadNetworkImage(logoView, content == null ? null : content.getKeyArt());
    }

    @Override
    public void onClick(int sourceId, View view) {
        // Read at tap time, so the tap goes to whichever model was set last.
        SelectedItemViewModel model = imageModel;
        if (model != null) {
            model.openSelected();
        }
    }
}
