/*
 * Connects a JointEventDestinationDialogFragment to its inflated layout. The title TextView and
 * four Buttons are found by their joint_event ids and assigned to the fragment's fields. Each
 * button gets a debounced listener calling the fragment's matching click handler. The binding
 * remembers the four clickable views and, on its single allowed unbind, clears the fragment's
 * fields and detaches every listener.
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

public class JointEventDestinationDialogFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; that null state is what a repeated unbind detects.
     */
    private JointEventDestinationDialogFragment target;

    /**
     * Separate references are needed because unbind clears the fragment's fields before it removes
     * the listeners.
     */
    private View watchNowButton;
    private View selectHeatButton;
    private View seeResultsButton;
    private View cancelButton;

    @UiThread
    public JointEventDestinationDialogFragment_ViewBinding(final JointEventDestinationDialogFragment target, View source) {
        this.target = target;

        // A missing view or wrong type fails here with an exception naming the field, so the
        // layout must contain every id bound below.
        target.mEventWatchTitle = Utils.findRequiredViewAsType(source, R.id.joint_event_title, "field 'mEventWatchTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.joint_event_watch_now, "field 'mWatchNow' and method 'onWatchNowClicked'");
        target.mWatchNow = Utils.castView(view, R.id.joint_event_watch_now, "field 'mWatchNow'", Button.class);
        watchNowButton = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap cannot open two
        // destination fragments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchNowClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.joint_event_select_heat, "field 'mSelectHeat' and method 'onWatchSelectHeatClicked'");
        target.mSelectHeat = Utils.castView(view, R.id.joint_event_select_heat, "field 'mSelectHeat'", Button.class);
        selectHeatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchSelectHeatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.joint_event_see_results, "field 'mSeeResults' and method 'onSeeResultsClicked'");
        target.mSeeResults = Utils.castView(view, R.id.joint_event_see_results, "field 'mSeeResults'", Button.class);
        seeResultsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeeResultsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.joint_event_destination_cancel, "field 'mCancel' and method 'onCancelClicked'");
        target.mCancel = Utils.castView(view, R.id.joint_event_destination_cancel, "field 'mCancel'", Button.class);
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
        JointEventDestinationDialogFragment target = this.target;
        // Binding is one-shot; after this check the target reference is dropped before any field
        // is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEventWatchTitle = null;
        target.mWatchNow = null;
        target.mSelectHeat = null;
        target.mSeeResults = null;
        target.mCancel = null;

        // Clearing the listeners drops the captured fragment reference held by each anonymous
        // listener.
        watchNowButton.setOnClickListener(null);
        watchNowButton = null;
        selectHeatButton.setOnClickListener(null);
        selectHeatButton = null;
        seeResultsButton.setOnClickListener(null);
        seeResultsButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
