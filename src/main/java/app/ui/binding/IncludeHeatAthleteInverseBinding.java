/*
 * Drives the mirrored card in the same way IncludeHeatAthleteBinding drives the other side: the
 * model sits in slot MODEL and its fields in slots 0 to 22, and any change marks the binding dirty
 * so the next pass redraws all views. Here heatName, athleteName and title are written as text,
 * and no images or badge are bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import app.broadcast.HeatResultViewModel;

/**
 * Binds one athlete of a heat card, mirrored (include_heat_athlete_inverse): name, heat score, best and next wave
 * scores, the wave labels and the singlet colour of a HeatResultViewModel.
 */
public class IncludeHeatAthleteInverseBinding extends ProfileBindingBase {
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Guarded by this binding's lock; true means a pass is pending, and it starts true so the
     * first pass runs.
     */
    private boolean dirty = true;

    public IncludeHeatAthleteInverseBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the size of the view array: indices 1 to 18 go to the base class in the order cast
        // below, and index 0 only has its tag cleared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private IncludeHeatAthleteInverseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, HeatAthleteFields.COUNT,
                (com.ixlerex.views.SlyCircularImageView) bindings[1],
                (androidx.constraintlayout.widget.Barrier) bindings[2],
                (androidx.constraintlayout.widget.Barrier) bindings[3],
                (com.ixlerex.views.SlyTextView) bindings[4],
                (com.ixlerex.views.SlyImageView) bindings[5],
                (android.widget.LinearLayout) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (com.ixlerex.views.SlyTextView) bindings[9],
                (com.ixlerex.views.SlyTextView) bindings[10],
                (com.ixlerex.views.SlyTextView) bindings[11],
                (com.ixlerex.views.SlyTextView) bindings[12],
                (com.ixlerex.views.SlyTextView) bindings[13],
                (com.ixlerex.views.SlyTextView) bindings[14],
                (com.ixlerex.views.SlyTextView) bindings[15],
                (com.ixlerex.views.SlyTextView) bindings[16],
                (android.widget.FrameLayout) bindings[17],
                (TextView) bindings[18]);
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first binding pass once every view is mapped and the root is tagged.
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
        // Variable id 6 is the one setViewModel announces; any other id returns false and leaves
        // the binding unchanged.
        if (variableId == 6) {
            setViewModel((HeatResultViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(HeatResultViewModel viewModel) {
        // Slot MODEL watches the model itself, apart from its fields; passing null ends that
        // watch.
        updateRegistration(HeatAthleteFields.MODEL, viewModel);
        this.viewModel = viewModel;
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
            // Reset before the model is read, so a field change during this pass schedules another
            // pass.
            dirty = false;
        }
        HeatResultViewModel model = viewModel;
        Observable[] fields = HeatAthleteFields.of(model);
        for (int i = 0; i < fields.length; i++) {
            // With a null model all 23 field slots are unregistered, and the early return leaves
            // the views as they were.
            updateRegistration(i, fields[i]);
        }
        if (model == null) {
            return;
        }
        nameText.setText(HeatAthleteFields.text(model.subtitle));
        nameText.setTextColor(getColorFromResource(nameText, model.colorRes.get()));
        labelText.setText(HeatAthleteFields.text(model.heatName));
        valueText.setText(HeatAthleteFields.text(model.athleteName));
        statTextOne.setText(HeatAthleteFields.text(model.scoreText));
        HeatAthleteFields.show(statTextTwo, model.hasBestWave.get(), model.bestScore);
        HeatAthleteFields.show(statTextThree, model.hasNextScore.get(), model.nextScore);
        HeatAthleteFields.show(statTextFour, model.hasLeftBest.get(), model.leftScore);
        HeatAthleteFields.show(statTextFive, model.hasRightBest.get(), model.rightScore);
        // A null showBestWaveLabel counts as false and hides both wave labels.
        boolean labels = Boolean.TRUE.equals(model.showBestWaveLabel.get());
        HeatAthleteFields.show(statTextSix, labels, model.waveLeftLabel);
        HeatAthleteFields.show(statTextSixth, labels, model.waveRightLabel);
        statTextSeven.setText(HeatAthleteFields.text(model.title));
        footerText.setVisibility(model.isFinished.get() ? View.VISIBLE : View.GONE);
        overlayLayout.setVisibility(model.isPlaceholder.get() ? View.VISIBLE : View.GONE);
    }
}
