/*
 * Static helpers that build click listeners and fragments for moving from event lists to event
 * pages, bind event and heat rows into recycled list views, and derive small display states from
 * event and round data. Every navigation passes only the event id, in a Bundle under "eventId", so
 * the target fragment loads the event itself. The row builders share inflate, which reuses a
 * convertView only when it holds the layout's key view, and bindSinglet, which resolves an
 * athlete's singlet colour through one process-wide ScoreCache. That cache fills lazily and is
 * synchronized, so rows on any thread can share it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.broadcast.LiveBroadcastEventFragment;
import app.content.Athlete;
import app.content.AthleteProfile;
import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import app.content.Tour;
import app.fragments.EventFragment;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;
import com.lorbebex.fragments.EventDestinationDialogFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Event navigation and the small event views the event lists share: opening an event page, the
 * event-or-broadcast choice, the status ribbon, and which rounds open.
 */
public final class EventViews {

    private EventViews() {
    }

    /** Remembers which rows of a heat list are expanded. */
    public static class ExpandedStateTracker {
        /**
         * Ids in this set are the expanded rows; any id not in it counts as collapsed, so an
         * unknown id needs no setup.
         */
        private final Set<String> expanded = new HashSet<>();

        public boolean isExpanded(String id) {
            return expanded.contains(id);
        }

        /**
         * Adding an id twice or removing an absent one changes nothing, so repeated calls are
         * harmless.
         */
        public void setExpanded(String id, boolean isExpanded) {
            if (isExpanded) {
                expanded.add(id);
            } else {
                expanded.remove(id);
            }
        }

        public void toggle(String id) {
            setExpanded(id, !isExpanded(id));
        }

        public void clearAll() {
            expanded.clear();
        }
    }

    /**
     * Only the event's id goes into the arguments, and the activity decides how the fragment is
     * shown.
     */
    public static void openEvent(SingleActivity activity, Event event) {
        Bundle args = new Bundle();
        args.putString("eventId", event.getId());
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }

    public static View.OnClickListener createEventOpenListener(SingleActivity activity, Event event) {
        return v -> openEvent(activity, event);
    }

