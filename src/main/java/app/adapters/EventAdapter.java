/*
 * Adapts one Event to an ExpandableListView as an ordered list of sections: key art space, a
 * banner ad, heat rows, round progress, a forecast card, then videos, news and photos. setEvent
 * rebuilds groupTypes, a list of integer section codes, and every other adapter method looks up
 * that code by group position to pick its count, view type and view. Heat rows are chosen by event
 * status (OVER, STANDBY, UPCOMING, ON) and read the heats list, whose first and second entries
 * back the two live-heat sections. Clicks either replace the screen through the optional
 * FragmentOpener or push a fragment on the hosting SingleActivity.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.ImageCaches;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.AthleteProfile;
import app.content.Content;
import app.content.Event;
import app.content.Event.EventStatus;
import app.content.Event.EventFormat;
import app.content.EventSchedule;
import app.content.Heat2;
import app.content.Round;
import app.fragments.CollectionFragment;
import app.fragments.ContentArticlesFragment;
import app.fragments.ContentFragment;
import app.fragments.EventForecastFragment;
import app.fragments.EventRoundFragment;
import app.fragments.PhotosFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.VideosFragment;
import app.fragments.WaveScoresFragment;
import app.text.DateTextFormatter;
import app.ui2.AdTags;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the data source and the child click handler for the list, so it must be
 * registered in both roles for onChildClick to run.
 */
