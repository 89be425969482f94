/*
 * setViewModel registers the model in slot MODEL, marks the binding dirty and asks for a rebind.
 * executeBindings then clears the flag, registers the model's fields in slots 0 to 22 through
 * HeatAthleteFields, and copies their values onto the views. A change in any registered field
 * reaches onFieldChange, which marks the binding dirty again, so every change redraws the whole
 * card.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import app.broadcast.HeatResultViewModel;
import app.ui2.BindingAdapters;

/**
 * Binds one athlete of a heat card (include_heat_athlete): headshot, flag, name, heat score, best
 * and next wave scores, the wave labels, the status badge and the singlet colour of a
 * HeatResultViewModel.
 */
public class IncludeHeatAthleteBinding extends CardBaseBinding {
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Set by invalidateAll and onFieldChange, cleared at the start of executeBindings, and only
     * touched under this binding's lock.
     */
    private boolean dirty = true;

    public IncludeHeatAthleteBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 21 views; indices 1 to 20 become the base class's view
        // fields in the order cast below, and index 0 only has its tag cleared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private IncludeHeatAthleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, HeatAthleteFields.COUNT,
                (com.ixlerex.views.SlyCircularImageView) bindings[1],
                (androidx.constraintlayout.widget.Barrier) bindings[2],
                (androidx.constraintlayout.widget.Barrier) bindings[3],
                (com.ixlerex.views.SlyTextView) bindings[4],
                (androidx.appcompat.widget.AppCompatImageView) bindings[5],
                (com.ixlerex.views.SlyImageView) bindings[6],
                (android.widget.LinearLayout) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (com.ixlerex.views.SlyTextView) bindings[10],
                (com.ixlerex.views.SlyTextView) bindings[11],
                (com.ixlerex.views.SlyTextView) bindings[12],
                (com.ixlerex.views.SlyTextView) bindings[13],
                (com.ixlerex.views.SlyTextView) bindings[14],
                (com.ixlerex.views.SlyTextView) bindings[15],
                (com.ixlerex.views.SlyTextView) bindings[16],
                (com.ixlerex.views.SlyTextView) bindings[17],
                (android.widget.FrameLayout) bindings[18],
                (com.ixlerex.views.SlyTextView) bindings[19],
                (TextView) bindings[20]);
        // Tags are cleared once the array is built, and the root is then tagged with this binding;
        // invalidateAll comes last so that the first pass is scheduled.
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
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
        // Only variable id 6, the id setViewModel announces, is taken. Other ids return false, and
        // a value that is not a HeatResultViewModel throws ClassCastException.
        if (variableId == 6) {
            setViewModel((HeatResultViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(HeatResultViewModel viewModel) {
        // Registering the model itself means a change notified on the whole model also reaches
        // onFieldChange; a null model drops the old registration.
        updateRegistration(HeatAthleteFields.MODEL, viewModel);
        mViewModel = viewModel;
        invalidateAll();
        notifyPropertyChanged(6);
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
            // Cleared before any value is read, so a change that arrives during the pass sets it
            // again and is not lost.
            dirty = false;
        }
        HeatResultViewModel model = mViewModel;
        Observable[] fields = HeatAthleteFields.of(model);
        // For a null model these are 23 nulls, which unregister every field before the early
        // return. An old model's fields then stop causing redraws, and the views keep their last
        // values.
        for (int i = 0; i < fields.length; i++) {
            updateRegistration(i, fields[i]);
        }
        if (model == null) {
            return;
        }
        nameText.setText(HeatAthleteFields.text(model.subtitle));
        nameText.setTextColor(getColorFromResource(nameText, model.colorRes.get()));
        // The country flag's image; the injured-or-withdrawn flag shows or hides its mark.
        BindingAdapters.loadNetworkImage(coverImage, (String) model.heatName.get());
        metaText.setVisibility(Boolean.TRUE.equals(model.athleteName.get()) ? View.VISIBLE : View.GONE);
        primaryText.setText(HeatAthleteFields.text(model.scoreText));
        HeatAthleteFields.show(secondaryText, model.hasBestWave.get(), model.bestScore);
        HeatAthleteFields.show(tertiaryText, model.hasNextScore.get(), model.nextScore);
        HeatAthleteFields.show(quaternaryText, model.hasLeftBest.get(), model.leftScore);
        HeatAthleteFields.show(quinaryText, model.hasRightBest.get(), model.rightScore);
        boolean labels = Boolean.TRUE.equals(model.showBestWaveLabel.get());
        HeatAthleteFields.show(senaryText, labels, model.waveLeftLabel);
        HeatAthleteFields.show(septenaryText, labels, model.waveRightLabel);
        BindingAdapters.loadCircularImage(avatarImage, (String) model.title.get());
        footerText.setVisibility(model.isFinished.get() ? View.VISIBLE : View.GONE);
        badgeIcon.setImageDrawable((Drawable) model.statusIcon.get());
        overlayContainer.setVisibility(model.isPlaceholder.get() ? View.VISIBLE : View.GONE);
    }
}