    /** Asks whether to watch the event's broadcast or open its page. */
    public static View.OnClickListener createDestinationDialogListener(SingleActivity activity, Event event) {
        // Each click builds a new dialog holding only the event id and shows it under
        // EventDestinationDialogFragment.TAG on the activity's support fragment manager.
        return v -> {
            Bundle args = new Bundle();
            args.putString("eventId", event.getId());
            EventDestinationDialogFragment dialog = new EventDestinationDialogFragment();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), EventDestinationDialogFragment.TAG);
        };
    }

    /** Opens the event's broadcast on its first heat replay of the day. */
    public static View.OnClickListener createHeatClickListener(SingleActivity activity, Event event) {
        return v -> {
            Bundle args = new Bundle();
            args.putString("eventId", event.getId());
            // JointEventHelper.openFirstReplay builds these same two arguments, so both paths open
            // the broadcast the same way.
            args.putBoolean("showFirstAvailableHeatReplay", true);
            LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
            fragment.setArguments(args);
            activity.showFragment(fragment);
        };
    }

    /** The card's own tap when no watch action applies: the event page. */
    public static View.OnClickListener createWaveClickListener(SingleActivity activity, Event event, Object holder, int index) {
        // Delegates to createEventOpenListener, so this tap and the plain event row open the same
        // page.
        return createEventOpenListener(activity, event);
    }

    /** Only events that the schedule may link to open from a strip. */
    public static boolean hasLiveStream(Event event) {
        // Either flag alone is enough: a featured event without a live broadcast still counts.
        return event.isFeatured() || event.isLiveBroadcast();
    }

    /** A round's results show once it has started. */
    public static boolean isRoundActive(Heat2 round) {
        // isStarted may be null; Boolean.TRUE.equals treats null like false, so an unknown start
        // state reads as inactive.
        return Boolean.TRUE.equals(round.isStarted());
    }

    /** A round opens its heats page once one of its heats has athletes. */
    public static boolean isRoundNavigable(Heat2 round) {
        return round.isActiveRoundWithHeats();
    }

    /** "Stop 03" style label of the event's place in its tour. */
    public static String getEventCodeNumber(Context context, Event event) {
        Integer number = event.getYear();
        // The number comes from event.getYear() and is zero-padded to at least two digits with the
        // US locale, so 3 gives "03" and 2024 stays "2024"; null returns an empty string without
        // touching resources.
        return number == null ? "" : context.getString(R.string.header_event_strip_event_stop_number, String.format(Locale.US, "%02d", number));
    }

    /** "Round 2, Heat 3 of 8" style text of the current round and heat. */
    public static String getRibbonStatusText(Context context, Heat2 round, List heats) {
        Integer number = round.getNumber();
        // Falls back to the bare round name when there is no round number or no heats to count;
        // otherwise round name "Final", number 3 and 8 heats pass ("Final", 3, 8) to the format
        // string.
        if (number == null || heats == null || heats.isEmpty()) {
            return round.getRoundName();
        }
        return context.getString(R.string.event_ribbon_round_heat, round.getRoundName(), number, heats.size());
    }

    /** Writes the event's status and dates into the page's status ribbon. */
    public static void bindEventStatusRibbon(Context context, View root, Event event) {
        TextView status = root.findViewById(R.id.event_status_ribbon_status);
        TextView dates = root.findViewById(R.id.event_status_ribbon_dates);
        Event.EventStatus eventStatus = event.getStatus();
        // The enum constant's name is lowercased with the US locale, so ON shows as "on" whatever
        // the device language; a null status clears the text.
        status.setText(eventStatus == null ? "" : eventStatus.name().toLowerCase(Locale.US));
        dates.setText(event.formatDates(true));
    }

    /** Lays cells out in rows of cellsPerRow, each cell an equal share of the width. */
    public static void layoutInGrid(Context context, ViewGroup container, List cells, int cellsPerRow, int cellHeight, int margin) {
        container.removeAllViews();
        android.widget.LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // A new row starts at every multiple of cellsPerRow, so 5 cells with 2 per row give
            // rows of 2, 2 and 1; cellsPerRow must be positive or the modulo throws, and an empty
            // list leaves the container empty.
            if (i % cellsPerRow == 0) {
                row = new android.widget.LinearLayout(context);
                row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View cell = (View) cells.get(i);
            // A view can have only one parent and addView throws when it already has one, so a
            // cell taken from an earlier layout is detached first.
            if (cell.getParent() != null) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            // Zero width with weight 1 splits each row's width among that row's own cells, so in a
            // short last row the cells come out wider than the rest.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, cellHeight, 1f);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
        }
    }

    /**
     * One cache for the whole process, reached by every row through getScoreCache.
     */
    private static final ScoreCache SCORE_CACHE = new ScoreCache();

    /** Singlet colour names ("red", "black" ...) to colour resources, looked up once each. */
    public static class ScoreCache {
        private final Map<String, Integer> colors = new HashMap<>();

        /**
         * Synchronized because the cache is a shared static over a plain HashMap.
         */
        public synchronized int getColorRes(String singlet) {
            Integer res = colors.get(singlet);
            if (res == null) {
                Context context = com.lorbebex.android.AspApplication.getInstance().getApplicationContext();
                // The name is prefixed with "singlet_", so "red" looks up the colour resource
                // singlet_red in the app package; getIdentifier returns 0 when none exists and
                // singlet_black is used instead. The fallback is stored too, so each name is
                // resolved only once.
                res = context.getResources().getIdentifier("singlet_" + singlet, "color", context.getPackageName());
                res = res == 0 ? R.color.singlet_black : res;
                colors.put(singlet, res);
            }
            return res;
        }
    }

    public static ScoreCache getScoreCache() {
        return SCORE_CACHE;
    }

    public static boolean isDisqualified(Round heat, String athleteId) {
        // Compared by identity against DISQUALIFIED, so a null priority for the athlete gives
        // false.
        return Round.Priority.DISQUALIFIED == heat.getPriority(athleteId);
    }

    /** A red mark for an interference or disqualification, a green one for priority, else none. */
    public static Drawable getPenaltyIcon(Context context, Round.Priority priority, Tour tour, boolean large) {
        // No icon for a missing priority or NON_PRIORITY; PRIORITY gets the priority drawable and
        // every other value, DISQUALIFIED included, the penalty drawable.
        if (priority == null || priority == Round.Priority.NON_PRIORITY) {
            return null;
        }
        return context.getDrawable(priority == Round.Priority.PRIORITY ? R.drawable.ic_heat_priority : R.drawable.ic_heat_penalty);
    }

    /** -1 for a wave that doesn't count, 0 for a counted wave with an interference, 1 for a counted wave. */
    public static int getWaveScoreState(AthleteProfile wave, Round heat) {
        // Only TRUE counts for either flag, so a null counted flag gives -1 and a null
        // interference flag on a counted wave gives 1.
        if (!Boolean.TRUE.equals(wave.isCounted())) {
            return -1;
        }
        return Boolean.TRUE.equals(wave.isInterference()) ? 0 : 1;
    }

    /** The schedule's status chip: "bg" a drawable, "color" a text colour. */
    public static Map getStatusStyle(Event.EventStatus status) {
        // A fresh map on each call, so a caller may change it; the background is the same default
        // drawable for every status.
        Map<String, Integer> style = new HashMap<>();
        style.put("bg", R.drawable.bg_schedule_event_status_default);
        // ON and UPCOMING get their own title colours; every other status, and null, gets the
        // default schedule colour.
        style.put("color", status == Event.EventStatus.ON ? R.color.event_status_title_on
                : status == Event.EventStatus.UPCOMING ? R.color.event_status_title_upcoming : R.color.event_schedule_status_default);
        return style;
    }

    private static View inflate(int layout, int idInside, Context context, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it contains idInside, the id that marks this layout;
        // a view of another row type is replaced by a new inflation, which the list attaches later
        // rather than here.
        if (convertView != null && convertView.findViewById(idInside) != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    private static void bindSinglet(View singlet, Round heat, String athleteId) {
        String color = heat.getLowerValue(athleteId);
        // A null colour sets resource 0, clearing the background so a recycled row doesn't keep
        // the previous athlete's singlet.
        singlet.setBackgroundResource(color == null ? 0 : getScoreCache().getColorRes(color));
    }

    /** One athlete's row of a heat's results: singlet, name, place and heat score, the last two kept back until spoilers show. */
    public static View getAthleteScoresView(Event event, Round heat, Athlete athlete, ExpandedStateTracker state, View.OnClickListener listener,
                                            boolean isLast, boolean showScores, boolean spoilersRevealed, Context context, View convertView, ViewGroup parent, boolean spoilerSeen) {
        View view = inflate(R.layout.listview_item_event_heat_athlete_scores, R.id.event_heat_athlete_scores_score, context, convertView, parent);
        TextView name = view.findViewById(R.id.event_heat_athlete_scores_athlete_name);
        TextView place = view.findViewById(R.id.event_heat_athlete_scores_place);
        TextView score = view.findViewById(R.id.event_heat_athlete_scores_score);
        view.setOnClickListener(listener);
        if (athlete == null) {
            name.setText("");
            place.setText("");
            score.setText("");
            return view;
        }
        String id = athlete.getId();
        name.setText(athlete.getFullName());
        bindSinglet(view.findViewById(R.id.event_heat_athlete_scores_singlet), heat, id);
        // Scores show only when the caller allows them and spoilers are either revealed or already
        // seen; showScores true, spoilersRevealed false and spoilerSeen true still shows them.
        boolean show = showScores && (spoilersRevealed || spoilerSeen);
        Integer rank = heat.getIntValue(id);
        Float total = heat.getFloatValue(id);
        // Hidden or missing values are written as empty strings rather than left alone, since a
        // recycled row may still hold another athlete's place and score; the place is the rank
        // followed by heat.getOrdinalSuffix.
        place.setText(show && rank != null ? rank + heat.getOrdinalSuffix(id) : "");
        score.setText(show && total != null ? ValueFormatter.formatFloat(context, total) : "");
        return view;
    }

    /** One athlete's row of a heat draw; the first row of a heat carries the heat's header. */
    public static View getHeatDrawView(Round heat, Athlete athlete, boolean isFirst, boolean isTopScore, Context context, View convertView, ViewGroup parent) {
        View view = inflate(R.layout.listview_item_event_heat_draw, R.id.event_heat_draw_athlete_name, context, convertView, parent);
        TextView header = view.findViewById(R.id.event_heat_draw_header_tablet);
        // The header shows on a heat's first row or when isTopScore is set, and its text is set
        // either way, so a recycled row never keeps a stale heat number.
        header.setVisibility(isFirst || isTopScore ? View.VISIBLE : View.GONE);
        header.setText(context.getString(R.string.event_round_heat_header_heat, String.valueOf(heat.getRank())));
        TextView name = view.findViewById(R.id.event_heat_draw_athlete_name);
        name.setText(athlete == null ? "" : athlete.getFullName());
        if (athlete != null) {
            bindSinglet(view.findViewById(R.id.event_heat_draw_singlet), heat, athlete.getId());
        }
        return view;
    }

    /** The draws of several heats, one under another. */
    public static View getDrawsView(List heats, Context context, View convertView, ViewGroup parent) {
        // A new vertical layout on each call; every row is inflated fresh with a null convertView,
        // and list is given as parent only for layout parameters.
        android.widget.LinearLayout list = new android.widget.LinearLayout(context);
        list.setOrientation(android.widget.LinearLayout.VERTICAL);
        for (Object item : heats) {
            // Each item must be a Round with a non-null athlete list, or the cast or the size call
            // throws; a heat with no athletes adds no rows and so no header.
            Round heat = (Round) item;
            List<Athlete> athletes = heat.getAthletes();
            for (int i = 0; i < athletes.size(); i++) {
                // i == 0 marks each heat's first athlete, the row that carries that heat's header.
                list.addView(getHeatDrawView(heat, athletes.get(i), i == 0, false, context, null, list));
            }
        }
        return list;
    }

    /** A row of an athlete's season: the event's name and dates. */
    public static View getAthleteResultView(Athlete athlete, Event event, boolean isLast, View.OnClickListener listener, Context context, View convertView, ViewGroup parent) {
        View view = inflate(R.layout.listview_item_athlete_event_result, R.id.athlete_event_result_title, context, convertView, parent);
        ((TextView) view.findViewById(R.id.athlete_event_result_title)).setText(event.getTitle());
        ((TextView) view.findViewById(R.id.athlete_event_result_dates)).setText(event.formatDates(true));
        // Only the last row opens the year's events, tagged with the event's year.
        java.util.Date nextStatusTime = event.getNextStatusTime();
        // Calendar.getInstance holds the current time, so without a next status time the tag is
        // the current year.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (nextStatusTime != null) {
            calendar.setTime(nextStatusTime);
        }
        view.setTag(calendar.get(java.util.Calendar.YEAR));
        // Other rows get a null listener, which also clears one left on a recycled view.
        view.setOnClickListener(isLast ? listener : null);
        return view;
    }
}
