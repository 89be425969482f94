package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.Athlete;
import app.content.Heat;

import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The athletes of one ranking, in rank order: place and name on the left, points on the right.
 * The rows are read from the ranking again after clear().
 */
public class TourRankingsAdapter extends RecyclerView.Adapter<TourRankingsAdapter.RankViewHolder> {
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
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_header_athlete, parent, false);
        return new RankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        Athlete athlete = athletes().get(position);
        holder.name.setText(String.format(Locale.US, "%d. %s", position + 1, athlete.getFullName()));
        Integer points = athlete.getHeatScore(rank);
        holder.points.setText(points == null ? "" : NumberFormat.getInstance(Locale.US).format(points));
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView points;

        RankViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.header_text_left);
            points = v.findViewById(R.id.header_text_right);
        }
    }
}
