/*
 * Shows a bottom sheet of destinations for one event: watch live, select a heat, watch a day's
 * replay, see results or cancel. onCreate requires an eventId argument and builds the Event from
 * it. onCreateView hides buttons according to the arguments and the event's state, builds the
 * title from the tour data and logs a screen view. Each click handler logs the choice, pushes a
 * LiveBroadcastEventFragment or EventFragment with its own arguments onto the SingleActivity, and
 * dismisses the sheet. The select-heat and watch-day handlers first pop the back stack when
 * popBackstack was passed as true.
 */
package com.lorbebex.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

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
import app.content.Round;
import app.content.Tour;
import app.fragments.EventFragment;
import app.fragments.HomeFragment;

/**
 * Launch dialog for a user to pick a destination
 */
public class EventDestinationDialogFragment extends BottomSheetDialogFragment {
    /**
     * Tag used for the screen-view event.
     */
    public static final String TAG = EventDestinationDialogFragment.class.getSimpleName();

    @BindView(R.id.event_watch_event_title)
    TextView mEventWatchTitle;

    @BindView(R.id.event_watch_now)
    Button mWatchNow;

    @BindView(R.id.event_select_heat)
    Button mSelectHeat;

    @BindView(R.id.event_see_results)
    Button mSeeResults;

    @BindView(R.id.event_watch_cancel)
    Button mCancel;

    @BindView(R.id.event_watch_day)
    Button mWatchDay;

    /**
     * Built from the id alone in onCreate. Every later read of status, rounds and titles goes
     * through it.
     */
    Event eventWatchParams;

    /**
     * Set in onCreateView. The watch-day button is hidden when this is null, so onWatchDayClicked
     * only runs with a round.
     */
    Round heatSource;

    /**
     * onCreate always sets it, defaulting to false. The click handlers unbox it as a boolean.
     */
    Boolean popBackstack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the sheet is created. A missing eventId throws at once
        // instead of failing later.
        Bundle args = getArguments();
        String eventId = args.getString("eventId");
        if (eventId == null) {
            throw new IllegalArgumentException("EventFragment.PARAM_REQUIRED_EVENT_ID must be "
                    + "provided");
        }
        eventWatchParams = new Event(eventId);
        popBackstack = args.getBoolean("popBackstack", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_event_destination, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();

        // Create and add icons for each button
        Drawable watchNowIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_watch_play);
        mWatchNow.setCompoundDrawablesWithIntrinsicBounds(watchNowIcon, null, null, null);

        // Watch now stays visible only when hideWatchNow is absent or false and the status equals
        // ON; a null status also hides it.
        if (args.getBoolean("hideWatchNow", false)
                || !Event.EventStatus.ON.equals(eventWatchParams.getStatus())) {
            mWatchNow.setVisibility(View.GONE);
        }

