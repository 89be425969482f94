/*
 * Shows one season's events for an athlete as a single expandable group. The caller sets the
 * athlete, year and events, and clears them all with reset. The group row pairs the year with the
 * athlete's full name, and each child row pairs an event's title with its joint event id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.content.Athlete;
import app.content.Event;

import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An athlete's events of one season: one group headed by the year, one row per event with its
 * name and start date.
 */
public class AthleteEventsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private Athlete athlete;
    private Integer year;
    private List<Event> events = new ArrayList<>();

    public AthleteEventsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears everything, so a new athlete's events never mix with the previous athlete's.
     */
    public void reset() {
        athlete = null;
        year = null;
        events = new ArrayList<>();
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setAthlete(Athlete athlete) {
        this.athlete = athlete;
    }

    @SuppressWarnings("unchecked")
    public void setEvents(List events) {
        // Null becomes an empty list, so the counts below never see null.
        this.events = events == null ? new ArrayList<>() : events;
    }

    @Override
    public int getGroupCount() {
        // One group when there are events and none otherwise, so an empty season shows no header.
        return events.isEmpty() ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is only one group, so groupPosition is not needed.
        return events.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Every group position returns the year, since there is at most one group.
        return year;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no athlete set, the right column is blank.
        String name = athlete == null ? "" : athlete.getFullName();
        return bindRow(convertView, parent, String.valueOf(year), name);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Event event = events.get(childPosition);
        return bindRow(convertView, parent, event.getTitle(), event.getJointEventId());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Event rows are selectable, so a child click listener receives them.
        return true;
    }

    private View bindRow(View convertView, ViewGroup parent, String left, String right) {
        // Group and child rows share this layout, so any recycled view has both text views.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listview_header_athlete, parent, false);
        ((TextView) v.findViewById(R.id.header_text_left)).setText(left);
        ((TextView) v.findViewById(R.id.header_text_right)).setText(right);
        return v;
    }
}
