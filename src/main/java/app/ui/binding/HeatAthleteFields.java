/*
 * Both heat-athlete bindings call of on each pass and register every returned observable at its
 * array index, then write values through text and show; nothing is stored here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import app.broadcast.HeatResultViewModel;

/**
 * What the two heat-athlete bindings observe on a HeatResultViewModel: every field they show, in
 * fixed local-field slots, and the model itself in the last one.
 */
final class HeatAthleteFields {
    /**
     * Field slots run from 0 to 22, so the model takes 23, and COUNT, the slot total, is 24.
     */
    static final int MODEL = 23;
    static final int COUNT = 24;

    private HeatAthleteFields() {
    }

    static Observable[] of(HeatResultViewModel m) {
        if (m == null) {
            // A null model gives 23 nulls, one per field slot, so registering them drops the
            // previous model's fields.
            return new Observable[MODEL];
        }
        return new Observable[]{m.subtitle, m.colorRes, m.heatName, m.athleteName, m.scoreText,
                m.hasBestWave, m.bestScore, m.hasNextScore, m.nextScore, m.hasLeftBest, m.leftScore,
                m.hasRightBest, m.rightScore, m.showBestWaveLabel, m.waveLeftLabel, m.waveRightLabel,
                m.title, m.isFinished, m.statusIcon, m.isPlaceholder, m.isRoundOver, m.isQualified,
                m.hasScores};
    }

    static CharSequence text(ObservableField field) {
        // A null value gives null text, which empties the view; any other value is shown through
        // toString.
        Object value = field.get();
        return value == null ? null : value.toString();
    }

    /** Shows the field's text in view only while shown is true. */
    static void show(TextView view, boolean shown, ObservableField field) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setText(text(field));
    }
}
