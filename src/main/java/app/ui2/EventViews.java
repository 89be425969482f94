package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.broadcast.LiveBroadcastEventFragment;
import app.content.Event;
import app.content.Heat2;
import app.fragments.EventFragment;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;
import com.lorbebex.fragments.EventDestinationDialogFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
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
        private final Set<String> expanded = new HashSet<>();

        public boolean isExpanded(String id) {
            return expanded.contains(id);
        }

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
    }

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
        return v -> {
            Bundle args = new Bundle();
            args.putString("eventId", event.getId());
            EventDestinationDialogFragment dialog = new EventDestinationDialogFragment();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), EventDestinationDialogFragment.TAG);
        };
    }

    /** Opens the event's broadcast on its heats. */
    public static View.OnClickListener createHeatClickListener(SingleActivity activity, Event event) {
        return v -> {
            Bundle args = new Bundle();
            args.putString("eventId", event.getId());
            args.putBoolean("showAvailableHeats", true);
            LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
            fragment.setArguments(args);
            activity.showFragment(fragment);
        };
    }

    /** The card's own tap when no watch action applies: the event page. */
    public static View.OnClickListener createWaveClickListener(SingleActivity activity, Event event, Object holder, int index) {
        return createEventOpenListener(activity, event);
    }

    /** Only events that the schedule may link to open from a strip. */
    public static boolean hasLiveStream(Event event) {
        return event.isFeatured() || event.isLiveBroadcast();
    }

    /** A round's results show once it has started. */
    public static boolean isRoundActive(Heat2 round) {
        return Boolean.TRUE.equals(round.isStarted());
    }

    /** A round opens its heats page once one of its heats has athletes. */
    public static boolean isRoundNavigable(Heat2 round) {
        return round.isActiveRoundWithHeats();
    }

    /** "Stop 03" style label of the event's place in its tour. */
    public static String getEventCodeNumber(Context context, Event event) {
        Integer number = event.getEventNumber();
        return number == null ? "" : context.getString(R.string.header_event_strip_event_stop_number, String.format(Locale.US, "%02d", number));
    }

    /** "Round 2, Heat 3 of 8" style text of the current round and heat. */
    public static String getRibbonStatusText(Context context, Heat2 round, List heats) {
        Integer number = round.getNumber();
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
        status.setText(eventStatus == null ? "" : eventStatus.name().toLowerCase(Locale.US));
        dates.setText(event.formatDates(true));
    }

    /** Lays cells out in rows of cellsPerRow, each cell an equal share of the width. */
    public static void layoutInGrid(Context context, ViewGroup container, List cells, int cellsPerRow, int cellHeight, int margin) {
        container.removeAllViews();
        android.widget.LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % cellsPerRow == 0) {
                row = new android.widget.LinearLayout(context);
                row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View cell = (View) cells.get(i);
            if (cell.getParent() != null) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, cellHeight, 1f);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
        }
    }
}
