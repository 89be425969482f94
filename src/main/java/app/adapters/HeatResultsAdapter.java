/*
 * Builds an expandable list of heats for one round, with a header per heat and one athlete row per
 * child. setRound supplies the heats and empties the per-heat row cache. getChildrenCount and
 * getChildView both read rows through getHeatRows, which picks hidden-order or revealed-order rows
 * by asking WatchHeatPreferences whether the heat's spoiler was seen. Tapping a header's eye icon
 * marks it seen and invalidates that heat, and the rebind that follows compares a view tag with
 * the new state to decide whether to animate the reveal.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import app.content.Athlete;
import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import app.ui2.EventViews;
import app.ui2.WatchHeatPreferences;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeatResultsAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "q";

    /**
     * Expanded-state tracker shared by every score row; notifyDataSetChanged clears it after each
     * refresh, including refreshes caused by a spoiler tap.
     */
    private EventViews.ExpandedStateTracker spoilerState = new EventViews.ExpandedStateTracker();
    private boolean spoilersRevealed = false;
    private Context context;
    private List heats;
    private Heat2 round;
    /**
     * Event rebuilt from the round name on each setRound call; the header text checks its format,
     * and score-row clicks send its title, tour event and id to analytics.
     */
    private Event heatCalculator;
    /**
     * Holds the per-heat spoiler-seen flags: row order, header content and the eye icon all read
     * it by heat id, and the eye icon's tap writes it.
     */
    private final WatchHeatPreferences winnerSorter;
    /** Heat ID -> sorted row list cache. Cleared on invalidation (spoiler toggled). */
    private final Map cachedHeats = new HashMap();

    public HeatResultsAdapter(Context context) {
        this.context = context;
        this.winnerSorter = new WatchHeatPreferences(context);
    }

    /**
     * Binds the spoiler eye toggle on a heat header.
     * If already revealed: hides the icon entirely.
     * If hidden: shows the icon and reveals the heat on tap.
     */
    private void bindSpoilerToggle(ImageView toggle, final Round heat, boolean revealed) {
        if(toggle == null) return;

        if(revealed) {
            // Already seen this heat — no icon needed
            toggle.setVisibility(View.GONE);
            // The listener is removed as well as the icon hidden, so a recycled header cannot
            // reveal some other heat through a listener left from an earlier binding.
            toggle.setOnClickListener(null);
        } else {
            // Hidden — show icon, reveal on tap
            toggle.setVisibility(View.VISIBLE);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before the cache entry is dropped, so the rows rebuilt
                    // during the refresh come from the revealed branch of getHeatRows.
                    winnerSorter.markSpoilerSeen(heat.getId());
                    invalidateHeat(heat.getId());
                }
            });
        }
    }

    /**
     * Returns the row list for a heat — priority-ordered when hidden,
     * winner-first when revealed. Results are cached per heat ID.
     */
    private List getHeatRows(Round heat) {
        String heatId = heat.getId();
        List cached = (List) cachedHeats.get(heatId);
        // A hit returns the same list object, so each heat's rows are chosen and sorted once,
        // until invalidateHeat removes the entry or setRound clears the map.
        if(cached != null) return cached;

        List rows;
        if(winnerSorter.hasSeenSpoiler(heatId)) {
            rows = heat.getCategories();
            try {
                // Collections.sort reorders the list object that getCategories returned rather
                // than a separate list.
                Collections.sort(rows, WatchHeatPreferences.heatComparator(heat));
            } catch(Exception e) {
                // On failure the rows keep whatever order they already had and are still cached
                // below, so the comparator is not retried until the heat is invalidated.
                AspApplication.logInfo(TAG, "winnerFirstComparator failed for heat " + heatId + ": " + e.getMessage());
            }
        } else {
            rows = heat.getPriorities();
        }
        cachedHeats.put(heatId, rows);
        return rows;
    }

    /**
     * Invalidates the cached sort order for a heat and refreshes.
     */
    private void invalidateHeat(String heatId) {
        // The entry is removed before notifying so the rebinding that follows recomputes this
        // heat's rows, while other heats keep their cached lists.
        cachedHeats.remove(heatId);
        notifyDataSetChanged();
    }

    /** Fade in a view from 0 → 1. */
    private static void fadeIn(View v) {
        if(v == null) return;
        v.setAlpha(0f);
        android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
        anim.setDuration(200);
        anim.start();
    }

    /** Fade out a view from 1 → 0. */
    private static void fadeOut(View v) {
        if(v == null) return;
        v.setAlpha(1f);
        android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    /** Fade out a view from 1 → 0 then hide it. */
    private static void fadeOutAndHide(final View v) {
        if(v == null) return;
        v.setAlpha(1f);
        android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f);
        anim.setDuration(200);
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Hiding first and then restoring alpha to 1 means a later VISIBLE shows the view
                // fully opaque instead of at its faded-out alpha.
                v.setVisibility(View.GONE);
                v.setAlpha(1f);
            }
        });
        anim.start();
    }

    public void setRound(Heat2 round) {
        this.round = round;
        this.heats = round.getRounds();
        this.heatCalculator = new Event(round.getName());
        // Clearing the cache drops every row list built for the previous round, so no ordering
        // from it carries over.
        cachedHeats.clear();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int i, int j) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Joins the two positions as decimal digits and parses the result, so group 2, child 5
        // gives the id 25.
        return Integer.parseInt(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        Round heat = (Round) heats.get(groupPosition);
        // Types 0 and 1 match getChildTypeCount, so recycled rows are swapped only between heats
        // that use the same kind of row view.
        return heat.isComplete() || heat.isFinished() ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Round heat = (Round) heats.get(groupPosition);
        List sortedCategories = getHeatRows(heat);
        // Positions past the end of the row list bind with a null athlete instead of throwing.
        final Athlete athlete = childPosition < sortedCategories.size() ? (Athlete) sortedCategories.get(childPosition) : null;

        long packed = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        ExpandableListView elv = (ExpandableListView) parent;
        elv.getFlatListPosition(packed);

        if(heat.isComplete() || heat.isFinished()) {
            boolean spoilerSeen = winnerSorter.hasSeenSpoiler(heat.getId());
            return EventViews.getAthleteScoresView(
                this.heatCalculator,
                heat,
                athlete,
                spoilerState,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last analytics argument is the row's 1-based position, so the first
                        // child reports 1.
                        AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click", "results", heatCalculator.getTitle(), athlete.getTitle(), heatCalculator.getTourEvent().getId(), heat.getRank().toString(), heat.getCurrentHeat().getName(),
                                heatCalculator.getEventId(), null, "results", heat.getRoundLabel(), heatCalculator.getTourEvent().getCode(), String.valueOf(childPosition + 1));
                    }
                }, isLastChild, true, this.spoilersRevealed, context, convertView, parent, spoilerSeen);
        }
        else { // upcoming heat
            final View view = EventViews.getHeatDrawView(heat, athlete, childPosition == 0, false,
                    context, convertView, parent);

            View headerView = view.findViewById(
                R.id.event_heat_draw_header_tablet);

            if(headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            return view;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Round heat = (Round) heats.get(groupPosition);
        // Counting goes through getHeatRows, so asking for the count also builds and caches the
        // rows, and the count matches the list getChildView indexes.
        return getHeatRows(heat).size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return heats != null ? heats.size() : 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public int getGroupType(int groupPosition) {
        Round heat = (Round) heats.get(groupPosition);
        return heat.isFinished() ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
        final Resources resources = context.getResources();

        boolean isFirstItem = i == 0;
        Round heat = (Round) heats.get(i);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerView;

        if(heat.isComplete()) {
            // A recycled view is reused only when its id matches the root of the layout this heat
            // needs, so finished and other headers are never rebound into each other's layout.
            headerView = convertView != null && convertView.getId() == R.id.listview_header ? convertView : inflater.inflate(R.layout.listview_header, parent, false);
        }
        else if(!heat.isFinished()) {
            headerView = convertView != null && convertView.getId() == R.id.listview_header
                    ? convertView : inflater.inflate(R.layout.listview_header, parent, false);
        } else {
            headerView = convertView != null && convertView.getId() == R.id.listview_item_event_finished_heat_header
                    ? convertView : inflater.inflate(R.layout.listview_item_event_finished_heat_header, parent, false);
        }

        String headerRowTextLeft;

        // A finals round with a single heat shows no heat label; otherwise the label string is
        // formatted with the heat's rank.
        if(Event.EventFormat.FINALS.equals(this.heatCalculator.getFormat()) && heats.size() == 1) {
            headerRowTextLeft = "";
        } else {
            headerRowTextLeft = String.format(context
                .getString(R.string.event_round_heat_header_heat), heat.getRank());
        }

        View divider = null;
        // Read once here, so in the complete and finished branches the icon, the average and the
        // view tag all reflect the same state.
        boolean spoilerSeen = winnerSorter.hasSeenSpoiler(heat.getId());

        if(heat.isComplete()) { // in-progress heat
            ((TextView) headerView.findViewById(R.id.header_text_left)).setText(headerRowTextLeft);
            TextView rightText = (TextView) headerView.findViewById(R.id.header_text_right);
            rightText.setText(context.getString(R.string.event_round_heat_header_in_progress));
            rightText.setTextColor(resources.getColor(R.color.event_status_title_on));
            rightText.setVisibility(View.VISIBLE);
            divider = headerView.findViewById(R.id.header_divider);
            ImageView toggle = (ImageView) headerView.findViewById(R.id.header_spoiler_toggle);
            bindSpoilerToggle(toggle, heat, spoilerSeen);
        } else if(heat.isFinished()) {
            ((TextView) headerView.findViewById(R.id.event_finished_heat_left)).setText(headerRowTextLeft);

            View headerAvgWaveScoreDescription = headerView.findViewById(R.id.event_finished_heat_avg_wave_score_description);
            Float score = heat.getScore();
            TextView headerAvgWaveScore = (TextView) headerView.findViewById(R.id.event_finished_heat_avg_wave_score);

            // The average is written only when present and positive, formatted to two decimals, so
            // 7.5 shows as 7.50.
            if (score != null && score > 0) {
                headerAvgWaveScore.setText(String.format("%.02f", score.floatValue()));
            }

            // Check if we're animating a spoiler reveal
            Object prevState = headerView.getTag(R.id.event_finished_heat_spoiler_toggle);
            // The tag holds the spoilerSeen value from this view's previous binding; only a stored
            // false counts as previously hidden, so a freshly inflated view with no tag never
            // animates.
            boolean wasHidden = prevState instanceof Boolean ? !(Boolean) prevState : false;
            // Example: the header was bound unseen (tag false), the eye is tapped, and the rebind
            // finds spoilerSeen true, so animate is true; any later rebind finds tag true and
            // skips it.
            boolean animate = wasHidden && spoilerSeen; // was hidden, now revealed

            if (spoilerSeen) {
                if (score != null && score > 0) {
                    headerAvgWaveScore.setVisibility(View.VISIBLE);
                    headerAvgWaveScoreDescription.setVisibility(View.VISIBLE);
                    if (animate) {
                        fadeIn(headerAvgWaveScore);
                        fadeIn(headerAvgWaveScoreDescription);
                    } else {
                        headerAvgWaveScore.setAlpha(1f);
                        headerAvgWaveScoreDescription.setAlpha(1f);
                    }
                } else {
                    headerAvgWaveScore.setVisibility(View.INVISIBLE);
                    headerAvgWaveScoreDescription.setVisibility(View.INVISIBLE);
                }
            } else {
                headerAvgWaveScore.setVisibility(View.INVISIBLE);
                headerAvgWaveScoreDescription.setVisibility(View.INVISIBLE);
            }

            // Blur overlay on hidden average
            View blurOverlay = headerView.findViewById(R.id.event_finished_heat_avg_blur_overlay);
            if (blurOverlay != null) {
                blurOverlay.setVisibility(spoilerSeen ? View.GONE : View.VISIBLE);
                if (animate) {
                    fadeOut(blurOverlay);
                } else {
                    // Without an animation the alpha is set to match the state, so a recycled
                    // overlay does not keep an alpha left by an earlier fade.
                    blurOverlay.setAlpha(spoilerSeen ? 0f : 1f);
                }
            }

            divider = headerView.findViewById(R.id.header_divider);

            // Spoiler toggle
            ImageView toggle = (ImageView) headerView.findViewById(R.id.event_finished_heat_spoiler_toggle);
            bindSpoilerToggle(toggle, heat, spoilerSeen);

            // Fade out the eye icon when spoiler is revealed
            if (animate && toggle != null) {
                // bindSpoilerToggle has just hidden the icon because the heat is now seen; it is
                // shown again only so the fade-out can play, and that animation ends with it GONE.
                toggle.setVisibility(View.VISIBLE);
                fadeOutAndHide(toggle);
            }

            // Track current state on the view for animation detection
            headerView.setTag(R.id.event_finished_heat_spoiler_toggle, spoilerSeen);
        } else {
            ((TextView) headerView.findViewById(R.id.header_text_left)).setText(headerRowTextLeft);
            TextView rightText = (TextView) headerView.findViewById(R.id.header_text_right);
            rightText.setTextColor(resources.getColor(R.color.event_status_title_upcoming));
            rightText.setText(context.getString(R.string.event_round_heat_header_upcoming));
            rightText.setVisibility(View.VISIBLE);
            divider = headerView.findViewById(R.id.header_divider);
            ImageView toggle = (ImageView) headerView.findViewById(R.id.header_spoiler_toggle);
            if(toggle != null) {
                toggle.setVisibility(View.GONE);
                toggle.setOnClickListener(null);
            }
        }

        // Every branch looks up header_divider and it is used without a null check, so each header
        // layout must contain it; only the first header hides it.
        if(isFirstItem) {
            divider.setVisibility(View.GONE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
        }

        headerView.setBackgroundColor(context.getResources().getColor(R.color.white_100));

        return headerView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tracker is cleared after the base class notifies observers, so every refresh,
        // including one from a spoiler tap, resets the expanded state of all score rows.
        super.notifyDataSetChanged();
        this.spoilerState.clearAll();
    }
}
