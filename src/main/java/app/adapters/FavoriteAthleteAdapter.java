/*
 * Backs a list of followed athletes, one row per athlete, showing headshot, name, nation
 * abbreviation and stance beside a follow button that starts selected. getView inflates a row and
 * caches an AthleteRowHolder in its tag on first use, then rebinds that holder on recycle, storing
 * the row's position so the button's listener can find the athlete at click time. Pressing the
 * button asks FavoriteAthletes to remove the athlete; on success the athlete leaves the list, the
 * rows refresh and an unfollow analytics event is logged.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;

import app.content.Athlete;
import app.content.FavoriteAthletes;
import app.ui2.AthleteViews;

import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

public class FavoriteAthleteAdapter extends BaseAdapter {

    public static final String LOG_TAG = "w";

    /**
     * Raw list whose items are cast to Athlete; the caller's list object is the one modified when
     * an athlete is unfollowed.
     */
    private List athletes;
    private Context context;

    public FavoriteAthleteAdapter(Context context, List athletes) {
        this.context = context;
        this.athletes = athletes;
    }

    @Override
    public int getCount() {
        return athletes.size();
    }

    @Override
    public Object getItem(int position) {
        return athletes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached in the row view's tag; position is rewritten on every bind so the button listener
     * follows recycling.
     */
    private class AthleteRowHolder {
        SlyCircularImageView image;
        SlyTextView nameView;
        SlyTextView tourView;
        SlyTextView countryView;
        SlyTextView stanceView;
        ImageView followButton;
        int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AthleteRowHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_favorite_athlete, parent, false);

            holder = new AthleteRowHolder();
            holder.image = (SlyCircularImageView) convertView.findViewById(R.id.athlete_image);
            holder.nameView = (SlyTextView) convertView.findViewById(R.id.athlete_name);
            holder.tourView = (SlyTextView) convertView.findViewById(R.id.athlete_tour);
            holder.countryView = (SlyTextView) convertView.findViewById(R.id.athlete_country);
            holder.stanceView = (SlyTextView) convertView.findViewById(R.id.athlete_stance);
            holder.followButton = (ImageView) convertView.findViewById(R.id.athlete_follow);
            // Selected marks the followed state, since every athlete in this list is followed.
            holder.followButton.setSelected(true);

            // One listener per inflated row; it reads the position through the tag at click time
            // rather than capturing it.
            holder.followButton.setTag(holder);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AthleteRowHolder holder = (AthleteRowHolder)view.getTag();
                    // Resolves the athlete from the holder's current position, so a recycled row
                    // unfollows the athlete it now shows.
                    final Athlete athlete = (Athlete)getItem(holder.position);
                    final AthleteRowHolder followHolder = holder;

                    FavoriteAthletes.removeAthlete(context, athlete.getId(), true, new FavoriteAthletes.FavoriteCallback() {
                        @Override
                        public void onSuccess() {
                            // Removes the athlete that was unfollowed, whatever row now shows it.
                            FavoriteAthleteAdapter.this.athletes.remove(athlete);
                            // Rebinds the visible rows so positions shift to fill the removed
                            // athlete's place.
                            notifyDataSetChanged();
                            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                            AspApplication.logInfo(LOG_TAG, "Removing from favorites: " + athlete.getId());

                            Bundle athleteUnfollowBundle = new Bundle();
                            athleteUnfollowBundle.putString("athlete_ids", athlete.getId());
                            athleteUnfollowBundle.putString("athlete_names", athlete.getFullName());
                            tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_UNFOLLOW_PRESS, athleteUnfollowBundle);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (AthleteRowHolder)convertView.getTag();
        }

        Athlete athlete = (Athlete)getItem(position);
        // Stored before binding so a tap on this row's button resolves this athlete.
        holder.position = position;

        String imageUrl = athlete.getHeadshotUrl();
        AthleteViews.loadAthleteImage(holder.image, imageUrl, ImageCaches.getImageLoader(context));

        holder.nameView.setText(athlete.getFullName());
        holder.countryView.setText(athlete.getNationAbbr());

        String stance = athlete.getStance();
        // A null or empty stance hides the view; any other value is shown upper-cased.
        if (stance == null || stance.isEmpty()) {
            holder.stanceView.setVisibility(View.GONE);
        } else {
            holder.stanceView.setVisibility(View.VISIBLE);
            holder.stanceView.setText(stance.toUpperCase());
        }

        return convertView;
    }

}
