/*
 * Shows one ranking's athletes in a RecyclerView. setRank stores the ranking and drops the cached
 * list, and the first count or bind after that reloads the athletes from a fresh Heat; the list is
 * then kept until the next setRank or clear.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.content.Athlete;
import app.content.Heat;
import app.ui2.AthleteViews;

import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

import java.util.List;

/**
 * The athletes of one ranking, in rank order, each in an AthleteViews.AthleteViewHolder row: a tap
 * opens the athlete, the star follows. The rows are read from the ranking again after clear().
 */
public class TourRankingsAdapter extends RecyclerView.Adapter<AthleteViews.AthleteViewHolder> {
    private final Context context;
    private Heat rank;
    private List<Athlete> athletes;

    public TourRankingsAdapter(Context context) {
        this.context = context;
    }

    public void setRank(Heat rank) {
        this.rank = rank;
        this.athletes = null;
    }

    public void clear() {
        athletes = null;
    }

    /** The rankings list carries no ad row. */
    public WslAdView getAdView() {
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Athlete> athletes() {
        // With no ranking set the list stays null, which getItemCount reports as zero rows.
        if (athletes == null && rank != null) {
            // A new Heat, because a Heat keeps the athlete list of its first read.
            athletes = new Heat(rank.getHeatId()).getAthletes();
        }
        return athletes;
    }

    @Override
    public int getItemCount() {
        List<Athlete> list = athletes();
        return list == null ? 0 : list.size();
    }

    @Override
    public AthleteViews.AthleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's own context, not the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.listview_item_athlete_ranking, parent, false);
        return new AthleteViews.AthleteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AthleteViews.AthleteViewHolder holder, int position) {
        // athletes() is non-null here because binding only happens for positions below a count
        // above zero, and only a loaded list gives such a count.
        holder.bindView(context, athletes().get(position), rank);
    }
}