public class EventAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private static final String TAG = "m";

    protected android.content.Context context;
    protected Event event;

    /**
     * Section codes in display order, one per group: 0 key art, 6 ad, 7 and 8 the two live heats,
     * 1 single heat, 2 event progress, 9 forecast, 3 videos, 4 news, 5 photos.
     */
    protected List<Integer> groupTypes = new ArrayList<Integer>();
    /**
     * Heat2 entries behind the event progress section; each child of that group indexes this list
     * by its child position.
     */
    protected List<Heat2> rounds = new ArrayList<Heat2>();
    /**
     * Flattened (round index, athlete index) pairs for the UPCOMING status, rebuilt on each child
     * count query so that child position N maps to one athlete slot.
     */
    protected ArrayList<Pair<Integer, Integer>> upcomingChildPositions = new ArrayList<>();
    /**
     * When true, setEvent leaves out the key art, videos, news and photos sections.
     */
    private boolean compact;
    /**
     * Shared across all athlete score rows, so the expanded state of a row survives view
     * recycling.
     */
    protected EventViews.ExpandedStateTracker heatViewState = new EventViews.ExpandedStateTracker();

    /**
     * Lets a host show a fragment under a title; when none is set, the click listeners push the
     * fragment on the context, cast to SingleActivity.
     */
    public interface FragmentOpener {
        void showFragment(SingleActivityFragment fragment, String title);
    }

    /**
     * Created on first getAdView call after an ad unit id is set, then reused for every ad group
     * view.
     */
    protected WslAdView adView;
    protected View keyArtView;
    /**
     * Read only by getAdView, and only while adView is still null; changing it after the ad view
     * exists has no effect.
     */
    private String adUnitId;

    /**
     * Pixel height applied to the key art spacer each time it is returned; stays 0 until
     * setKeyArtHeight is called.
     */
    protected int keyArtHeight = 0;

    /**
     * Filled with the event's analytics values by each setEvent call.
     */
    protected Bundle savedState = new Bundle();
    protected FragmentOpener fragmentOpener;

    /**
     * The three media lists stay null until setEvent runs; the count and header methods then read
     * their sizes.
     */
    protected List<Content> videos;
    protected List<Content> news;
    protected List<Content> photos;
    /**
     * Rounds from event.getRounds(); index 0 backs sections 1 and 7, index 1 backs section 8.
     */
    protected List<Round> heats = new ArrayList<Round>();
    /**
     * Lazily cached by getHorizontalMargin; null means not yet computed.
     */
    Integer horizontalMargin;

    /**
     * The context must be a SingleActivity for any click path that pushes a fragment directly,
     * since those paths cast it.
     */
    public EventAdapter(android.content.Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }


    /**
     * Opens the event photo gallery at the tapped photo, using the Content stored as the clicked
     * view's tag; an untagged view does nothing.
     */
    protected View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Content content = (Content) v.getTag();
            if (content == null)
                return;

            // Defaults to 0 when the id is not found, so an unknown photo opens the gallery at the
            // start.
            int index = 0;
            String id = content.getId();

            // The loop does not break, so with duplicate ids the last match wins: ids [a, b, a]
            // and a tap on a give index 2.
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getId().equals(id)) {
                    index = i;
                }
            }

            // This path always pushes on the activity and does not go through fragmentOpener.
            CollectionFragment fragment = new CollectionFragment();
            Bundle args = new Bundle();
            args.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.EVENT_PHOTOS);
            args.putString("dataSourceId", event.getId());
            args.putInt("currentItemPosition", index);

            fragment.setArguments(args);
            ((SingleActivity) context).pushFragment(fragment);
        }
    };

    /**
     * Opens the forecast screen for the current event, titled with the event forecast string when
     * a FragmentOpener is set.
     */
    protected View.OnClickListener forecastClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The forecast view can be created before setEvent, so a tap with no event yet is
            // ignored.
            if (event == null)
                return;

            Bundle args = new Bundle();
            args.putString("eventId", event.getId());
            args.putString("eventName", event.getTitle());

            EventForecastFragment forecastFragment = new EventForecastFragment();
            forecastFragment.setArguments(args);
            // Same opener-or-activity choice as the three "more" listeners below.
            if (fragmentOpener != null) {
                fragmentOpener.showFragment(forecastFragment, context.getString(R.string.event_forecast));
            } else {
                ((SingleActivity) context).pushFragment(forecastFragment);
            }
        }
    };

    /**
     * Opens the full video list for this event, keyed by the Event class's simple name and the
     * event id; reads event without a null check.
     */
    protected View.OnClickListener moreVideosClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            args.putString("objectType", Event.class.getSimpleName());
            args.putString("objectId", event.getId());
            VideosFragment videosFragment = new VideosFragment();
            videosFragment.setArguments(args);
            if (fragmentOpener != null) {
                fragmentOpener.showFragment(videosFragment, context.getString(R.string.content_more_videos));
            } else {
                ((SingleActivity) context).pushFragment(videosFragment);
            }
        }
    };

    /**
     * Opens the full article list for this event with the same objectType and objectId arguments
     * as the videos screen.
     */
    protected View.OnClickListener moreNewsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Bundle args = new Bundle();
            args.putString("objectType", Event.class.getSimpleName());
            args.putString("objectId", event.getId());
            ContentArticlesFragment articleFragment = new ContentArticlesFragment();
            articleFragment.setArguments(args);
            if (fragmentOpener != null) {
                fragmentOpener.showFragment(articleFragment, context.getString(R.string.content_more_news));
            } else {
                ((SingleActivity) context).pushFragment(articleFragment);
            }
        }
    };

    /**
     * Opens the full photo list for this event with the same objectType and objectId arguments.
     */
    protected View.OnClickListener morePhotosClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Bundle args = new Bundle();
            args.putString("objectType", Event.class.getSimpleName());
            args.putString("objectId", event.getId());
            PhotosFragment tabFragment = new PhotosFragment();
            tabFragment.setArguments(args);
            if (fragmentOpener != null) {
                fragmentOpener.showFragment(tabFragment, context.getString(R.string.content_more_photos));
            } else {
                ((SingleActivity) context).pushFragment(tabFragment);
            }
        }
    };

    /**
     * Caches the round result row's subviews in the row's tag so recycled rows skip findViewById.
     */
    private class RoundResultViewHolder {
        ImageView icon;
        SlyTextView roundName;
        SlyTextView highestHeatScore;
        SlyTextView highestHeatScoreLabel;
    }

    /**
     * Builds one event progress row; the groupPosition argument is really the child position, as
     * getChildView passes it, and it indexes rounds.
     */
    private View createRoundResultView(int groupPosition, View convertView, ViewGroup parent) {

        RoundResultViewHolder viewHolder;

        // A recycled view must come from this same layout, which holds because the list recycles
        // child rows by getChildType, and round result rows have their own type.
        if (convertView == null) {

            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listview_item_event_round_result, parent, false);

            viewHolder = new RoundResultViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.event_round_result_icon);
            viewHolder.roundName = (SlyTextView) convertView.findViewById(R.id.event_round_result_round_name);
            viewHolder.highestHeatScore = (SlyTextView) convertView.findViewById(R.id.event_round_result_highest_heat_score);
            viewHolder.highestHeatScoreLabel = (SlyTextView) convertView.findViewById(R.id.event_round_result_highest_heat_score_label);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoundResultViewHolder) convertView.getTag();
        }

        // bind the Round data
        Heat2 round = rounds.get(groupPosition);

        // icon
        int iconId = round.getIconResId(context);

        // A zero resource id means the round supplies no icon, so the upcoming icon is drawn
        // instead.
        if (iconId == 0) iconId = R.drawable.ic_upcoming;
        viewHolder.icon.setImageDrawable(context.getResources().getDrawable(iconId));

        // round name
        viewHolder.roundName.setText(round.getRoundName());

        // highest heat score
        Float highestHeatScore = round.getScore();
        // Three cases: a score shows it with two decimals, e.g. 17.5 becomes "17.50"; an active
        // round that is not over, with no score, shows only the upcoming label; any other round
        // hides both.
        if (highestHeatScore != null) {
            viewHolder.highestHeatScore.setText(String.format(Locale.US, "%.02f", highestHeatScore));
            viewHolder.highestHeatScore.setVisibility(View.VISIBLE);
            viewHolder.highestHeatScoreLabel.setText(R.string.event_max_heat_score);
        }
        else if (!round.isOver() && round.isActiveRoundWithHeats()) {
            // show the UPCOMING label
            viewHolder.highestHeatScoreLabel.setText(R.string.event_round_heat_header_upcoming);
            viewHolder.highestHeatScoreLabel.setVisibility(View.VISIBLE);
            viewHolder.highestHeatScore.setVisibility(View.GONE);
        }
        else {
            // Hiding both views here matters because a recycled row may still show a previous
            // round's score.
            viewHolder.highestHeatScore.setVisibility(View.GONE);
            viewHolder.highestHeatScoreLabel.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the forecast card's image and two text lines in the row's tag.
     */
    private class ForecastViewHolder {
        SlyImageView image;
        SlyTextView title;
        SlyTextView subtitle;
    }

    /**
     * Builds the single forecast card row; listeners are attached only when a view is first
     * inflated, and recycled views keep them.
     */
    private View createForecastView(View convertView, ViewGroup parent) {
        ForecastViewHolder viewHolder;

        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listview_item_event_forecast, parent, false);

            viewHolder = new ForecastViewHolder();
            viewHolder.image = (SlyImageView) convertView.findViewById(R.id.forecast_image);
            viewHolder.title = (SlyTextView) convertView.findViewById(R.id.forecast_title);
            viewHolder.subtitle = (SlyTextView) convertView.findViewById(R.id.forecast_subtitle);

            convertView.setTag(viewHolder);

            // The see-forecast button is optional in the layout, so it is wired only when found;
            // the image is always wired.
            View mSeeForecast = convertView.findViewById(R.id.see_forecast_button);
            if (mSeeForecast != null) mSeeForecast.setOnClickListener(forecastClickListener);

            viewHolder.image.setOnClickListener(forecastClickListener);
        } else {
            viewHolder = (ForecastViewHolder) convertView.getTag();
        }

        // bind the forecast
        if (event != null  && event.isFinished()) {
            // The card is filled only when event is set and isFinished() is true; otherwise a
            // recycled card keeps its old content.
            EventSchedule forecast = new EventSchedule(event.getId());
            viewHolder.image.setImageUrl(forecast.getDateLabel(), ImageCaches.getImageLoader(context));
            viewHolder.title.setText(forecast.getRange());
            Date date = forecast.getDate();

            if (date != null) {
                // Formats with the device locale as a full weekday and month name, then passes the
                // text through DateTextFormatter before showing it on one line.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
                String dateText = sdf.format(date);
                dateText = DateTextFormatter.format(dateText);
                viewHolder.subtitle.setText(dateText);
                viewHolder.subtitle.setLines(1);
            }
        }

        return convertView;
    }

    /**
     * Reuses convertView only when its id is the finished heat header root; any other recycled
     * header view is replaced by a fresh inflate.
     */
    private View createFinishedHeatHeaderView(View convertView, ViewGroup parent) {

        if (convertView == null || convertView.getId() != R.id.listview_item_event_finished_heat_header) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_event_finished_heat_header, parent, false);

        }
        return convertView;
    }

    /**
     * Uses the plain header style with the upper-cased forecast title and an empty right text.
     */
    private View createForecastHeader(View convertView, ViewGroup parent) {
        return createHeader(convertView, false, parent, this.context.getResources().getString(R.string.event_forecast).toUpperCase(), "");
    }

    /**
     * Shared header builder: fullBleedHeader picks between two layouts, and convertView is reused
     * only when its root id matches the chosen layout.
     */
    private View createHeader(View convertView, boolean fullBleedHeader, ViewGroup parent, String leftText, String rightText) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (fullBleedHeader) {

            if (convertView == null || convertView.getId() != R.id.header_container) {

                convertView = inflater.inflate(R.layout.listview_header_full_bleed, parent, false);
            }
        } else {

            if (convertView == null || convertView.getId() != R.id.listview_header) {

                convertView = inflater.inflate(R.layout.listview_header, parent, false);
            }
        }

        // bind data
        ((TextView) convertView.findViewById(R.id.header_text_left)).setText(leftText);

        // A null right text leaves the right label untouched; a non-null one is shown only when
        // the event format is not FINALS, which also requires event to be set.
        if (rightText != null) {
            if (!EventFormat.FINALS.equals(event.getFormat())) {
                TextView rightTextView = (TextView) convertView.findViewById(R.id.header_text_right);
                rightTextView.setText(rightText);
                rightTextView.setVisibility(View.VISIBLE);
            }
        }

        // Both header layouts must contain a header_container view, because its background is
        // always set here.
        convertView.findViewById(R.id.header_container).setBackgroundColor(
            this.context.getResources().getColor(R.color.asp_white_background));

        return convertView;
    }


    /**
     * Opens one video or article through its id and key art URL, always pushing on the activity.
     */
    private void openContentDetail(Content content) {

        Bundle args = new Bundle();
        args.putString("contentId", content.getId());
        args.putString("keyArtUrl", content.getKeyArt());

        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        ((SingleActivity) context).pushFragment(fragment);
    }

    /**
     * Creates the banner ad view lazily, once an ad unit id has been set.
     *
     * @return the ad view, or null while no ad unit id is set
     */
    public WslAdView getAdView() {
        if (adView == null && adUnitId != null) {
            adView = AdTags.createAdView(context, AdSize.BANNER, "top", adUnitId);
            // Padding is set only once, at creation.
            adView.setAdPadding(8);
        }
        return adView;
    }


    /**
     * Tablets showing an event without a live broadcast use the no-video margin; every other case
     * uses the video margin. The first result is kept, so a later event change does not update it.
     */
    public int getHorizontalMargin() {
        if (horizontalMargin == null) {
            if (UiUtils.isTablet(context) && !event.isLiveBroadcast()) {
                horizontalMargin = Math.round(context.getResources().
                    getDimension(R.dimen.event_content_horizontal_margin_novideo));
            }
            else {
                horizontalMargin = Math.round(context.getResources().
                    getDimension(R.dimen.event_content_horizontal_margin_video));
            }
        }
        return horizontalMargin;
    }

    /**
     * Inflates a new divider each call, without reusing a view.
     */
    protected View createEventDividerView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.listview_header_event_divider, parent, false);
        return v;
    }

    /**
     * Also used as the fallback view for the ad group and as the key art spacer.
     */
    protected View createEmptyHeaderView(ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.listview_header_empty, parent, false);
        return v;
    }


    /**
     * Returns the number of heat rows for a heat section (1, 7 or 8), chosen by event status;
     * sections 1 and 7 read heats[0], any other type reads heats[1].
     */
    public int getChildCountForType(int groupType) {

        EventStatus eventStatus = event.getStatus();
        Round heat;

        // For OVER and STANDBY the count is the chosen heat's athlete count; an empty heats list
        // yields 0.
        if (EventStatus.OVER.equals(eventStatus) || EventStatus.STANDBY.equals(eventStatus)) {

            // With a single heat, a section 8 lookup would need heats[1]; setEvent adds section 8
            // only when there are at least two heats.
            if (heats.size() > 0) {
                if (groupType == 1 || groupType == 7)
                    heat = heats.get(0);
                else
                    heat = heats.get(1);

                AspApplication.logInfo(TAG, "getChildrenCount: over returning: " + heat.getCount());

                return heat.getAthletes().size();
            } else
                return 0;

        } else if (EventStatus.UPCOMING.equals(eventStatus)) {
            // clear the old values
            upcomingChildPositions.clear();
            // UPCOMING ignores groupType and counts athletes across every heat, e.g. heats with 2
            // and 3 athletes give 5 rows mapped to (0,0), (0,1), (1,0), (1,1), (1,2).
            int totalCount = 0;

            // 'first' is the index in heats, 'second' the athlete index within that heat
            int roundIndex = 0;
            // Rebuilding here keeps the position list in step with the row count just returned to
            // the list view.
            for (Round round : heats) {
                int heatsInRound = round.getAthletes().size();

                totalCount += heatsInRound;

                int heatIndex = 0;
                for (int i=0; i<heatsInRound; i++) {
                    Pair<Integer, Integer> heatPosition = new Pair<>(roundIndex, heatIndex++);
                    upcomingChildPositions.add(heatPosition);
                }
                roundIndex++;
            }
            AspApplication.logInfo(TAG, "getChildrenCount: returning: " + totalCount);
            return totalCount;

        } else if (EventStatus.ON.equals(eventStatus)) {

            // ON uses the heat's getCount() rather than its athlete list size.
            if (heats.size() > 0) {
                if (groupType == 1 || groupType == 7)
                    heat = heats.get(0);
                else
                    heat = heats.get(1);

                return heat.getCount();
            } else
                return 0;
        }

        // Any other status shows no heat rows.
        return 0;
    }

    /**
     * Builds one heat row, choosing between an athlete scores row and a heat draw row by event
     * status; returns null for any status not handled.
     */
    public View getChildViewForType(int groupType, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {

        View v = null;

        EventStatus eventStatus = event.getStatus();
        // OVER rows show scored athletes and open wave scores on tap; the heat is picked by the
        // same groupType rule as the counts.
        if (EventStatus.OVER.equals(eventStatus)) {

            Round heat;
            if (groupType == 1 || groupType == 7)
                heat = heats.get(0);
            else
                heat = heats.get(1);

            Athlete champ = heat.getAthletes().get(childPosition);

            v = EventViews.getAthleteScoresView(event, heat, champ, heatViewState, createWaveScoresListener(heat, champ),
                    isLastChild, true, false, context, convertView, parent, true);
        } else if (EventStatus.STANDBY.equals(eventStatus)) {

            // STANDBY rows show the draw, with only the first athlete flagged as the first row.
            Round heat = null;
            if (groupType == 1 || groupType == 7)
                heat = heats.get(0);
            else
                heat = heats.get(1);

            Athlete athlete = heat.getAthletes().get(childPosition);
            // The first-row flag is true only for child 0.
            int scorePosition = childPosition;
            v = EventViews.getHeatDrawView(heat, athlete, scorePosition == 0, false, context, convertView,
                    parent);

        } else if (EventStatus.UPCOMING.equals(eventStatus)) {
            // This relies on upcomingChildPositions having been filled by getChildCountForType.
            // 'first' indexes event.getCurrentHeat().getRounds() here, not the heats field.
            Pair<Integer, Integer> childPositions = upcomingChildPositions.get(childPosition);
            // The pair's first value indexes the current heat's round list, and the second picks
            // the athlete within it.
            Round heat = event.getCurrentHeat().getRounds().get(childPositions.first);
            // A slot beyond the round's athlete list gives a null athlete, which the draw view
            // then receives.
            Athlete athlete = heat.getAthletes().size() > childPositions.second? heat.getAthletes().get(childPositions.second): null;
            int scorePosition = childPositions.second;
            // The top flag is set only for the first athlete of rounds after the first; round 0
            // never gets it.
            boolean isTopScore = childPositions.first > 0 && scorePosition == 0;

            v = EventViews.getHeatDrawView(heat, athlete, scorePosition == 0, isTopScore, context, convertView, parent);

        } else if (EventStatus.ON.equals(eventStatus)) {

            Round heat = null;
            if (groupType == 1 || groupType == 7)
                heat = heats.get(0);
            else
                heat = heats.get(1);

            AspApplication.logInfo(TAG, "heat: " + heat.getName());

            Athlete athlete = heat.getAthletes().get(childPosition);

            // During ON, a complete heat shows scores with a tap handler, while an incomplete one
            // shows the draw.
            if (heat.isComplete()) {

                AspApplication.logInfo(TAG, "heat: " + heat.getName() + " is live");
                v = EventViews.getAthleteScoresView(event, heat, athlete, heatViewState, createWaveScoresListener(heat, athlete),
                        isLastChild, true, false, context, convertView, parent, true);

            } else {

                AspApplication.logInfo(TAG, "heat: " + heat.getName() + " NOT live");
                v = EventViews.getHeatDrawView(heat, athlete, childPosition == 0, false, context, convertView,
                        parent);
            }
        }

        return v;
    }

    /**
     * A scored athlete row opens the judges' scores of the athlete's best wave in that heat; a row
     * without waves opens nothing.
     */
    private View.OnClickListener createWaveScoresListener(Round heat, Athlete athlete) {
        return v -> {
            AthleteProfile best = null;
            // Picks the highest scored wave; waves with a null score are skipped, and a strict
            // greater-than keeps the earlier wave on a tie. Scores 5.5, null, 7.2 select the 7.2
            // wave.
            for (AthleteProfile wave : (List<AthleteProfile>) heat.getEntries(athlete.getId())) {
                Float score = wave.getScore();
                if (score != null && (best == null || score > best.getScore())) {
                    best = wave;
                }
            }
            // Every wave unscored, or no waves at all, leaves best null and the tap does nothing.
            if (best == null) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("waveId", best.getWaveId());
            args.putString("athleteFirstName", athlete.getFirstName());
            args.putString("athleteImageUrl", athlete.getHeadshotUrl());
            args.putInt("heatNumber", heat.getRank());
            String singlet = heat.getLowerValue(athlete.getId());
            // Sends 0 when the heat has no lower value for the athlete, otherwise the colour
            // resource looked up for it.
            args.putInt("athleteSingletId", singlet == null ? 0 : EventViews.getScoreCache().getColorRes(singlet));
            WaveScoresFragment fragment = new WaveScoresFragment();
            fragment.setArguments(args);
            ((SingleActivity) v.getContext()).showFragment(fragment);
        };
    }

    /**
     * The adapter builds views from its own fields, so it hands out no child objects.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * The id is the decimal digits of both positions joined, e.g. group 3, child 12 gives 312.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Integer.parseInt(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    /**
     * Child view type codes returned by getChildType, numbered 0 to 7 to match getChildTypeCount;
     * they are not section codes.
     */
    private static final int ITEM_TYPE_FINISHED_EVENT = 0;
    private static final int ITEM_TYPE_HEAT_LIVE = 1;
    private static final int ITEM_TYPE_HEAT_UPCOMING = 2;
    private static final int ITEM_TYPE_ROUND_RESULT = 3;
    private static final int ITEM_TYPE_VIDEOS = 4;
    private static final int ITEM_TYPE_NEWS = 5;
    private static final int ITEM_TYPE_ADVERT = 6;
    private static final int ITEM_TYPE_FORECAST = 7;

    /**
     * Maps a child's section code to a view type so the list recycles rows only between matching
     * layouts.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        int groupType = groupTypes.get(groupPosition);
        EventStatus eventStatus = event.getStatus();
        Round heat;

        // Heat sections return the live type when the event is OVER, or during ON when the
        // selected heat is complete; all other cases use the upcoming type.
        if (groupType == 1 || groupType == 7 || groupType == 8) {

            if(EventStatus.OVER.equals(eventStatus)) {
                return ITEM_TYPE_HEAT_LIVE;
            } else if (EventStatus.ON.equals(eventStatus)) {

                if (groupType == 1 || groupType == 7)
                    heat = heats.get(0);
                else
                    heat = heats.get(1);

                if (heat.isComplete())
                    return ITEM_TYPE_HEAT_LIVE;

                return ITEM_TYPE_HEAT_UPCOMING;
            }
            // STANDBY, UPCOMING and any other status fall through to the upcoming row type.
            return ITEM_TYPE_HEAT_UPCOMING;

        } else if (groupType == 2)
            return ITEM_TYPE_ROUND_RESULT;
        else if (groupType == 3)
            return ITEM_TYPE_VIDEOS;
        else if (groupType == 4)
            return ITEM_TYPE_NEWS;
        else if (groupType == 0)
            return ITEM_TYPE_FINISHED_EVENT;
        else if (groupType == 9)
            return ITEM_TYPE_FORECAST;

        // Section 6 and any unmatched code use the advert type.
        return ITEM_TYPE_ADVERT;
    }

    /**
     * Equals the count of ITEM_TYPE constants, 0 through 7.
     */
    @Override
    public int getChildTypeCount() {
        return 8;
    }

    /**
     * Dispatches on the section code of the group; each branch returns a bound view, and an
     * unknown code returns convertView unchanged.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        // v starts as convertView so the default branch returns whatever view was passed in.
        View v = convertView;
        int groupType = groupTypes.get(groupPosition);
        long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        ((ExpandableListView) parent).getFlatListPosition(packedPosition);
        switch (groupType) {

            case 3: // videos
            {

                Content content = videos.get(childPosition);
                // Marks the last card and shows a more link only when the event reports more
                // videos than the loaded list holds, e.g. 12 reported with 5 loaded.
                boolean isLast = childPosition == videos.size() - 1;
                int totalCount = event.getVideoCount(AspApplication.getInstance().getAppComponent()).intValue();
                // The card binder supplies the more-link container used below, which gets the same
                // white background as the card.
                boolean showMore = totalCount > videos.size();
                v = ContentCardBinder.bindVideoCard(content, isLast, showMore,
                        false, moreVideosClickListener, context, convertView, parent);

                View container = v.findViewById(R.id.content_container);
                container.setBackgroundColor(this.context.getResources().getColor(R.color.asp_white_background));
                View moreContainer = v.findViewById(R.id.content_photo_more_container);
                moreContainer.setBackgroundColor(this.context.getResources().getColor(R.color.asp_white_background));

            }
            break;

            case 4: { // news
                boolean showMoreLink;
                Content content = news.get(childPosition);
                boolean isLast = childPosition == news.size() - 1;
                int totalCount = event.getArticleCount(AspApplication.getInstance().getAppComponent()).intValue();

                showMoreLink = totalCount > news.size();
                v = ContentCardBinder.bindArticleCard(content, isLast, showMoreLink,
                        moreNewsClickListener, context, convertView, parent);
                View moreContainer = v.findViewById(R.id.content_photo_more_container);
                moreContainer.setBackgroundColor(this.context.getResources().getColor(R.color.asp_white_background));

            }
            break;

            case 2:
                v = createRoundResultView(childPosition, convertView, parent);
                break;

            case 8: // heats
            case 1:
            case 7: {
                v = this.getChildViewForType(groupType, childPosition, isLastChild, convertView, parent);
            }
            break;

            case 0:
                v = getKeyArtView(parent);
                break;

            case 9:
                v = createForecastView(convertView, parent);
                break;

            case 5: // photos
            {
                // Photos are laid out in rows, so the last-row check compares with the row count
                // derived from the photo count, not with the photo count itself.
                boolean isLast = childPosition == ContentCardBinder.getPhotoRowCount(photos.size()) - 1;
                int totalCount = event.getPhotoCount(AspApplication.getInstance().getAppComponent()).intValue();

                boolean showMore = totalCount > photos.size();
                v = ContentCardBinder.bindPhotoRow(photos, childPosition, 0, isLast, showMore,
                        photoClickListener, morePhotosClickListener, context, convertView, parent);
                v.setBackgroundColor(this.context.getResources().getColor(R.color.asp_white_background));
                View moreContainer = v.findViewById(R.id.content_photo_more_container);
                moreContainer.setBackgroundColor(this.context.getResources().getColor(R.color.asp_white_background));
            }
            break;

            default:
                break;
        }

        return v;
    }

    /**
     * Row count per section; it also triggers the UPCOMING position rebuild through
     * getChildCountForType for heat sections.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        AspApplication.logInfo(TAG, "getChildrenCount: " + groupPosition);

        EventStatus eventStatus = event.getStatus();

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {
            case 0: // black key art space
                return 1;

            case 1: // heats
            {
                return getChildCountForType(groupType);
            }

            // Event progress: while UPCOMING it shows one row only if the first entry has
            // sub-rounds; otherwise one row per Heat2.
            case 2:
                if (rounds.size() > 0 && EventStatus.UPCOMING.equals(eventStatus)) {
                    if ((rounds.get(0)).getRounds().size() > 0)
                        return 1;
                    else
                        return 0;
                } else {
                    AspApplication.logInfo(TAG, "getChildrenCount: event progress: " + (rounds != null ? rounds.size() : 0));
                }
                // For any status other than UPCOMING, or an UPCOMING event with no rounds, this
                // gives one row per entry in rounds.
                return rounds != null ? rounds.size() : 0;

            case 7:
            case 8:
            {
                return getChildCountForType(groupType);
            }

            case 3:

                return videos != null ? videos.size() : 0;

            case 4:

                return news != null ? news.size() : 0;

            case 5:
                int photoCount = photos != null ? photos.size() : 0;

                AspApplication.logInfo(TAG, "getChildrenCount (photos): returning:" + ContentCardBinder.getPhotoRowCount(photoCount));

                // Photos are grouped into rows by ContentCardBinder, so the child count is rows,
                // not photos.
                return ContentCardBinder.getPhotoRowCount(photoCount);
            case 9:  // forecast

                return 1; // just one row in the group
        }

        return 0;
    }

    /**
     * Group headers are built from the section code alone, so no group object is exposed.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupTypes.size();
    }

    /**
     * The position doubles as the id, which is why hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Maps section codes to header view types: 2 gives 3, 6 gives 6, 3 to 5 give 4, 7 and 8 give
     * 2, 0 gives 5, 9 gives 9, and section 1 depends on status.
     */
    @Override
    public int getGroupType(int groupPosition) {
        int type = 0;

        EventStatus eventStatus = event.getStatus();
        int headerType = groupTypes.get(groupPosition);

        switch (headerType) {
            case 2: // "Event Progress" header
                type = 3;
                break;

            case 6: // ad
                type = 6;
                break;

            case 1: // header used for UPCOMING status and LIVE status finalists

                if (EventStatus.OVER.equals(eventStatus)) {
                    type = 0; // Heat Finished Header
                } else if (EventStatus.STANDBY.equals(eventStatus) || EventStatus.UPCOMING.equals(eventStatus)) {
                    type = 1; // Event divider + title heading UPCOMING/UPCOMING FINALISTS
                } else {
                    type = 2; // Live heats header
                }

                break;

            case 3: // videos header
            case 4: // news header
            case 5: // photos header
                type = 4;
                break;

            case 7:
            case 8:
                type = 2;
                break;

            case 0:
                type = 5;
                break;

            case 9:
                type = 9;
                break;

            default:
                // An unknown section code falls back to its group position as the type.
                type = groupPosition;
                break;
        }

        return type;
    }

    @Override
    public int getGroupTypeCount() {
        return 8;
    }

    /**
     * Ids come from positions, so they shift whenever setEvent rebuilds the sections.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds each group header by section code; every branch returns, and an unknown code returns
     * null.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Resources res = this.context.getResources();
        EventStatus eventStatus = event.getStatus();
        int groupType = groupTypes.get(groupPosition);
        String text = "";

        switch (groupType) {

            // The key art section's header is an invisible empty view, made invisible only when
            // newly created.
            case 0:
                if (convertView == null) {
                    convertView = createEmptyHeaderView(parent);
                    convertView.setVisibility(View.INVISIBLE);
                }
                return convertView;

            case 1: // "HEAT FINISHED" Header

            {

                // OVER shows the finished heat header, with the first heat's score under the
                // average label when present.
                if (EventStatus.OVER.equals(eventStatus)) {

                    convertView = createFinishedHeatHeaderView(convertView, parent);

                    if (heats.size() > 0) {
                        Round round = heats.get(0);

                        if (round != null) {
                            // INVISIBLE rather than GONE keeps the score's space in the header
                            // when there is no score.
                            View averageScoreDescription =
                                    convertView.findViewById(R.id.event_finished_heat_avg_wave_score_description);
                            TextView averageScoreTextView =
                                    (TextView) convertView.findViewById(R.id.event_finished_heat_avg_wave_score);

                            // Show average score for finished heat if event is over
                            if (round.getScore() != null) {
                                averageScoreTextView.setText(String.format(Locale.US, "%.02f", round.getScore()));
                                averageScoreTextView.setVisibility(View.VISIBLE);
                                averageScoreDescription.setVisibility(View.VISIBLE);
                            }
                            else {
                                averageScoreDescription.setVisibility(View.INVISIBLE);
                                averageScoreTextView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    (convertView.findViewById(R.id.header_divider)).setVisibility(View.GONE);
                    (convertView.findViewById(R.id.header_container)).setBackgroundColor(this.context.getResources().getColor(R.color.white_100));
                    (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.VISIBLE);

                } else if (EventStatus.STANDBY.equals(eventStatus)) {

                    // STANDBY titles the header with the current heat's upper-cased round name, or
                    // blank when there is none.
                    String res_text = res.getString(R.string.event_header_current_scores_left_standby);
                    Heat2 round = event.getCurrentHeat();

                    convertView =
                            createHeader(convertView, false, parent, round != null ? round.getRoundName().toUpperCase() : "", res_text);
                    (convertView.findViewById(R.id.header_divider)).setVisibility(View.GONE);
                    (convertView.findViewById(R.id.header_container)).setBackgroundColor(this.context.getResources().getColor(R.color.white_100));
                    (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.GONE);

                } else if (EventStatus.UPCOMING.equals(eventStatus)) {

                    Heat2 roundTitleHeading = event.getCurrentHeat();
                    String res_text = res.getString(R.string.event_header_current_scores_left_upcoming);

                    convertView =
                            createHeader(convertView, false, parent, roundTitleHeading.getRoundName().toUpperCase(), res_text);
                    (convertView.findViewById(R.id.header_divider)).setVisibility(View.GONE);
                    (convertView.findViewById(R.id.header_container)).setBackgroundColor(this.context.getResources().getColor(R.color.white_100));
                    (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.VISIBLE);
                } else {
                    // ribbon divider
                    convertView = createEventDividerView(parent);
                    (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.VISIBLE);
                }

                return convertView;
            }

            case 6:
                // The ad view exists only once the ad unit id is set; until then the group shows
                // an empty header, since a group must have a view.
                convertView = getAdView();
                return convertView != null ? convertView : createEmptyHeaderView(parent);

            // Event progress uses the full-bleed header, titled results when OVER and event
            // progress otherwise.
            case 2: // "Event Progress" header

                text = res.getString(R.string.event_header_event_progress);

                convertView = createHeader(convertView, true, parent,
                        EventStatus.OVER.equals(eventStatus) ? res.getString(R.string.event_header_results) : text, null);

                // While UPCOMING the header is hidden when the first round has no sub-rounds,
                // matching the zero row count for that case.
                if (EventStatus.UPCOMING.equals(eventStatus)) {
                    if ((rounds.get(0)).getRounds().size() > 0)
                        convertView.setVisibility(View.VISIBLE);
                    else
                        convertView.setVisibility(View.GONE);
                }

                return convertView;

            case 3: // CONTENT (Videos) Header
                text = res.getString(R.string.event_header_videos);
                convertView = createHeader(convertView, true, parent, text, null);

                // An empty list hides the header; the view is not made visible again here for a
                // later non-empty list.
                if (videos.size() == 0)
                    convertView.setVisibility(View.GONE);

                return convertView;

            case 4: // CONTENT (News) Header
                text = res.getString(R.string.event_header_news);
                convertView = createHeader(convertView, true, parent, text, null);

                if (news.size() == 0)
                    convertView.setVisibility(View.GONE);

                return convertView;
            case 5: // CONTENT (Photos) Header
                text = res.getString(R.string.event_header_photos);
                convertView = createHeader(convertView, true, parent, text, null);

                if (photos.size() == 0)
                    convertView.setVisibility(View.GONE);

                return convertView;

            // First live heat header: a single heat, or two heats sharing a heat id, shows "heat
            // N"; otherwise it shows the round short name plus the heat number.
            case 7: // ongoing heat results Header
            {
                Round round = null;

                if (heats.size() > 0) {
                    round = heats.get(0);

                    // heats.size() <= 1 is tested first, so heats[1] is read only when it exists.
                    if (heats.size() <= 1 || heats.get(1).getHeatId().equals(round.getHeatId())) {
                        text = String.format(Locale.US, context.getString(R.string.event_round_heat_header_heat), round.getNumber());
                    } else {
                        // A Heat2 built from the round's heat id supplies the round short name.
                        Heat2 heat = new Heat2(round.getHeatId());
                        text = String.format(Locale.US, context.getString(R.string.event_ribbon_status_on_round_heat),
                                heat.getRoundShortName(), round.getNumber());
                    }
                }

                convertView = createHeader(convertView, false, parent, text, null);
                (convertView.findViewById(R.id.header_divider)).setVisibility(View.GONE);
                (convertView.findViewById(R.id.header_container)).setBackgroundColor(this.context.getResources().getColor(R.color.white_100));
                (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.VISIBLE);

                return convertView;
            }

            // Second live heat header; it reads heats[1], which setEvent guarantees by adding
            // section 8 only when there are at least two heats.
            case 8: // heat header
            {
                Round round = null;

                if (heats.size() > 0) {
                    round = heats.get(1);

                    // Differing heat ids add the round short name; matching ones show only the
                    // heat number.
                    if (!heats.get(0).getHeatId().equals(round.getHeatId())) {
                        Heat2 heat = new Heat2(round.getHeatId());
                        text = String.format(Locale.US, context.getString(R.string.event_ribbon_status_on_round_heat),
                                heat.getRoundShortName(), round.getNumber());
                    } else
                        text = String.format(Locale.US, context.getString(R.string.event_round_heat_header_heat), round.getNumber());

                }

                convertView = createHeader(convertView, false, parent, text, null);
                (convertView.findViewById(R.id.header_divider)).setVisibility(View.VISIBLE);
                (convertView.findViewById(R.id.header_container)).setBackgroundColor(this.context.getResources().getColor(R.color.white_100));
                (convertView.findViewById(R.id.event_ribbon_divider)).setVisibility(View.GONE);

                return convertView;
            }

            case 9:
                return createForecastHeader(convertView, parent);

            default:
                return null;
        }
    }

    /**
     * All rows report selectable so that onChildClick is called; rows that have no action simply
     * return false there.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One spacer view is created and reused for the key art section's only row.
     */
    protected View getKeyArtView(ViewGroup parent) {
        if (keyArtView == null) {
            keyArtView = createEmptyHeaderView(parent);
            keyArtView.setBackgroundColor(0);
        }
        // The height is reapplied on every call, so a later setKeyArtHeight takes effect when the
        // row is next requested.
        keyArtView.getLayoutParams().height = keyArtHeight;
        return keyArtView;
    }

    /**
     * Does nothing while no ad unit id is set; otherwise creates the ad view if needed and
     * refreshes it.
     */
    public void refreshAd() {
        WslAdView croutonAdView = getAdView();
        if (croutonAdView != null) {
            croutonAdView.refresh();
        }
    }

    /**
     * Must be called before the ad group is first shown, or the group draws an empty header.
     */
    public void setAdUnitId(String thisAdUnitId) {
        this.adUnitId = thisAdUnitId;
    }

    /**
     * Returns true when the tap was handled: videos and news open the item, and event progress
     * rows are always consumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {

        int type = groupTypes.get(groupPosition);

        switch (type) {

            case 3:
                Content content = videos.get(childPosition);
                openContentDetail(content);
                return true;

            case 4:
                content = news.get(childPosition);
                openContentDetail(content);
                return true;

            // The round screen opens only for rows EventViews marks as navigable; other rows are
            // still reported handled.
            case 2: // round categories

                Heat2 heat = rounds.get(childPosition);

                if (EventViews.isRoundNavigable(heat)) {
                    Bundle args = new Bundle();
                    args.putString("eventId", event.getId());
                    args.putString("roundId", heat.getKey());
                    EventRoundFragment fragment = new EventRoundFragment();
                    fragment.setArguments(args);


                    if (fragmentOpener != null) {
                        fragmentOpener.showFragment(fragment, context.getString(R.string.event_header_event_progress));
                    } else {
                        ((SingleActivity) context).pushFragment(fragment);
                    }
                }

                return true;

            default:
                // no action for a click
                break;
        }

        // Heat, media header, photo, ad, key art and forecast rows fall through here, since their
        // own views handle any taps.
        return false;
    }

    public void setFragmentOpener(FragmentOpener fragmentOpener) {
        this.fragmentOpener = fragmentOpener;
    }

    /**
     * Replaces the event and rebuilds every section from it; it does not notify the list, so the
     * caller must refresh the view.
     */
    public void setEvent(Event event) {
        // Locking on the adapter keeps two setEvent calls from interleaving their list rebuilds.
        synchronized (this) {        
            this.event = event;
            videos = event.getVideos(AspApplication.getInstance().getAppComponent());
            news = this.event.getArticles(AspApplication.getInstance().getAppComponent());
            photos = this.event.getPhotos(AspApplication.getInstance().getAppComponent());                
        
            // groupTypes must be cleared before new codes are added, or sections from the previous
            // event would remain.
            rounds.clear();
            groupTypes.clear();

            // The naming crosses over: heats holds event.getRounds() and rounds holds
            // event.getHeats().
            this.heats = this.event.getRounds();
           
            this.event.fillAnalyticsBundle(savedState);

            // Example order: not compact, ON with two heats, three progress entries and no media
            // gives [0, 6, 7, 8, 2].
            if (!compact)
                groupTypes.add(Integer.valueOf(0)); // event key art
            
            // The ad section is always present, even before an ad unit id exists.
            groupTypes.add(Integer.valueOf(6)); // advert View (at top)

            rounds = this.event.getHeats();
            EventStatus eventStatus = this.event.getStatus();

            // Two or more heats get the paired live sections 7 and 8; otherwise section 1 is added
            // for UPCOMING, STANDBY or OVER only when the first heat has athletes, and always for
            // other statuses.
            if (this.heats != null && this.heats.size() > 1) {
                groupTypes.add(Integer.valueOf(7)); // ongoing heat results Header
                groupTypes.add(Integer.valueOf(8)); // heat Header
            } else {
                if (EventStatus.UPCOMING.equals(eventStatus) || EventStatus.STANDBY.equals(eventStatus)
                        || EventStatus.OVER.equals(eventStatus)) {
                    if (heats != null && heats.size() > 0) {
                        Round round = heats.get(0);

                        if (round != null && round.getAthletes().size() > 0) { // only when the first heat has athletes
                            groupTypes.add(1); // Event info  + heat finished Header
                        }
                    }
                } else {
                    groupTypes.add(1); // Event info  + heat finished Header
                }
            }

            // Event progress appears whenever getHeats returned any entry.
            if (rounds.size() > 0) {
                AspApplication.logInfo(TAG, "ADDING EVENT PROGRESS");
                groupTypes.add(2); // event progress Header
            }
            // forecast group
            if (this.event.isFinished() && (EventStatus.UPCOMING.equals(eventStatus) || EventStatus.STANDBY.equals(eventStatus) || EventStatus.ON
                .equals(eventStatus))) {

                // The forecast section needs isFinished() true and a status of UPCOMING, STANDBY
                // or ON; OVER events never get it.
                groupTypes.add(9);
            }

            // Each media section needs a non-empty list and a non-compact adapter.
            if (videos.size() > 0 && !compact) groupTypes.add(3); // Videos Header

            if (news.size() > 0 && !compact) groupTypes.add(4); // news header

            if (photos.size() > 0 && !compact) groupTypes.add(5); // Para Titulo de photos

            AspApplication.logInfo(TAG, "Number of groups: " + groupTypes.size());
        }
    }

    /**
     * Only stores the height; getKeyArtView applies it the next time the row is built.
     */
    public void setKeyArtHeight(int height) {
        AspApplication.logInfo(TAG, "key art height now is: " + height);
        keyArtHeight = height;
    }
}
