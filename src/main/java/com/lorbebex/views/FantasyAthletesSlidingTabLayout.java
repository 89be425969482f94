/*
 * Builds one headshot tab for each fantasy roster slot from a data source and groups the athletes
 * under headers in slot order. populateTabStrip reads the contest, event, scores and athlete ids
 * from the data source and inflates a headshot view for each slot. It picks each slot's header and
 * status text from elimination, bye, heat or awaited round, then scrolls back to the tab that was
 * selected before. The builder-style setters return this for chaining and take effect when the
 * strip is rebuilt; a data source must be set before any rebuild.
 */
package com.lorbebex.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ixlerex.views.SlidingTabLayout;
import com.ixlerex.views.SlyCircularImageView;
import com.lorbebex.adapters.FantasyDataSource;
import com.lorbebex.android.EventBus;
import com.lorbebex.android.ImageLoaderFactory;
import com.lorbebex.android.R;
import com.lorbebex.helpers.FantasyRules;
import com.lorbebex.model.Competitor;
import com.lorbebex.model.FantasyContest;
import com.lorbebex.model.FantasyScores;
import app.content.Heat;
import app.content.Round;
import com.lorbebex.model.WatchEvent;

import java.util.List;

public class FantasyAthletesSlidingTabLayout extends SlidingTabLayout {
    FantasyDataSource dataSource;
    boolean showCompleted = true;
    boolean showEliminated = true;
    /**
     * Left, top, right and bottom padding applied to every headshot view.
     */
    int[] padding = {0, 0, 0, 0};

    public FantasyAthletesSlidingTabLayout(Context context) {
        super(context);
    }

