/*
 * Shows an event in an expandable list. The groups are the entries of event.getHeats(), titled by
 * their round name. The children are each group's getRounds() entries, each listing athletes and
 * scores under a Heat label. Group and child rows share one two-column layout, which bindRow
 * inflates or reuses.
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
import app.content.Heat2;
import app.content.Round;

import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One event's rounds, each with its heats: a heat row names its number and the heat's athletes
 * with their scores.
 */
public class AthleteEventAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows nothing until setEvent is called.
     */
    private List<Heat2> rounds = new ArrayList<>();

    public AthleteEventAdapter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setEvent(Event event, String eventId) {
        // The event's list is kept as is, not copied, and no change is announced here; the view
        // shows the new groups after notifyDataSetChanged.
        this.rounds = event.getHeats();
    }

    @Override
    public int getGroupCount() {
        return rounds.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getChildrenCount(int groupPosition) {
        return rounds.get(groupPosition).getRounds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rounds.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rounds.get(groupPosition).getRounds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so rows aren't tracked across data
        // changes.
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
        return bindRow(convertView, parent, rounds.get(groupPosition).getRoundName(), "");
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Round heat = (Round) getChild(groupPosition, childPosition);
        StringBuilder results = new StringBuilder();
        // One line per athlete, in getCategories() order, with the score in two decimals in US
        // format when one exists; two athletes where only the first scored give "A  7.50" then "B"
        // on the next line.
        for (Athlete athlete : (List<Athlete>) heat.getCategories()) {
            Float score = heat.getFloatValue(athlete.getId());
            if (results.length() > 0) {
                results.append('\n');
            }
            results.append(athlete.getFullName());
            if (score != null) {
                results.append(String.format(Locale.US, "  %.2f", score));
            }
        }
        String label = String.format(Locale.US, "Heat %s", heat.getRank());
        return bindRow(convertView, parent, label, results.toString());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display results; none can be selected.
        return false;
    }

    private View bindRow(View convertView, ViewGroup parent, String left, String right) {
        // Every recycled view has the shared layout, so both text views are there to fill.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listview_header_athlete, parent, false);
        ((TextView) v.findViewById(R.id.header_text_left)).setText(left);
        ((TextView) v.findViewById(R.id.header_text_right)).setText(right);
        return v;
    }
}
