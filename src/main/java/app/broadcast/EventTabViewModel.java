/*
 * Holds the state of one gender tab: its label, whether its event is live, and whether it is
 * selected. setSelected keeps the text style in step with the selection.
 */
package app.broadcast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.databinding.ObservableViewModel;

import com.lorbebex.android.R;

public class EventTabViewModel extends ObservableViewModel {
    public ObservableBoolean selected = new ObservableBoolean(false);
    public ObservableBoolean isOn = new ObservableBoolean(false);
    public ObservableField label = new ObservableField();
    public ObservableInt textStyle = new ObservableInt(R.style.JointEventTabTextSelected);

    public void setSelected(boolean value) {
        selected.set(value);
        textStyle.set(value ? R.style.JointEventTabTextSelected : R.style.JointEventTabTextUnselected);
    }
}