    public FantasyAthletesSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FantasyAthletesSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FantasyAthletesSlidingTabLayout setDataSource(FantasyDataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public FantasyAthletesSlidingTabLayout setShowCompleted(boolean showCompleted) {
        this.showCompleted = showCompleted;
        return this;
    }

    public FantasyAthletesSlidingTabLayout setShowEliminated(boolean showEliminated) {
        this.showEliminated = showEliminated;
        return this;
    }

    /**
     * Arrays of any length other than four are ignored; an accepted array is kept by reference, so
     * later changes to it show up on the next rebuild.
     */
    public FantasyAthletesSlidingTabLayout setPadding(int[] padding) {
        if (padding.length == 4) {
            this.padding = padding;
        }
        return this;
    }

    public void refresh() {
        populateTabStrip();
    }

    @Override
    protected void populateTabStrip() {
        tabStrip.removeAllViews();

        FantasyContest contest = dataSource.getContest();
        WatchEvent event = dataSource.getEvent();
        FantasyScores scores = dataSource.getScores();
        dataSource.getEntry();
        List<String> athleteIds = dataSource.getAthleteIds();

        String contestId = contest.getId();
        String eventId = event.getId();
        boolean completed = event.isCompleted();
        boolean isTraditional = WatchEvent.Format.TRADITIONAL.equals(event.getFormat());

        boolean withinSeasonDates = FantasyRules.isWithinSeason(contest, event);

        ImageLoader imageLoader = ImageLoaderFactory.getImageLoader(getContext());

        // Tabs get a click listener only when there is a view pager, the season dates cover the
        // event and the event is not completed; otherwise each view gets a null listener.
        SlidingTabLayout.TabClickListener tabClickListener = null;
        if (viewPager != null && withinSeasonDates && !completed) {
            tabClickListener = new SlidingTabLayout.TabClickListener();
        }
        // The pager position is captured so that the same tab can be scrolled to once all views
        // are rebuilt.
        int currentTabIndex = viewPager != null ? viewPager.getCurrentItem() : 0;

        View.OnClickListener addAthleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Pair<Integer, Object>(8, null));
            }
        };

        // Holds the id of the last round used as a header, so a heat header is written only when
        // the round changes from one athlete to the next.
        String currentRoundTitle = null;

        // Each flag makes its group's header appear once, on the first athlete in that group; a
        // header on any slot after the first also shows that slot's left border.
        boolean awaitingHeatDraw = false;
        boolean byeAthlete = false;
        boolean eliminatedAthlete = false;

        for (int i = 0; i < dataSource.getCount(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_fantasy_athlete_thumb_headshot, tabStrip, false);
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
            TextView heatTitleView = (TextView) view.findViewById(R.id.athlete_heat_title);
            TextView heatTitleStatus = (TextView) view.findViewById(R.id.athlete_heat_status);
            View headshotLeftBorder = view.findViewById(R.id.headshot_left_border);

            view.setOnClickListener(tabClickListener);
            SlyCircularImageView img = (SlyCircularImageView) view.findViewById(R.id.athlete_image);
            img.setDefaultImageResId(R.drawable.ic_athlete_profile);

            // A null athlete marks an empty roster slot, which the final else handles.
            Competitor currentAthlete = dataSource.getAthlete(i);
            String athleteHeatId;
            if (currentAthlete != null) {
                Boolean isEliminated = currentAthlete.isEliminated(contestId, eventId);
                Boolean isByeAthlete = currentAthlete.isBye(contestId, eventId);
                athleteHeatId = currentAthlete.getHeatId(contestId, eventId);
                // Eliminated athletes are dimmed to half opacity while the event is still running.
                float alpha = isEliminated && !completed ? 0.5f : 1.0f;
                img.setAlpha(alpha);
                img.setImageUrl(currentAthlete.getImageUrl(), imageLoader);

                Float score = scores.getScore(eventId, currentAthlete.getId());
                if (score == null) {
                    score = 0f;
                }

                // Splits the score into a whole part and a two-digit superscript fraction: for
                // 12.34 the formatted text holds 12 followed by .0.34 in superscript, and dropping
                // "0." leaves .34. A null score shows as 0 with .00.
                CharSequence scoreText = Html.fromHtml(String.format("%d<sup><small>.%.2f</small></sup>", Math.round((double) Math.floor(score)), score % 1).replace("0.", ""));

                // Headers are checked in this order:
                // 1. isEliminated
                // 2. isByeAthlete
                // 3. athleteHeatId
                // 4. else the awaited round or the waiting for heat draw label
                if (isEliminated && !completed) {

                    // The view is made invisible rather than gone, so hidden eliminated athletes
                    // keep their share of the strip width.
                    if (!showEliminated) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    float eliminatedAlpha = isEliminated && !completed ? 0.5f : 1.0f;
                    img.setAlpha(eliminatedAlpha);
                    if (!eliminatedAthlete) {
                        heatTitleView.setText(getResources().getString(R.string.fantasy_home_athlete_eliminated_abbr));
                        if (i != 0) {
                            headshotLeftBorder.setVisibility(View.VISIBLE);
                        }
                        eliminatedAthlete = true;
                    }
                    heatTitleStatus.setText(scoreText);
                } else if (isByeAthlete && !completed) {
                    if (!byeAthlete) {
                        heatTitleView.setText(getResources().getString(R.string.fantasy_home_athlete_bonus_label));
                        if (i != 0) {
                            headshotLeftBorder.setVisibility(View.VISIBLE);
                        }
                        byeAthlete = true;
                    }
                    heatTitleStatus.setText(scoreText);
                } else if (athleteHeatId != null && !completed) {
                    Heat athleteHeat = new Heat(athleteHeatId);
                    Integer heatRank = athleteHeat.getNumber();

                    if (isTraditional) {
                        if (heatRank != null) {
                            scoreText = "H" + heatRank;
                        }
                        heatTitleStatus.setText(scoreText);
                    }

                    Round currentAthleteRound = athleteHeat.getRound();
                    if (currentRoundTitle == null) {
                        currentRoundTitle = currentAthleteRound.getId();
                        heatTitleView.setText(currentAthleteRound.getTitle());
                        if (i != 0) {
                            headshotLeftBorder.setVisibility(View.VISIBLE);
                        }
                    } else if (!currentRoundTitle.equals(currentAthleteRound.getId())) {
                        currentRoundTitle = currentAthleteRound.getId();
                        heatTitleView.setText(currentAthleteRound.getTitle());
                        if (i != 0) {
                            headshotLeftBorder.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Only the first athlete in this branch gets a header. That is the awaited
                    // round's title when it differs from the last heat round labelled, or the
                    // waiting-for-heat-draw label when no round is known and the event is not
                    // completed.
                    if (!awaitingHeatDraw) {
                        String awaitRoundId = currentAthlete.getRoundId(contest.getId(), event.getId());
                        if (awaitRoundId != null && !awaitRoundId.equals(currentRoundTitle)) {
                            Round awaitingRound = new Round(awaitRoundId);
                            heatTitleView.setText(awaitingRound.getTitle());
                            if (i != 0) {
                                headshotLeftBorder.setVisibility(View.VISIBLE);
                            }
                        } else if (awaitRoundId == null && !completed) {
                            heatTitleView.setText(getResources().getString(R.string.fantasy_home_athlete_waiting_heat_draw_label));
                            if (i != 0) {
                                headshotLeftBorder.setVisibility(View.VISIBLE);
                            }
                        }
                        awaitingHeatDraw = true;
                    }
                    // Once the event is completed, every athlete reaches this branch because all
                    // the earlier ones require it not to be, and only then does this branch show
                    // the score.
                    if (completed) {
                        heatTitleStatus.setText(scoreText);
                    }
                }
            } else {
                // Empty slot: if the scores allow an athlete to be added for this slot's id, the
                // headshot shows the add icon and a click posts a Pair of 8 and null on the event
                // bus; otherwise it shows the empty background and loses its click listener.
                if (scores.canAdd(event.getId(), athleteIds.get(i))) {
                    img.setDefaultImageResId(R.drawable.ic_fantasy_add);
                    img.setOnClickListener(addAthleteClickListener);
                } else {
                    img.setBackgroundResource(R.drawable.bg_athlete_headshot_fantasy_empty);
                    img.setOnClickListener(null);
                }
                img.setImageUrl(null, imageLoader);
                img.setColorFilter(null);
            }

            // Set the first group's round title.
            if (i == 0 && event.isInProgress()) {
                // For an in-progress event, a first slot that did not set a heat round gets the
                // current round's title, or an empty header when there is no current round,
                // replacing any header it was given above.
                if (currentRoundTitle == null) {
                    Round round = event.getCurrentRound();
                    heatTitleView.setText(round != null ? round.getTitle() : "");
                }
            }

            // After the view is added, zero width with weight 1 gives every headshot an equal
            // share of the strip's width.
            tabStrip.addView(view);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
        }

        // Returns to the pager position read before the rebuild, with no offset.
        scrollToTab(currentTabIndex, 0);
    }
}
