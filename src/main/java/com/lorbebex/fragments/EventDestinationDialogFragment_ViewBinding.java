/*
 * Connects an EventDestinationDialogFragment to its inflated layout. The constructor looks up one
 * TextView and five Buttons by resource id and stores them in the fragment's fields. It gives each
 * button a debounced click listener that calls the matching handler on the fragment. The binding
 * keeps its own references to the five clickable views so unbind can detach their listeners later.
 * unbind clears all of this and works only once; a second call throws IllegalStateException.
 */
package com.lorbebex.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbebex.android.R;

public class EventDestinationDialogFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; unbind sets it to null, and that null is what marks the
     * binding as already cleared.
     */
    private EventDestinationDialogFragment target;

    /**
     * These are kept apart from the fragment's fields because unbind nulls those fields first and
     * still needs the views to remove their listeners.
     */
    private View watchNowButton;
    private View watchDayButton;
    private View selectHeatButton;
    private View seeResultsButton;
    private View cancelButton;

    @UiThread
    public EventDestinationDialogFragment_ViewBinding(final EventDestinationDialogFragment target, View source) {
        this.target = target;

        // If no view with this id exists under source, or it is not a TextView, the lookup fails
        // with an exception whose message includes the quoted field description.
        target.mEventWatchTitle = Utils.findRequiredViewAsType(source, R.id.event_watch_event_title, "field 'mEventWatchTitle'", TextView.class);
        View view;
        // The same view is both the mWatchNow field and the click target, so its description names
        // both for the error message.
        view = Utils.findRequiredView(source, R.id.event_watch_now, "field 'mWatchNow' and method 'onWatchNowClicked'");
        target.mWatchNow = Utils.castView(view, R.id.event_watch_now, "field 'mWatchNow'", Button.class);
        watchNowButton = view;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap runs the
        // handler once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchNowClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_watch_day, "field 'mWatchDay' and method 'onWatchDayClicked'");
        target.mWatchDay = Utils.castView(view, R.id.event_watch_day, "field 'mWatchDay'", Button.class);
        watchDayButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchDayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_select_heat, "field 'mSelectHeat' and method 'onWatchSelectHeatClicked'");
        target.mSelectHeat = Utils.castView(view, R.id.event_select_heat, "field 'mSelectHeat'", Button.class);
        selectHeatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchSelectHeatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_see_results, "field 'mSeeResults' and method 'onSeeResultsClicked'");
        target.mSeeResults = Utils.castView(view, R.id.event_see_results, "field 'mSeeResults'", Button.class);
        seeResultsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeeResultsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_watch_cancel, "field 'mCancel' and method 'onCancelClicked'");
        target.mCancel = Utils.castView(view, R.id.event_watch_cancel, "field 'mCancel'", Button.class);
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EventDestinationDialogFragment target = this.target;
        // Guards against a second unbind, which would otherwise null-dereference the button
        // references already cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEventWatchTitle = null;
        target.mWatchNow = null;
        target.mWatchDay = null;
        target.mSelectHeat = null;
        target.mSeeResults = null;
        target.mCancel = null;

        // Removing each listener drops the anonymous listener that captures target, so the view no
        // longer keeps the fragment reachable.
        watchNowButton.setOnClickListener(null);
        watchNowButton = null;
        watchDayButton.setOnClickListener(null);
        watchDayButton = null;
        selectHeatButton.setOnClickListener(null);
        selectHeatButton = null;
        seeResultsButton.setOnClickListener(null);
        seeResultsButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
