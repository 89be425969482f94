/*
 * Binds a raw list of AthleteEntry items to inflated ranked-athlete rows, looking up each
 * athlete's rank for the entry's heat.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.ImageCaches;

import app.content.Athlete;
import app.content.AthleteEntry;

import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.R;

import java.util.List;

/**
 * The home header's ranked athletes: rank, headshot and name a row. Athletes sharing a rank show
 * the number on the first of them only.
 */
public class AthleteAdapter extends RecyclerView.Adapter<AthleteAdapter.RowHolder> {
    /**
     * Untyped; every element must be an AthleteEntry, since onBindViewHolder casts it.
     */
    private final List entries;

    public AthleteAdapter(List entries) {
        this.entries = entries;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_home_ranked_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        AthleteEntry entry = (AthleteEntry) entries.get(position);
        Athlete athlete = entry.getAthlete();
        Integer rank = athlete.getRankStatRank(entry.getHeat());
        // An inactive entry or a null rank clears the text, so a recycled row never keeps an
        // earlier athlete's rank.
        holder.rank.setText(entry.isActive() && rank != null ? String.valueOf(rank) : "");
        holder.name.setText(athlete.getTitle());
        // The image loader comes from the shared ImageCaches for this row's context.
        holder.headshot.loadImage(athlete.getHeadshotUrl(), ImageCaches.getImageLoader(holder.itemView.getContext()));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView name;
        final SlyImageView headshot;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        RowHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.ranked_athlete_rank);
            name = itemView.findViewById(R.id.ranked_athlete_name);
            headshot = itemView.findViewById(R.id.ranked_athlete_headshot);
        }
    }
}
