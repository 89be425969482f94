/*
 * Shows the heat results of one round of an event in an expandable list whose groups are kept
 * permanently expanded. newInstance packs the event and round ids into arguments, and onCreateView
 * turns them into Event and Heat2 objects plus the adapter and a hidden footer logo. Every
 * onResume calls loadEvent, which asks the ServiceDataLoader for the event details with a
 * five-minute cache. On success it hands the round to the adapter, expands every group and reveals
 * the logo.
 */
package app.fragments;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import app.adapters.HeatResultsAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Event;
import app.content.Heat2;
import app.content.loader.EventLoader;
import app.ui2.EdgeToEdgeHelper;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public class RoundFragment extends SingleActivityFragment implements EventLoader {

    private Event event;
    private Heat2 round;
    private ExpandableListView listView;
    private HeatResultsAdapter adapter;
    private View logoView = null;
    private boolean isLoading = false;

    public static RoundFragment newInstance(String eventId, String roundId) {
        RoundFragment fragment = new RoundFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("roundId", roundId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLogTag() {
        return "RoundFragment";
    }

    public boolean showsBottomNavigation() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AspApplication.logInfo(getLogTag(), "onCreateView");
        // When either id is missing, no view is returned and event stays null, so loadEvent logs
        // and does nothing.
        String eventId = getArguments().getString("eventId");
        String roundId = getArguments().getString("roundId");
        if (roundId != null && eventId != null) {
            View view = inflater.inflate(R.layout.fragment_round, container, false);

            event = new Event(eventId);
            round = new Heat2(roundId);
            AspApplication.logInfo("RoundFragment", "Name: " + round.getName());
            adapter = new HeatResultsAdapter(getActivity());

            listView = (ExpandableListView) view.findViewById(R.id.event_round_listview);
            EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);
            // The logo footer is added as non-selectable and before setAdapter, the order older
            // ListView versions require. It stays invisible until a load succeeds, so it does not
            // appear under an empty list.
            logoView = inflater.inflate(R.layout.include_asp_logo, listView, false);
            logoView.setLayoutParams(getHeaderLayoutParams());
            logoView.setVisibility(View.INVISIBLE);

            listView.addFooterView(logoView, null, false);
            listView.setAdapter(adapter);
            // Groups stay expanded; swallow clicks so they cannot be collapsed
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });
            return view;
        } else {
            AspApplication.logInfo("RoundFragment", "bailing");
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView("RoundFragment", getPageName());
        AspApplication.logInfo("RoundFragment", "onResume");

        // Runs on every resume, and the loader's five-minute cache keeps repeated visits from
        // always refetching.
        loadEvent();

    }

    @Override
    public void setupActionBar() {

    }

    @Override
    public void loadEvent() {
        if (this.event == null) {
            AspApplication.logInfo("RoundFragment", "event is null");
            return;
        }
        HttpRequests.ResponseCallbacks<Boolean> callbacks = new HttpRequests.ResponseCallbacks<>(
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        AspApplication.logInfo("RoundFragment", String.format(Locale.US, "Loading Event Details - onResponse"));

                        if (!isAdded()) {
                            return;
                        }

                        AspApplication.logInfo("RoundFragment", String.format(Locale.US, "Loading Event Details - onResponse (2)"));

                        // The adapter receives the round object built in onCreateView, and
                        // notifyDataSetChanged runs before the loop so getGroupCount reflects the
                        // new data when groups are expanded.
                        adapter.setRound(round);
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }

                        logoView.setVisibility(View.VISIBLE);
                        AspApplication.logInfo("RoundFragment", String.format(Locale.US, "Loading Event Details - onResponse (3)"));
                    }
                },
                new Response.ErrorListener() {
                    // On failure nothing changes: the adapter keeps its previous contents and the
                    // logo stays hidden.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        AspApplication.logInfo("RoundFragment", String.format(Locale.US, "Loading Event Details"));
        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        loader.loadEventDetails(getContext(), CachedDataLoader.FIVE_MINUTES, this.event.getId(), callbacks);
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.ROUND;
    }
}
