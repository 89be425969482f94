/*
 * Shows a bottom-sheet menu for a joint event with watch live, select heat, see results and cancel
 * actions. onCreate reads the joint event id and the popBackstack flag from the arguments and
 * chooses featuredEvent. onCreateView binds the views, sets their icons, hides buttons according
 * to argument flags and event state, and builds the title. Each action handler logs an analytics
 * click, opens a fragment in the host SingleActivity keyed by featuredEvent's id, and dismisses
 * the sheet. The handlers depend on onCreate having run and on the host activity being a
 * SingleActivity.
 */
package com.lorbebex.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.broadcast.LiveBroadcastEventFragment;
import app.content.Event;
import app.content.JointEvent;
import app.content.VideoItem;
import app.fragments.HomeFragment;
import app.fragments.JointEventFragment;
import app.ui2.ContentCardBinder;

/**
 * Arguments read are "jointEventId" (required), plus the optional booleans "popBackstack",
 * "hideWatchNow" and "hideResults", each defaulting to false.
 */
public class JointEventDestinationDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "JointEventDestinationDialogFragment";

    @BindView(R.id.joint_event_title)
    TextView mEventWatchTitle;

    @BindView(R.id.joint_event_watch_now)
    Button mWatchNow;
    @BindView(R.id.joint_event_select_heat)
    Button mSelectHeat;
    @BindView(R.id.joint_event_see_results)
    Button mSeeResults;
    @BindView(R.id.joint_event_destination_cancel)
    Button mCancel;

    /**
     * Set in onCreate and read by onCreateView and the click handlers. liveEvent stays null unless
     * the joint event is marked live and has a stream.
     */
    JointEvent jointEvent;
    Event featuredEvent;
    VideoItem liveEvent;

    /**
     * Boxed, but always assigned in onCreate from getBoolean, so the unboxing in
     * onWatchSelectHeatClicked sees a non-null value.
     */
    Boolean popBackstack;

    public JointEventDestinationDialogFragment() {}

    private SingleActivity getSingleActivity() {
        // Returns null while detached, and throws ClassCastException if the host is not a
        // SingleActivity.
        return (SingleActivity) getActivity();
    }

    @OnClick(R.id.joint_event_destination_cancel)
    public void onCancelClicked() {
        dismiss();
    }

    private void trackClick(String clickType) {
        // With no featured event nothing is logged. Each handler then also returns without
        // navigating.
        if (featuredEvent == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("event_names", featuredEvent.getName());
        bundle.putString("click_type", clickType);
        AnalyticsTracker.getInstance().logEventWithUser("event_watch_menu_click", bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments returns null if no bundle was set, so this dialog must be created with
        // arguments.
        String jointEventId = args.getString("jointEventId");

        if (jointEventId == null) {
            throw new IllegalArgumentException("EventFragment.PARAM_REQUIRED_EVENT_ID must be provided");
        }

        // featuredEvent starts as the joint event's first event. For a joint event marked live with a
        // stream, it becomes that stream's event, so watch and heat selection open the streamed
        // event.
        jointEvent = new JointEvent(jointEventId);
        featuredEvent = jointEvent.getFirstEvent();
        if(jointEvent.isMarkedLive()) {
            liveEvent = jointEvent.getStream();
            if(liveEvent != null) {
                featuredEvent = new Event(liveEvent.getEventId());
            }
        }
        // Only consulted by the select-heat handler.
        popBackstack = args.getBoolean("popBackstack", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_joint_event_destination, container, false);
        // Binding fills the @BindView fields, so it must run before any of the m* fields below are
        // touched.
        ButterKnife.bind(this, view);
        Bundle args = getArguments();

        // Watch now
        Drawable watchNowDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_watch_play);
        mWatchNow.setCompoundDrawablesWithIntrinsicBounds(watchNowDrawable, null, null, null);

        // Watch now appears only when a stream was found and the caller did not hide it. For
        // example, a joint event that is not marked live leaves liveEvent null, so the button is
        // gone even if hideWatchNow is false.
        if (args.getBoolean("hideWatchNow", false) || liveEvent == null) {
            mWatchNow.setVisibility(View.GONE);
        }

        // Select heat
        Drawable selectHeatDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_select_heat);
        mSelectHeat.setCompoundDrawablesWithIntrinsicBounds(selectHeatDrawable, null, null, null);

        // See results
        Drawable seeResultsDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_results);
        mSeeResults.setCompoundDrawablesWithIntrinsicBounds(seeResultsDrawable, null, null, null);

        if (args.getBoolean("hideResults", false)) {
            mSeeResults.setVisibility(View.GONE);
        }

        // Cancel
        Drawable cancelDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_watch_cancel);
        mCancel.setCompoundDrawablesWithIntrinsicBounds(cancelDrawable, null, null, null);

        // This uses isLive, which is a separate check from the isMarkedLive used in onCreate to
        // pick the stream.
        if(!jointEvent.isLive()) {
            mSelectHeat.setVisibility(View.GONE);
        }

        // Title
        StringBuffer titleBuffer = new StringBuffer();
        // The title is the joint event title, followed by a space and the formatted sponsor name
        // when sponsor info exists.
        titleBuffer.append(jointEvent.getTitle());

        if(jointEvent.getSponsorInfo() != null) {
            titleBuffer.append(" ");
            titleBuffer.append(ContentCardBinder.formatPresenterName(jointEvent.getSponsorInfo(), null));
        }

        mEventWatchTitle.setText(titleBuffer.toString());

        // Determine where we were launched from, and change the label
        SingleActivity activity = this.getSingleActivity();
        // The activity is null when the fragment is detached. In that case, and for any current
        // fragment other than HomeFragment, the default select-heat label stays.
        if (activity != null) {
            Fragment f = activity.getCurrentFragment();
            if ((f instanceof HomeFragment)) {
                mSelectHeat.setText(getString(R.string.event_watch_select_heat_home_feed));
            }
        }

        AspApplication.getInstance().getTracker().logScreenView(TAG, AnalyticsTracker.PageName.JOINT_EVENT_DESTINATION);

        return view;
    }

    @OnClick(R.id.joint_event_see_results)
    public void onSeeResultsClicked() {
        // The click is logged before the null check. trackClick applies the same check, so a
        // missing featured event produces neither a log entry nor navigation.
        trackClick("see results");

        if (featuredEvent == null) return;

        Bundle args = new Bundle();
        // The results screen receives both ids, so it can open on the featured event within the
        // joint event.
        args.putString("jointEventId", jointEvent.getId());
        args.putString("featuredEventId", featuredEvent.getId());
        JointEventFragment jointEventFragment = new JointEventFragment();
        jointEventFragment.setArguments(args);
        getSingleActivity().showFragment(jointEventFragment);
        dismiss();
    }

    @OnClick(R.id.joint_event_watch_now)
    public void onWatchNowClicked() {
        trackClick("watch live");
        if (featuredEvent == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("eventId", featuredEvent.getId());
        bundle.putBoolean("autoplay", true); // autoplay

        LiveBroadcastEventFragment eventFragment = new LiveBroadcastEventFragment();
        eventFragment.setArguments(bundle);
        getSingleActivity().showFragment(eventFragment);
        dismiss();
    }

    @OnClick(R.id.joint_event_select_heat)
    public void onWatchSelectHeatClicked() {
        trackClick("select heat");

        if (featuredEvent == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("eventId", featuredEvent.getId());
        bundle.putBoolean("autoplay", false); // no autoplay
        bundle.putBoolean("showAvailableHeats", true); // show heats

        LiveBroadcastEventFragment eventFragment = new LiveBroadcastEventFragment();
        eventFragment.setArguments(bundle);
        // The back stack is popped before showFragment, so the current entry is removed before the
        // event screen is shown.
        if (popBackstack) {
            getSingleActivity().popBackStack();
        }
        getSingleActivity().showFragment(eventFragment);
        // The sheet is dismissed only after the new fragment has been handed to the activity.
        dismiss();
    }
}
