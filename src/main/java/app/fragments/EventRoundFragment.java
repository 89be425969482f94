/*
 * Shows one event's started or finished heats as swipeable pages under a tab strip, opening on the
 * round named in the arguments. onCreateView reads the event and round ids and inflates the
 * layout. Each onResume then requests the event summary, and its response rebuilds the filtered
 * list, the pager adapter and the tab strip in updateViews. The field rounds holds the list the
 * adapter pages over, and PageListener reads it by page position to retitle the action bar and log
 * a page view when the user changes page.
 */
package app.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import app.adapters.EventRoundPagerAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.Event;

import com.ixlerex.views.SlidingTabLayout;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EventRoundFragment extends SingleActivityFragment implements SlidingTabLayout.TabColorizer {

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.EVENT_ROUND;
    }

    @Override
    public String getLogTag() {
        return "EventRoundFragment";
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        final ActionBar toolbar = getSingleActivity().getSupportActionBar();
        if (toolbar != null) {
            // The title starts empty and updateViews later sets it to the round name; the
            // background drawable is given full alpha (0xff) before it is applied.
            toolbar.setTitle("");
            toolbar.setDisplayShowTitleEnabled(true);

            final Resources res = getActivity().getResources();
            final Drawable actionBarBackground = ResourcesCompat.getDrawable(res, R.drawable.asp_actionbar, null);
            actionBarBackground.setAlpha(0xff);
            toolbar.setBackgroundDrawable(actionBarBackground);
        }

        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    /**
     * Event whose heats are shown as pages
     **/
    private Event event;
    /**
     * Selected Round
     **/
    private app.content.Heat2 round;
    /**
     * Filtered heats
     */
    List rounds;

    EventRoundPagerAdapter pagerAdapter;
    private ViewPager pager;
    private SlidingTabLayout tabStrip;
    int tabColor;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Without arguments or either id the method returns no view and leaves event null, so
        // onResume never starts a load.
        final Bundle args = getArguments();
        if (args == null)
            return null;

        String eventId = args.getString("eventId");
        String roundId = args.getString("roundId");
        if (roundId == null || eventId == null)
            return null;

        event = new Event(eventId);
        round = new app.content.Heat2(roundId);

        final View v = inflater.inflate(R.layout.fragment_event_round, container, false);

        if (event != null && round != null) {
            // Every tab uses this single colour; getIndicatorColor ignores the position.
            tabColor = getResources().getColor(R.color.white_100);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView("EventRoundFragment", getPageName());
        AspApplication.logInfo("EventRoundFragment", "onResume");

        // Each resume fetches again with a five-minute cache age, and every response rebuilds the
        // pages from scratch.
        if (event != null)
            loadEventDetails();
    }

    private void loadEventDetails() {

        // The listener's Boolean is handed to updateViews; errors are only printed, so a failed
        // load leaves the views as they were.
        final Response.Listener response = new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                updateViews((Boolean) o);
            }
        };

        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };

        final HttpRequests.ResponseCallbacks callback = new HttpRequests.ResponseCallbacks(response, error);
        AspApplication.logInfo("EventRoundFragment", "Loading Event Details");
        AspApplication.getInstance().getAppComponent().loadEventSummary(CachedDataLoader.FIVE_MINUTES, this.event.getId(), callback);
    }

    private void updateViews(final Boolean result) {

        // The response can arrive after the fragment is detached, when getView and the child
        // fragment manager can no longer be used.
        if (!isAdded()) {
            return;
        }

        String roundId = round.getKey();
        // filterRounds also replaces the field rounds, so this local list and this.rounds are the
        // same list from here on.
        List rounds = filterRounds();
        int index = 0;
        // The selected round's page is found by key. With three listed rounds and no match, the
        // loop ends at 3, which the fallback below turns into 0.
        for (index = 0; index < rounds.size(); index++) {
            app.content.Heat2 tempRound = (app.content.Heat2) rounds.get(index);
            if (tempRound.getKey().equals(roundId))
                break;
        }
        // fall back to the first page when the selected round isn't listed
        if (index >= rounds.size())
            index = 0;

        final View v = getView();

        AspApplication.logInfo("EventRoundFragment", "Name: " + round.getRoundName());
        ActionBar actionBar = getSingleActivity().getSupportActionBar();

        actionBar.setTitle(round.getRoundName());

        // On the first response pager is still null, so position stays null and the page found
        // above is opened. On later responses the page the user was on is kept, and its round
        // names the title.
        Integer position = null;
        if (pager != null) {
            position = pager.getCurrentItem();
            if (this.rounds.size() > 0) {
                app.content.Heat2 selectedRound = (app.content.Heat2) this.rounds.get(position);
                if (selectedRound != null)
                    actionBar.setTitle(selectedRound.getRoundName());
            }
        }

        tabStrip = (SlidingTabLayout) getView().findViewById(R.id.round_pager_tab_strip);
        tabStrip.setCustomTabColorizer(this);
        tabStrip.setTabViewIds(R.layout.round_tab_strip, R.id.tab_text);

        pager = (ViewPager) v.findViewById(R.id.round_pager);
        pager.setOffscreenPageLimit(1);

        // A fresh adapter over the new list replaces the old one on every response, and the tab
        // strip is bound to the pager only after the adapter is set.
        pagerAdapter = new EventRoundPagerAdapter(getChildFragmentManager(), event, rounds);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        pagerAdapter.notifyDataSetChanged();

        tabStrip.setOnPageChangeListener(new PageListener(this));

        // The pager is moved to the last page view and back to the first before the chosen page is
        // set below.
        resetTabs(pager, tabStrip);


        if (position != null) {
            pager.setCurrentItem(position);
            tabStrip.scrollToTab(position, 0);
        } else {
            pager.setCurrentItem(index);
            tabStrip.scrollToTab(index, 0);
        }

        AspApplication.logInfo("EventRoundFragment", "Loading Event Details - onResponse");
    }

    private void resetTabs(final ViewPager pager, final SlidingTabLayout tabStrip) {

        // getChildCount counts the page views the pager currently holds, not the adapter's page
        // count.
        int lastPosition = pager.getChildCount() - 1;
        pager.setCurrentItem(lastPosition);
        tabStrip.scrollToTab(lastPosition, 0);
        pager.setCurrentItem(0);
        tabStrip.scrollToTab(0, 0);
    }


    /**
     * Keeps heats that are started or over and reverses their order. For heats [A over, B started,
     * C not started] the result is [B, A]. The list is stored in the field as well as returned.
     */
    private List filterRounds() {

        rounds = new ArrayList<app.content.Heat2>();

        final List heats = event.getHeats();
        for (int i = 0; i < heats.size(); i++) {
            final app.content.Heat2 heat = (app.content.Heat2) heats.get(i);
            if (heat.isStarted() || heat.isOver())
                rounds.add(heat);
        }
        Collections.reverse(rounds);
        return rounds;
    }


    private void navigateToRound(app.content.Heat2 round) {
        // The round key is turned into the tracker's slug and logged as the source of the page
        // view.
        final String launchedFrom = AspApplication.getInstance().getTracker().roundSlug(round.getKey());
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), launchedFrom, null);
    }

    public boolean isAdEnabled() {
        return false;
    }

    /**
     * Static entry point that PageListener uses to reach the private navigateToRound.
     */
    static void selectRound(final EventRoundFragment eventRoundFragment, final app.content.Heat2 round) {
        eventRoundFragment.navigateToRound(round);
    }

    /**
     * Every position gets the same colour, set in onCreateView.
     */
    @Override
    public int getIndicatorColor(int position) {
        return tabColor;
    }
}
