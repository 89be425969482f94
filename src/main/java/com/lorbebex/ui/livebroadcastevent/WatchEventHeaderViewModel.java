/*
 * Holds the bindable header state for a watched event. bindEvent fills the title, subtitle, a
 * started-or-ended message and replay visibility, then restores the saved heat-type choice from
 * the user preferences. The heat-type spinner reports choices to onHeatTypeSelected, which saves
 * them under the same preferences key that applyHeatType reads and tells the view only when the
 * selected index really changes. share sends the event's share text through a system chooser. The
 * view field must be set before bindEvent or a spinner callback, because both read preferences
 * through its context.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.base.BaseViewModel;
import app.content.EventSchedule;
import com.lorbebex.model.HeatType;
import com.lorbebex.model.WatchEvent;
import com.lorbebex.sly.SlyDateUtil;

import java.util.Date;

public class WatchEventHeaderViewModel extends BaseViewModel {
    /**
     * Preferences key for the saved spinner position: 0 means all heats, 1 means heats, and 1 is
     * used when nothing is stored.
     */
    private static String heatTypeKey = "EVENT_HEAT_REPLAY_TYPE";

    private WatchEvent event;

    public HeaderView view = null;

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableField<String> message = new ObservableField<>();

    public ObservableBoolean replayVisible = new ObservableBoolean(true);
    public ObservableBoolean notifyEnabled = new ObservableBoolean(true);

    public ObservableField<HeatType> heatType = new ObservableField<HeatType>(HeatType.of(HeatType.HEATS));

    /**
     * Starts at 1 to match the HEATS default of heatType; bindEvent replaces it with the saved
     * position.
     */
    public ObservableInt selectedIndex = new ObservableInt(1);
    public ObservableInt heatTypes = new ObservableInt(R.array.watch_heat_types);
    public ObservableInt spinnerLayout = new ObservableInt(R.layout.spinner_watch_heat_type);
    public ObservableInt dropdownLayout = new ObservableInt(R.layout.spinner_watch_heat_type_dropdown);

    private Integer defaultHeatType = 1;

    public void bindEvent(WatchEvent event) {
        this.event = event;
        title.set(event.getName());

        EventSchedule schedule = event.getSchedule();
        subtitle.set(schedule.getTitle());

        Context context = AspApplication.getInstance().getApplicationContext();

        // Either branch puts the relative time since the status date into its own string; a null
        // status date leaves message at its previous value.
        if (event.isCompleted()) {
            // Event has ended
            Date startDate = event.getStatusDate();
            if (startDate != null) {
                message.set(
                        String.format(context.getString(R.string.watch_ended),
                                SlyDateUtil.timeAgo(context, startDate)));
            }
        }
        else {
            // Event has started
            Date startDate = event.getStatusDate();
            if (startDate != null) {
                message.set(
                        String.format(context.getString(R.string.watch_started),
                                SlyDateUtil.timeAgo(context, startDate)));
            }
        }

        // Replay controls show for a live event as well as for one that has a replay.
        replayVisible.set(event.isLive() || event.hasReplay());

        // Restore the saved heat type.
        applyHeatType();
    }

    public void share() {
        Context context = AspApplication.getInstance().getApplicationContext();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, event.getShareText());

        try {
            Intent chooser = Intent.createChooser(
                    sendIntent,
                    context.getString(R.string.share));
            // Started from the application context, so it needs its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
        catch (ActivityNotFoundException ex) {
            // No sharing options on the device.
        }
    }

    /**
     * Only Spinner parents are handled. The spinner's tag acts as a per-spinner flag and must hold
     * a Boolean: while it is false, the callback only moves the spinner to the saved position,
     * sets the tag to true and writes nothing.
     */
    public void onHeatTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!(parent instanceof Spinner)) {
            return;
        }

        SharedPreferences prefs =
                this.view.getContext().getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        Integer defaultHeatType = prefs.getInt(heatTypeKey, 1);

        // Set the position.
        Spinner spinner = ((Spinner)parent);
        if (!(Boolean)spinner.getTag()) {
            spinner.setSelection(defaultHeatType);
            spinner.setTag(true);
            return;
        }

        // Change the heat type in the preferences
        SharedPreferences.Editor editor = prefs.edit();

        // Positions 0 and 1 map to ALL and HEATS and are saved; any other position changes neither
        // the type nor the stored value, though selectedIndex still follows it.
        if (position == 0) {
            heatType.set(HeatType.of(HeatType.ALL));
            editor.putInt(heatTypeKey, position);
        } else if (position == 1) {
            heatType.set(HeatType.of(HeatType.HEATS));
            editor.putInt(heatTypeKey, position);
        }

        editor.apply();
        // Example: with 1 saved, the user picks 0, so heatType becomes ALL, 0 is stored,
        // selectedIndex goes from 1 to 0 and the view is notified once; picking 0 again stores 0
        // but notifies nothing.
        if (selectedIndex.get() != position) {
            selectedIndex.set(position);
            if (this.view != null) {
                this.view.onHeatTypeChanged(heatType.get());
            }
        }
    }

    /**
     * Reads the saved position (default 1) and mirrors it into selectedIndex and heatType with the
     * same 0 and 1 mapping as onHeatTypeSelected.
     */
    private void applyHeatType() {
        SharedPreferences prefs =
                this.view.getContext().getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        Integer currentHeatType = prefs.getInt(heatTypeKey, 1);
        selectedIndex.set(currentHeatType);
        if (currentHeatType == 0) {
            heatType.set(HeatType.of(HeatType.ALL));
        } else if (currentHeatType == 1) {
            heatType.set(HeatType.of(HeatType.HEATS));
        }
    }

    public void setNotifyEnabled(Boolean notifyEnabled) {
        this.notifyEnabled.set(notifyEnabled);
    }
}