        Drawable watchDayIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_watch_day);
        mWatchDay.setCompoundDrawablesWithIntrinsicBounds(watchDayIcon, null, null, null);

        Drawable selectHeatIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_select_heat);
        mSelectHeat.setCompoundDrawablesWithIntrinsicBounds(selectHeatIcon, null, null, null);

        Drawable seeResultsIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_results);
        mSeeResults.setCompoundDrawablesWithIntrinsicBounds(seeResultsIcon, null, null, null);

        // Results are hidden only on request, whatever the event's state.
        if (args.getBoolean("hideResults", false)){
            mSeeResults.setVisibility(View.GONE);
        }
        Drawable cancelIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_event_watch_cancel);
        mCancel.setCompoundDrawablesWithIntrinsicBounds(cancelIcon, null, null, null);

        // Watch day needs both a first replay round and a display name. The name fills the
        // placeholder in event_watch_day_x.
        heatSource = eventWatchParams.getFirstReplayRound();
        String day = eventWatchParams.getDisplayName();

        // There's no reference to the day we're watching
        // hide the button
        if(day == null || heatSource == null) {
            mWatchDay.setVisibility(View.GONE);
        } else {
            String watchDayLabel = String.format(getString(R.string.event_watch_day_x), day);
            mWatchDay.setText(watchDayLabel);
        }

        // The event is not live, so there is no heat to select
        if(!eventWatchParams.isLive()){
            mSelectHeat.setVisibility(View.GONE);
        }

        // The tour supplies the gender code and the type used in the title.
        Tour tour = eventWatchParams.getTourEvent();
        Integer stopNumber = eventWatchParams.getStopNumber();
        String eventName =  eventWatchParams.getTitle();
        String genderCode = tour.getGenderCode();
        String genderString = "";

        // A code of M in either case picks the men's possessive, any other non-empty code picks
        // the women's, and an empty or null code leaves no prefix.
        if(!TextUtils.isEmpty(genderCode)){
            genderString = getString(
                genderCode.equalsIgnoreCase("M") ? R.string.tour_gender_possesive_men
                    : R.string.tour_gender_possesive_women);
        }

        // trim() removes the leading space left by an empty gender prefix. For example, type "CT",
        // stop 3 and name "Open" give "CT #3 Open". A null stop number prints as "null".
        String title = String.format("%s %s #%d %s",genderString, tour.getType(),
                stopNumber, eventName).trim();
        mEventWatchTitle.setText(title);

        // Launched from the home feed: use the home feed label for select heat
        SingleActivity activity = getSingleActivity();
        // getActivity can be null once the sheet is detached, so the activity is checked first.
        // When the sheet is opened over HomeFragment, the select-heat button uses the home feed
        // label.
        if(activity != null && activity.getCurrentFragment() instanceof HomeFragment) {
            mSelectHeat.setText(getString(R.string.event_watch_select_heat_home_feed));
        }

        // Logged on each view creation.
        AspApplication.getInstance().getTracker().logScreenView(
                TAG, AnalyticsTracker.PageName.EVENT_DESTINATION_DIALOG);
        return view;
    }

    /**
     * Casts the host activity. Any other activity type throws ClassCastException, and a detached
     * sheet yields null.
     */
    private SingleActivity getSingleActivity() {
        return (SingleActivity) getActivity();
    }

    /**
     * triggers mobile analytics
     *
     * @param type choice selected such as "see results"
     */
    private void logWatchMenuClick(String type) {
        // Sends the event title and the chosen option as event_watch_menu_click through
        // logEventWithUser.
        Bundle bundle = new Bundle();
        bundle.putString("event_names", eventWatchParams.getTitle());
        bundle.putString("click_type", type);
        AnalyticsTracker.getInstance().logEventWithUser("event_watch_menu_click", bundle);

    }

    @OnClick(R.id.event_watch_now)
    public void onWatchNowClicked() {
        logWatchMenuClick("watch live");
        // Opens the live broadcast with autoplay on. Unlike the other two broadcast paths, it
        // never pops the back stack.
        Bundle args = new Bundle();
        args.putString("eventId", eventWatchParams.getId());
        args.putBoolean("autoplay", true);
        LiveBroadcastEventFragment liveBroadcastEventFragment = new LiveBroadcastEventFragment();
        liveBroadcastEventFragment.setArguments(args);

        SingleActivity activity = getSingleActivity();
        activity.pushFragment(liveBroadcastEventFragment);
        dismiss();
    }

    @OnClick(R.id.event_select_heat)
    public void onWatchSelectHeatClicked() {
        logWatchMenuClick("select heat");
        Bundle args = new Bundle();
        args.putString("eventId", eventWatchParams.getId());
        args.putBoolean("autoplay", false);
        // Passes autoplay false together with showAvailableHeats true.
        args.putBoolean("showAvailableHeats", true);
        LiveBroadcastEventFragment liveBroadcastEventFragment = new LiveBroadcastEventFragment();
        liveBroadcastEventFragment.setArguments(args);

        // When the caller asked for it, removes the top back-stack entry before the push.
        if(popBackstack) {
            getSingleActivity().popBackStack();
        }

        getSingleActivity().pushFragment(liveBroadcastEventFragment);

        dismiss();
    }

    @OnClick(R.id.event_watch_day)
    public void onWatchDayClicked() {
        // The analytics type is the button's visible label, such as the formatted day text, rather
        // than a fixed key.
        logWatchMenuClick(mWatchDay.getText().toString());
        Bundle args = new Bundle();
        args.putString("eventId", eventWatchParams.getId());
        // heatSource is non-null here, because the button is hidden otherwise.
        args.putString("heatId", heatSource.getId());
        LiveBroadcastEventFragment liveBroadcastEventFragment = new LiveBroadcastEventFragment();
        liveBroadcastEventFragment.setArguments(args);

        if(popBackstack) {
            getSingleActivity().popBackStack();
        }

        getSingleActivity().pushFragment(liveBroadcastEventFragment);

        dismiss();
    }

    @OnClick(R.id.event_see_results)
    public void onSeeResultsClicked() {
        logWatchMenuClick("see results");
        // Opens the event screen for results; this path never pops the back stack.
        Bundle args = new Bundle();
        args.putString("eventId", eventWatchParams.getId());
        args.putBoolean("autoPlay", false);
        EventFragment eventFragment = new EventFragment();
        eventFragment.setArguments(args);
        getSingleActivity().pushFragment(eventFragment);
        dismiss();
    }

    /**
     * Closes the sheet without logging or navigation.
     */
    @OnClick(R.id.event_watch_cancel)
    public void onCancelClicked() {
        dismiss();
    }
}
