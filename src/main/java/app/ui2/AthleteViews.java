/*
 * Builds and fills Android list rows for athletes: a per-tour results summary row, a hub card with
 * a follow button, section header rows and a RecyclerView holder for rankings lists, plus grouping
 * and sorting of an athlete's event results by tour. The row builders follow the adapter recycling
 * pattern. Given no reusable view, they inflate a layout and cache its child views in a holder
 * stored as the view's tag; otherwise they read that holder back, then overwrite the displayed
 * values. Click handlers read the bound Athlete from a view tag or from holder fields set while
 * binding, so binding must come before any click. Headshots in the hub card and the ranking rows
 * both go through loadAthleteImage, so a missing URL falls back to the placeholder drawable.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;

import app.content.Athlete;
import app.content.Event;
import app.content.FavoriteAthletes;
import app.content.Heat;
import app.content.Tour;
import app.content.UserSession;
import app.fragments.AthleteFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class AthleteViews {

    /**
     * Logging tag passed to every logInfo call here, including those made from the inner holder
     * and the click listener.
     */
    private final static String tag = "f";

    static String getTag() {
        return tag;
    }

    /**
     * Null year, tourId or regionId fall back to the athlete's defaults. If athlete is null, the
     * row is still returned but no text is set, so a recycled row keeps whatever values it showed
     * before.
     */
    public static View createResultsRow(Athlete athlete, Integer year,
                                        String tourId, String regionId, Context context,
                                        View athletesResultDetailRow, ViewGroup parent) {

        ResultsRowHolder holder;

        // Only a view inflated here carries a ResultsRowHolder tag; a convertView inflated from
        // another layout would fail the cast in the else branch.
        if (athletesResultDetailRow == null) {

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a parent the inflated row gets layout params from it but is not attached;
            // without one it is inflated with no root.
            if (parent != null) {
                athletesResultDetailRow = layoutInflater.inflate(R.layout.listview_item_athlete_results, parent, false);
            } else {
                athletesResultDetailRow = layoutInflater.inflate(R.layout.listview_item_athlete_results, null);
            }


            holder = new ResultsRowHolder();
            holder.rankNumber = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_results_rank_number);
            holder.rankTitle = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_results_rank_title);
            holder.pointsNumber = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_results_points_number);
            holder.pointsTitle = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_results_points_title);
            holder.heatWinsNumber = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_statistics_heat_wins_number);
            holder.heatWinsTitle = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_statistics_heat_wins_title);
            holder.avgHeatScoreNumber = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_avg_heat_score_number);
            holder.avgHeatScoreTitle = (SlyTextView) athletesResultDetailRow.findViewById(R.id.athlete_avg_heat_score_title);

            athletesResultDetailRow.setTag(holder);
        } else {
            holder = (ResultsRowHolder) athletesResultDetailRow.getTag();
        }

        if (athlete != null) {
            Tour tourEvent = null;

            // The year comes from the argument, then athlete.getFirstYear(), then the current calendar
            // year, so it is never null past this point.
            if (year == null) {
                year = athlete.getFirstYear();
            }
            if (year == null) {
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
            }
            if (tourId == null) {
                tourId = athlete.getPrimaryTourId();
            }
            if (regionId == null) {
                regionId = athlete.getPrimaryRegionId();
            }

            tourEvent = new Tour(tourId);
            // Takes the third and fourth characters of the year, so 2019 gives "19"; the year
            // needs at least four digits or substring throws.
            String shortYear = year.toString().substring(2, 4);

            Resources res = context.getResources();

            String longName;
            // A null tour type becomes an empty string, so the formatted titles below never
            // contain the text "null".
            if (tourEvent.getType() != null) {
                longName = tourEvent.getType();
            } else {
                longName = "";
            }
            Integer intVal;
            intVal = athlete.getTourRank(tourId, year, regionId);
            // A missing rank shows the placeholder string, while missing points, heat wins and
            // average score below are shown as zero instead.
            String strVal = (intVal != null) ? Integer.toString(intVal) : res.getString(R.string.value_placeholder_double);
            holder.rankNumber.setText(strVal);
            holder.rankTitle.setText(String.format(res.getString(R.string.athlete_header_tour_rank), shortYear, longName));

            intVal = athlete.getTourPoints(tourId, year, regionId);
            // Uses default-locale grouping, so 12500 points show as "12,500" on a US-English
            // device.
            strVal = NumberFormat.getInstance().format(intVal != null ? intVal : 0);
            holder.pointsNumber.setText(strVal);
            holder.pointsTitle.setText(String.format(res.getString(R.string.athlete_header_tour_points), shortYear, longName));

            intVal = athlete.getTourHeatWins(tourId, year, regionId);
            strVal = Integer.toString(intVal != null ? intVal : 0);
            holder.heatWinsNumber.setText(strVal);
            holder.heatWinsTitle.setText(String.format(res.getString(R.string.athlete_header_heat_wins), shortYear));

            Float avg = athlete.getTourAvgHeatScore(tourId, year, regionId);
            // Float.toString renders a missing average as "0.0" and keeps every decimal digit the
            // float holds.
            strVal = Float.toString(avg != null ? avg : 0);
            holder.avgHeatScoreNumber.setText(strVal);
            holder.avgHeatScoreTitle.setText(res.getString(R.string.athlete_header_avg_heat_score));

        }
        return athletesResultDetailRow;
    }

    /**
     * Cached child views of one results row, stored as the row's tag so recycling skips the
     * findViewById lookups.
     */
    private static class ResultsRowHolder {
        SlyTextView rankNumber;
        SlyTextView rankTitle;
        SlyTextView pointsNumber;
        SlyTextView pointsTitle;
        SlyTextView heatWinsNumber;
        SlyTextView heatWinsTitle;
        SlyTextView avgHeatScoreNumber;
        SlyTextView avgHeatScoreTitle;
    }

    /**
     * Cached child views of one hub card; callToAction also carries the bound Athlete as its tag
     * for the click listener.
     */
    public static class HubAthleteHolder {
        public SlyTextView name;
        public SlyTextView country;
        public SlyCircularImageView headshot;
        public SlyImageView keyArt;
        public SlyTextView callToAction;
    }

    /**
     * Unlike createResultsRow, athlete must not be null here, because its name and URLs are read
     * without a check.
     */
    public static View createHubAthleteRow(Athlete athlete, UserSession session, Context context, View hubAthleteRow, ViewGroup parent) {

        HubAthleteHolder holder;

        if (hubAthleteRow == null) {

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new HubAthleteHolder();

            hubAthleteRow = layoutInflater.inflate(R.layout.listview_item_hub_athlete, parent, false);

            holder.name = (SlyTextView)hubAthleteRow.findViewById(R.id.hub_athlete_name);
            holder.country = (SlyTextView)hubAthleteRow.findViewById(R.id.hub_athlete_country);
            holder.keyArt  = (SlyImageView)hubAthleteRow.findViewById(R.id.hub_athlete_keyart);
            holder.headshot = (SlyCircularImageView)hubAthleteRow.findViewById(R.id.hub_athlete_headshot);

            holder.callToAction = (SlyTextView)hubAthleteRow.findViewById(R.id.hub_content_call_to_action);
            // The bookmark hiding, share label and call-to-action text are set only when the row
            // is inflated; they are the same for every athlete, so recycled rows keep them.
            hubAthleteRow.findViewById(R.id.hub_content_bookmark).setVisibility(View.GONE);
            SlyTextView shareText = (SlyTextView) hubAthleteRow.findViewById(R.id.hub_content_share_text);
            shareText.setText(R.string.hub_content_view_athlete_profile);
            holder.callToAction.setText(R.string.hub_content_call_to_action_follow_athlete);

            // One listener per inflated row that reads the athlete from the clicked view's tag
            // rather than capturing it, so it always acts on whichever athlete the recycled row
            // shows now.
            holder.callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Athlete athlete = (Athlete)view.getTag();
                    if (athlete == null)
                        return;

                    AspApplication.logInfo(tag,"Follow this guy " + athlete);

                    AthleteFragment fragment = new AthleteFragment();
                    // The view's context must be a SingleActivity or this cast throws.
                    SingleActivity activity = (SingleActivity) view.getContext();
                    Bundle arguments = new Bundle();
                    arguments.putString("athleteId", athlete.getId());
                    // Opens the athlete's profile with followAthlete set, passing the follow
                    // request on to AthleteFragment.
                    arguments.putBoolean("followAthlete",true);
                    fragment.setArguments(arguments);
                    activity.showFragment(fragment);
                }
            });

            hubAthleteRow.setTag(holder);
        } else {
            holder = (HubAthleteHolder) hubAthleteRow.getTag();
        }

        com.android.volley.toolbox.ImageLoader imageLoader = ImageCaches.getImageLoader(context);

        holder.name.setText(athlete.getFullName());
        holder.country.setText(athlete.getNationAbbr());

        loadAthleteImage(holder.headshot, athlete.getHeadshotUrl(), imageLoader);

        final String url = athlete.getHeroImageUrl();
        // An empty hero URL is passed as null, so an empty string is handled the same as a missing
        // one.
        holder.keyArt.setImageUrl(TextUtils.isEmpty(url) ? null : url, imageLoader);

        // Shown only for athletes not yet in favorites; set on every bind because recycled rows
        // may have shown a favorite before.
        holder.callToAction.setVisibility(!(FavoriteAthletes.isFavoriteAthlete(context, athlete)) ? View.VISIBLE : View.GONE);

        // Must run on every bind so the listener above sees the athlete this row now shows.
        holder.callToAction.setTag(athlete);

        return hubAthleteRow;
    }

    /**
     * When textRight is null the right text view is left untouched, keeping whatever text and
     * visibility the layout or an earlier bind gave it.
     */
    public static View createHeaderRow(Context context, View convertView, ViewGroup parent, String textLeft, String textRight) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_header_athlete_results, parent, false);
        }
        TextView left = (TextView) convertView.findViewById(R.id.header_text_left);
        left.setText(textLeft);


        if (textRight != null) {
            TextView right = (TextView) convertView.findViewById(R.id.header_text_right);
            right.setText(textRight);
            right.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static View createTourHeaderRow(Context context, Tour tour, int year, View convertView, ViewGroup parent) {
        // Year 2019 with a tour name "Pro Tour" gives "2019 Pro Tour", which is upper-cased before
        // it is passed as the left header text.
        String compTitle = String.format("%d %s", year, tour.getNameWithoutGender());
        View view = createHeaderRow(context, convertView, parent, compTitle.toUpperCase(), null);
        view.findViewById(R.id.header_divider).setVisibility(View.GONE);

        // The tour_sponsor and header_divider views must exist in the header layout inflated by
        // createHeaderRow.
        TextView sponsor = (TextView)view.findViewById(R.id.tour_sponsor);
        String sponsor_name = tour.getSponsorName();
        AspApplication.logInfo(tag,"Sponsor:"+sponsor_name);

        // The sponsor line shows only for a non-empty sponsor name and is hidden otherwise, so
        // recycled headers stay correct.
        if (sponsor_name != null && sponsor_name.length()>0) {
            sponsor.setText(sponsor_name);
            sponsor.setVisibility(View.VISIBLE);
        } else {
            sponsor.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns a map from tour id to that tour's events. Every element must be an Event and every
     * event must have a non-null tour, or the cast or getId call throws. Events keep input order
     * within a group until sorted; the HashMap gives no order across tours.
     */
    public static HashMap groupAndSortResults(List eventResults, final Athlete athlete) {
        //group by tours
        final HashMap<String, List<Event>> resMap = new HashMap<String, List<Event>>();
        for (Object event : eventResults) {
            final Event eventResult = (Event) event;
            Tour tourEvent = eventResult.getTourEvent();
            if (resMap.containsKey(tourEvent.getId())) {
                resMap.get(tourEvent.getId()).add(eventResult);
            } else {
                List events = new ArrayList<>();
                events.add(eventResult);
                resMap.put(tourEvent.getId(), events);
            }
        }

        //sort each group by ranking or by end date
        //compare events in non incremental order
        Comparator eventCompUsingRank = new Comparator() {
            public int compare(Object obj1, Object obj2) {
                final Event event1 = (Event) obj1;
                final Event event2 = (Event) obj2;

                int rank1 = 0, rank2 = 0, rankDiff;

                // getEventPoints is looked up twice per event: once for the null check and once
                // for the value.
                if (athlete.getEventPoints(event1.getId()) != null) {
                    rank1 = athlete.getEventPoints(event1.getId());
                }

                if (athlete.getEventPoints(event2.getId()) != null) {
                    rank2 = athlete.getEventPoints(event2.getId());
                }

                if (rank1 > rank2) {
                    return -1;
                } else if (rank1 < rank2) {
                    return 1;
                } else {
                    Date date1 = event1.getStartDate();
                    Date date2 = event2.getStartDate();

                    if (date2 == null)
                        return 1;
                    else if (date1 == null)
                        return -1;
                    else {
                        return date2.compareTo(date1);
                    }
                }
            }
        };

        // Oldest start date first. A null second date returns 1, which pushes the first event later.
        Comparator eventCompUsingDate = new Comparator() {
            public int compare(Object obj1, Object obj2) {
                final Event event1 = (Event) obj1;
                final Event event2 = (Event) obj2;


                Date date1 = event1.getStartDate();
                Date date2 = event2.getStartDate();
                if (date2 == null)
                    return 1;
                else if (date1 == null)
                    return -1;
                else {
                    return date1.compareTo(date2);
                }
            }
        };

        for (String key : resMap.keySet()) {
            List list = resMap.get(key);
            // Keys must be numeric strings; Integer.parseInt throws NumberFormatException
            // otherwise.
            int tourId = Integer.parseInt(key);
            //tours 3 and 4 are sorted by ranking
            if (athlete != null && (tourId == 3 || tourId == 4)) {
                Collections.sort(list, eventCompUsingRank);
            } else {
                Collections.sort(list, eventCompUsingDate);
            }

        }
        return resMap;
    }

    /**
     * Holds one row of a rankings RecyclerView. The constructor looks up the child views and
     * registers this holder as click listener for both the whole row and the favorite icon;
     * onClick tells the two apart.
     */
    public static final class AthleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView athleteName;
        TextView ranking;
        TextView rankingDelta;
        SlyCircularImageView headshot;
        TextView points;
        TextView money;
        TextView country;
        ViewGroup container;
        ImageView favorite;

        /**
         * Set only by bindView; a click before the first bind would find these fields null.
         */
        Context context;
        Athlete athlete;
        Heat tourData;

        public AthleteViewHolder(View parent) {
            super(parent);
            this.athleteName = (TextView) parent.findViewById(R.id.athlete_name);
            this.ranking = (TextView) parent.findViewById(R.id.athlete_ranking);
            this.rankingDelta = (TextView) parent.findViewById(R.id.athlete_ranking_delta);
            this.headshot = (SlyCircularImageView) parent.findViewById(R.id.athlete_image);
            this.points = (TextView) parent.findViewById(R.id.athlete_points);
            this.money = (TextView) parent.findViewById(R.id.athlete_money);
            this.country = (TextView) parent.findViewById(R.id.athlete_country);
            this.container = (ViewGroup) parent.findViewById(R.id.athlete_container);
            this.favorite = (ImageView) parent.findViewById(R.id.athlete_favorite);

            parent.setOnClickListener(this);
            this.favorite.setOnClickListener(this);
        }

        /**
         * The icon's selected state decides the action. Removal waits for the callback: selection
         * is cleared on success and restored on error. Adding selects the icon at once, passes no
         * callback and logs the follow event without waiting for any result.
         */
        private void toggleFavorite(final Athlete athlete, final View view) {

            final AnalyticsTracker tracker = AspApplication.getInstance().getTracker();

            // Analytics parameters sent with both the follow and unfollow events.
            final Bundle finalData = new Bundle();
            finalData.putString("athlete_ids", athlete.getId());
            finalData.putString("athlete_names", athlete.getFullName());

            if (view.isSelected()) {
                FavoriteAthletes.removeAthlete(context, athlete.getId(), true, new FavoriteAthletes.FavoriteCallback() {
                    @Override
                    public void onSuccess() {
                        if (view != null)
                            view.setSelected(false);
                        AspApplication.logInfo(tag, "Removing from favorites: " + athlete.getId());
                        tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_UNFOLLOW_PRESS, finalData);
                    }

                    @Override
                    public void onError() {
                        if (view != null)
                            view.setSelected(true);
                    }
                });
            } else {
                view.setSelected(true);
                FavoriteAthletes.addAthlete(context, athlete.getId(), true, null);
                AspApplication.logInfo(tag, "Adding to favorites: " + athlete.getId());
                tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_FOLLOW_PRESS, finalData);

            }
        }

        /**
         * tourData must be non-null, since getTour is called on it. tourId is added only when the
         * heat has a tour; otherwise the analytics tour name is empty.
         */
        public void openAthleteDetail(Athlete athlete) {
            final Bundle arguments = new Bundle();
            arguments.putString("athleteId", athlete.getId());
            Tour tour = this.tourData.getTour();

            if (tour != null) {
                arguments.putString("tourId", tour.getId());
            }

            final AthleteFragment fragment = new AthleteFragment();

            fragment.setArguments(arguments);
            // The context stored by bindView must be a SingleActivity or this cast throws.
            final SingleActivity activity = (SingleActivity) this.context;
            activity.showFragment(fragment);

            final String tourName = tour != null ? tour.getType() : "";
            AnalyticsTracker.getInstance().trackRankingsClick("athlete_click", athlete.getFullName(), tourName, athlete.getTitle());
        }

        /**
         * Every displayed field is rewritten on each bind, because the holder is reused for
         * different athletes.
         */
        public void bindView(Context context, Athlete athlete, Heat heatData) {

            this.context = context;
            this.athlete = athlete;
            this.tourData = heatData;

            loadAthleteImage(headshot, athlete.getHeadshotUrl(), ImageCaches.getFacebookImageLoader(context));
            this.athleteName.setText(String.format("%s %s", athlete.getFirstName(), athlete.getSurname()));

            this.country.setText(athlete.getNationAbbr());

            // This selected state is what toggleFavorite reads to choose between adding and
            // removing.
            this.favorite.setSelected(FavoriteAthletes.isFavoriteAthlete(this.context, athlete));

            Integer rank = athlete.getRankStatRank(this.tourData);

            if (rank != null) {
                this.ranking.setText(String.valueOf(rank));
            } else {
                // The stat_unchanged string stands in for any missing value in this row: rank,
                // delta, points and prize money.
                this.ranking.setText(String.valueOf(context.getString(R.string.stat_unchanged)));
            }
            // A positive change such as 3 is formatted through stat_positive with the positive
            // color. A negative one such as -3 is shown as "-3" with the negative color. Zero or
            // null shows the unchanged string and color.
            Integer points = athlete.getRankStatChange(heatData);
            if (points != null && points != 0) {
                if (points > 0) {
                    this.rankingDelta.setText(String.format(context.getString(R.string.stat_positive), points));
                    this.rankingDelta.setTextColor(context.getResources().getColor(R.color.athlete_rankings_delta_positive));
                } else {
                    this.rankingDelta.setText(String.valueOf(points));
                    this.rankingDelta.setTextColor(context.getResources().getColor(R.color.athlete_rankings_delta_negative));
                }
            } else {
                this.rankingDelta.setTextColor(context.getResources().getColor(R.color.athlete_rankings_delta_unchanged));
                this.rankingDelta.setText(String.valueOf(context.getString(R.string.stat_unchanged)));
            }


            Integer totalPoints = athlete.getRankStatPoints(heatData);

            // Points use default-locale grouping, unlike prize money below.
            this.points.setText(totalPoints != null ? NumberFormat.getInstance().format(totalPoints) : context.getString(R.string.stat_unchanged));
            Integer moneyRank = athlete.getRankStatPrizeMoney(heatData);

            // Prize money is always grouped with the US locale, so 125000 becomes "125,000" inside
            // dollar_amount_str whatever the device locale.
            String moneySign = moneyRank != null ? String.format(context.getString(R.string.dollar_amount_str), NumberFormat.getInstance(Locale.US).format(moneyRank)) : context.getString(R.string.stat_unchanged);
            this.money.setText(moneySign);
        }

        @Override
        public void onClick(View v) {

            // Only the favorite icon and the row itself have this listener, so any other view
            // reaching here is the row.
            if(v.equals(this.favorite)) {
                toggleFavorite(this.athlete, v);
            } else {
                openAthleteDetail(this.athlete);
            }

        }
    }

    /**
     * The default and error images are set first, so the placeholder shows while an image loads
     * and if loading fails. A null or empty URL skips loading and sets the placeholder directly.
     */
    public static void loadAthleteImage(NetworkImageView image, String url, com.android.volley.toolbox.ImageLoader loader) {
        image.setDefaultImageResId(R.drawable.ic_athlete_placeholder);
        image.setErrorImageResId(R.drawable.ic_athlete_placeholder);

        if (url != null && !url.isEmpty()) {
            image.setImageUrl(url, loader);
            return;
        }
        image.setImageResource(R.drawable.ic_athlete_placeholder);
    }
}
