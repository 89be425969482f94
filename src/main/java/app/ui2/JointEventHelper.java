/*
 * Static helpers that open a joint event's page, its watch-or-results dialog or a replay
 * broadcast, and fill its card texts, each first choosing which of the joint event's competitions
 * to use. Fragments receive only ids in their argument Bundle: the joint event's id, plus a
 * competition's id under "featuredEventId" or "eventId". A competition comes either from
 * getFirstEvent or, for the stream, from an Event built from the stream's event id alone.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.broadcast.LiveBroadcastEventFragment;
import app.content.Event;
import app.content.JointEvent;
import app.content.VideoItem;
import app.fragments.JointEventFragment;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;
import com.lorbebex.fragments.JointEventDestinationDialogFragment;

/**
 * Opening a joint event (two competitions at one venue) and the texts its cards show.
 */
public final class JointEventHelper {

    private JointEventHelper() {
    }

    /** The joint event page, on its featured competition. */
    public static void openJointEvent(SingleActivity activity, JointEvent jointEvent) {
        Bundle args = new Bundle();
        args.putString("jointEventId", jointEvent.getId());
        Event featured = jointEvent.getFirstEvent();
        // Without a first competition the page opens with only the joint event's id.
        if (featured != null) {
            args.putString("featuredEventId", featured.getId());
        }
        JointEventFragment fragment = new JointEventFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }

    /**
     * A live joint event asks whether to watch or see results; any other opens its page. False
     * when the joint event has no competition to open.
     */
    public static boolean openEventDestination(SingleActivity activity, JointEvent jointEvent) {
        // Checked before anything is shown, so a joint event without a competition opens nothing,
        // live or not.
        if (jointEvent.getFirstEvent() == null) {
            return false;
        }
        if (jointEvent.isLive()) {
            Bundle args = new Bundle();
            args.putString("jointEventId", jointEvent.getId());
            JointEventDestinationDialogFragment dialog = new JointEventDestinationDialogFragment();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), JointEventDestinationDialogFragment.TAG);
        } else {
            openJointEvent(activity, jointEvent);
        }
        return true;
    }

    public static void openJointEventLink(SingleActivity activity, JointEvent jointEvent) {
        // The boolean result is dropped, so callers get no sign that nothing opened.
        openEventDestination(activity, jointEvent);
    }

    /** The broadcast of the streamed (or else first) competition, on its heat replays. */
    public static void openFirstReplay(SingleActivity activity, JointEvent jointEvent) {
        VideoItem stream = jointEvent.getStream();
        // The stream's competition is rebuilt from its id alone, which is all the arguments need;
        // with no stream and no first competition nothing opens.
        Event event = stream != null ? new Event(stream.getEventId()) : jointEvent.getFirstEvent();
        if (event == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("eventId", event.getId());
        args.putBoolean("showFirstAvailableHeatReplay", true);
        LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }

    public static String getEventTitleWithDates(Context context, JointEvent jointEvent, boolean includeYear) {
        // Joined by a single space; includeYear is handed on to formatDateRange.
        return jointEvent.getTitle() + " " + jointEvent.formatDateRange(includeYear);
    }

    /** The tour label of the streamed competition when a ticketed one is wanted, else the first's. */
    public static String getTourLabel(Context context, JointEvent jointEvent, boolean wantTicketed) {
        // When wantTicketed is false the stream is never read, so the first competition is used
        // even if a stream exists; no competition yields an empty label.
        VideoItem stream = wantTicketed ? jointEvent.getStream() : null;
        Event event = stream != null ? new Event(stream.getEventId()) : jointEvent.getFirstEvent();
        return event == null ? "" : jointEvent.getEventTypeLabel(event.getTourEvent());
    }

    /** The status header and message, in the colours the joint event gives. */
    public static void bindStatusRibbon(View view, JointEvent jointEvent) {
        TextView title = view.findViewById(R.id.joint_event_status_title);
        TextView subtitle = view.findViewById(R.id.joint_event_status_subtitle);
        title.setText(jointEvent.getDescription());
        // Title and subtitle take their colours from different properties, getTextColor and
        // getColor, so the two lines can differ.
        title.setTextColor(jointEvent.getTextColor());
        subtitle.setText(jointEvent.getFormattedSubtitle());
        subtitle.setTextColor(jointEvent.getColor());
    }
}
