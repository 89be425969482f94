/*
 * Drives an expandable list for an athlete page by turning one athlete into a flat list of integer
 * row types and building each group and child view from that list. bind() loads the athlete's
 * results, videos, articles and photos, then fills rowTypes plus the two position-to-Tour maps for
 * the per-tour year headers and event lists. getGroupView, getChildView and getChildrenCount then
 * switch on rowTypes at a given group position to pick the layout and data. Click listeners push
 * fragments onto the hosting SingleActivity. The inline video player and the banner ad view are
 * kept in fields so they outlive recycled rows and can be fetched by callers.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.ImageCaches;
import analytics.ServiceDataLoader;

import app.common.UiUtils;

import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.content.Tour;

import app.fragments.AthleteYearEventsFragment;
import app.fragments.CollectionFragment;
import app.fragments.ContentArticlesFragment;
import app.fragments.PhotosFragment;
import app.fragments.VideosFragment;

import app.ui2.AdTags;
import app.ui2.AthleteViews;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;

import player.VideoPlayer;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row type codes used throughout: 0 tour year header, 1 that tour's event results, 2 videos, 3
 * articles, 4 photo rows, 5 profile, 6 winnings, 7 inline video player, 8 banner ad. Nothing here
 * works until bind() has set athlete, and the hosting context must be a SingleActivity because
 * every listener casts it to push fragments.
 */
public class AthleteDetailAdapter extends BaseExpandableListAdapter {
    protected final static String TAG = "b";

    protected Context context;
    protected String adUnitId;
    protected Athlete athlete;
    /**
     * Events from athlete.getValidEvents for the first year, set in bind() and grouped into
     * eventsByYear.
     */
    protected List seasons;
    /**
     * Maps a tour id string to the List<Event> shown as that tour's children, built by
     * AthleteViews.groupAndSortResults.
     */
    private HashMap eventsByYear;
    /**
     * Tour objects in display order, so the last element marks the final tour section for
     * isLastYear in getChildView.
     */
    protected List years;
    protected List videos;
    /**
     * Totals are counts reported by the data loader, kept apart from the loaded lists so a "more"
     * link can be shown when total exceeds the list size.
     */
    protected int videosTotal = 0;
    protected List news;
    protected int newsTotal = 0;
    protected List photos;
    protected int photosTotal = 0;
    protected VideoPlayer videoPlayer;
    protected WslAdView adView;
    /**
     * Both maps key on group position: yearHeaders holds the Tour for each type-0 group and
     * yearItems the same Tour for the type-1 group right after it.
     */
    protected HashMap yearHeaders = new HashMap();
    protected HashMap yearItems = new HashMap();
    /**
     * One Integer row type per group, in display order; its size is the group count.
     */
    protected List rowTypes = new ArrayList();

    /**
     * Stores only the context and ad unit id; the row model stays empty until bind() runs.
     */
    public AthleteDetailAdapter(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Opens the per-year event list for this athlete and is handed to
     * EventViews.getAthleteResultView for result rows.
     */
    protected View.OnClickListener yearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must be an Integer year, or the cast fails.
            Integer year = (Integer) view.getTag();
            Bundle args = new Bundle();
            args.putString("athleteId", athlete.getId());
            args.putInt("year", year);
            AthleteYearEventsFragment f = new AthleteYearEventsFragment();
            f.setArguments(args);
            ((SingleActivity) context).pushFragment(f);
        }
    };

    /**
     * Opens the athlete photo collection at the tapped photo; the clicked view's tag must be a
     * Content item.
     */
    protected View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String id = ((Content)view.getTag()).getId();

            // position of the last photo with this id, 0 if none
            int position = 0;
            for (int i = 0; i < photos.size(); i++) {
                if (((Content)photos.get(i)).getId().equals(id)) {
                    position = i;
                }
            }

            CollectionFragment f = new CollectionFragment();
            Bundle args = new Bundle();
            // ATHLETE_PHOTOS with the athlete id lets the collection fragment load the same photo
            // set that position indexes into.
            args.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.ATHLETE_PHOTOS);
            args.putString("dataSourceId", athlete.getId());
            args.putInt("currentItemPosition", position);
            f.setArguments(args);
            ((SingleActivity) context).pushFragment(f);
        }
    };

    /**
     * Opens the full video list for this athlete; used as the "more" action on the video cards.
     */
    protected View.OnClickListener videoListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("objectType", Athlete.class.getSimpleName());
            args.putString("objectId", athlete.getId());
            VideosFragment f = new VideosFragment();
            f.setArguments(args);
            ((SingleActivity) context).pushFragment(f);
        }
    };

    /**
     * Opens the full article list for this athlete from the article cards.
     */
    protected View.OnClickListener newsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("objectType", Athlete.class.getSimpleName());
            args.putString("objectId", athlete.getId());
            ContentArticlesFragment f = new ContentArticlesFragment();
            f.setArguments(args);
            ((SingleActivity) context).pushFragment(f);
        }
    };

    /**
     * Despite its name this pushes a PhotosFragment for the athlete; it is passed to bindPhotoRow
     * as the second listener next to photoClickListener.
     */
    protected View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("objectType", Athlete.class.getSimpleName());
            args.putString("objectId", athlete.getId());
            PhotosFragment f = new PhotosFragment();
            f.setArguments(args);
            ((SingleActivity) context).pushFragment(f);
        }
    };

    /**
     * Returns the data item behind a child row, chosen by the group's row type. Types without
     * data, and media types whose list is null, fall through to null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        switch ((int) rowTypes.get(groupPosition)) {
            case 1:
                Tour tour = (Tour) yearItems.get(groupPosition);
                // The tour id keys eventsByYear, so a type-1 group returns the childPosition-th
                // event of that tour.
                List<Event> events = (List<Event>) eventsByYear.get(tour.getId());
                return events.get(childPosition);
            case 2:
                if (videos != null) {
                    return videos.get(childPosition);
                }
                break;
            case 3:
                if (news != null) {
                    return news.get(childPosition);
                }
                break;
            case 4:
                if (photos != null) {
                    return photos.get(childPosition);
                }
                break;
        }

        return null;
    }

    /**
     * Builds the id by joining the decimal digits of both positions, e.g. group 3, child 12 gives
     * "312" and so 312.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Integer.parseInt(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    /**
     * Child views take the same type code as their group, so a recycled child view always comes
     * from a group of the same row type.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return (int) rowTypes.get(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return 8;
    }

    /**
     * Builds a child row for the group's row type, passing convertView to the binders so they can
     * reuse it. Types with no child content fall to the default branch.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        switch (getChildType(groupPosition, childPosition)) {
            case 0:
                // Type-0 children are the results summary for the tour in yearHeaders, using the
                // same first-year fallback as the header.
                Tour yearTour = (Tour) yearHeaders.get(groupPosition);
                Integer year = athlete.getFirstYear();
                if (year == null) {
                    year = Calendar.getInstance().get(Calendar.YEAR);
                }
                v = AthleteViews.createResultsRow(athlete, year, yearTour.getId(), yearTour.getRegionRankingId(year), context, v, parent);
                break;

            case 1:
                Tour tour = (Tour) yearItems.get(groupPosition);

                // True only for the final event of the last tour in years, e.g. with tours [A, B]
                // and B holding 4 events, only B's child 3 qualifies.
                boolean isLastYear = ((Tour) years.get(years.size()-1)).getId().equals(tour.getId())
                        && ((List) eventsByYear.get(tour.getId())).size() == childPosition + 1;
                Event event = ((List<Event>) eventsByYear.get(tour.getId())).get(childPosition);
                v = EventViews.getAthleteResultView(athlete, event, isLastYear, yearClickListener, context, v, parent);
                break;

            case 2:
                Content video = (Content) videos.get(childPosition);
                // Only up to three videos are shown, so with 5 videos the last card is child 2,
                // matching getChildrenCount.
                boolean isLastVideo = childPosition == Math.min(3, videos.size()) - 1;
                // A loaded list shorter than the reported total, e.g. 3 of 10, flags the "more"
                // affordance.
                boolean hasMoreVideos = videosTotal > videos.size();
                v = ContentCardBinder.bindVideoCard(video, isLastVideo, hasMoreVideos, false, videoListClickListener, context, v, parent);
                break;

            case 3:
                Content article = (Content) news.get(childPosition);
                boolean isLastArticle = childPosition == news.size() - 1;
                boolean hasMoreArticles = newsTotal > news.size();
                v = ContentCardBinder.bindArticleCard(article, isLastArticle, hasMoreArticles, newsClickListener, context, v, parent);
                // The article card's background is set after binding each time, so a reused view
                // always gets the white list item background.
                v.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_listview_item_white));
                break;

            case 4:
                List rows = photos;
                // Photos are laid out several per row, so the last row index comes from
                // getPhotoRowCount rather than the photo count.
                boolean isPhotosLastRow = childPosition == ContentCardBinder.getPhotoRowCount(rows.size()) - 1;
                boolean hasMorePhotos = photosTotal > photos.size();
                v = ContentCardBinder.bindPhotoRow(rows, childPosition, 0, isPhotosLastRow, hasMorePhotos, photoClickListener, eventClickListener, context, v, parent);
                break;

            // The single child of the inline video group holds the player view.
            case 7:
                v = getVideoPlayerView(v, parent);
                break;

            // A non-null convertView is returned as is; only a missing one is replaced by the
            // empty layout.
            default:
                if (v == null) {
                    v = getEmptyView(v, parent);
                }
        }

        return v;
    }

    /**
     * Child counts must agree with getChild and getChildView: one for a year header and for the
     * video player, the event count for a tour, at most three videos, every article, and one per
     * photo row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Before bind() there is no athlete, so every group reports no children.
        if (athlete == null) {
            return 0;
        }

        int rowType = (int) rowTypes.get(groupPosition);

        switch (rowType) {
            case 0: return 1;

            case 1:
                Tour tour = (Tour) yearItems.get(groupPosition);
                // A missing tour or an empty events map gives zero children instead of a lookup on
                // null.
                if (tour != null && eventsByYear != null && !eventsByYear.isEmpty()) {
                    return ((List<Event>)eventsByYear.get(tour.getId())).size();
                }
                return 0;

            case 2: return (videos != null) ? Math.min(3, videos.size()) : 0;
            case 3: return (news != null) ? news.size() : 0;
            case 4: return (photos != null) ? ContentCardBinder.getPhotoRowCount(photos.size()) : 0;
            case 7: return 1;

            default: return 0;
        }
    }

    /**
     * Groups carry no data object; everything is resolved by row type and the position maps.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return rowTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return (int) rowTypes.get(groupPosition);
    }

    /**
     * Row types run from 0 to 8, giving nine group view types.
     */
    @Override
    public int getGroupTypeCount() {
        return 9;
    }

    /**
     * Builds the group header for a row type. Several types reuse convertView through the helper
     * methods below.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = null;

        // With no athlete bound, no header is built and null is returned.
        if (athlete == null) {
            return v;
        }

        Resources r = context.getResources();
        int rowType = (int) rowTypes.get(groupPosition);

        switch (rowType) {
            case 0:
                // Uses getFirstYear as the year shown and falls back to the current calendar year when
                // it is null.
                Integer year = athlete.getFirstYear();
                if (year == null) {
                    year = Calendar.getInstance().get(Calendar.YEAR);
                }

                Tour tour = (Tour) yearHeaders.get(groupPosition);
                v = AthleteViews.createTourHeaderRow(context, tour, year, convertView, parent);

                // The divider shows only below the first group, so the top header has no line
                // above it.
                View divider = v.findViewById(R.id.header_divider);
                if (divider != null) {
                    divider.setVisibility(groupPosition > 0 ? View.VISIBLE : View.GONE);
                }
                break;

            // Tour event groups get an empty header, so the events look like a continuation of the
            // year header above.
            case 1:
                v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.listview_header_empty, parent, false);
                break;

            case 2:
                String videosHeading = r.getString(R.string.event_header_videos);
                v = getHeaderView(convertView, parent, videosHeading, null);
                break;

            case 3:
                String newsHeading = r.getString(R.string.event_header_news);
                v = getHeaderView(convertView, parent, newsHeading, null);
                break;

            case 4:
                String photosHeading = r.getString(R.string.event_header_photos);
                v = getHeaderView(convertView, parent, photosHeading, null);
                break;

            case 5:
                v = getProfileView(convertView, parent);
                break;

            case 6:
                v = getWinningsView(convertView, parent);
                break;

            // The inline video group has an empty header; its player is the group's only child.
            case 7:
                v = getEmptyView(convertView, parent);
                break;

            // The header is the adapter's own ad view, created in loadAd(); before that it stays
            // null.
            case 8:
                if (adView != null) {
                    v = adView;
                }
                break;

            default:
                v = getEmptyView(convertView, parent);
        }

        return v;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable because rebinding can give a position a different row type.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds the row model for an athlete. Here the String parameter context shadows the Context
     * field and holds a tour id or tour alias to put first. Group positions are counted as rows
     * are added so yearHeaders and yearItems line up with rowTypes.
     */
    public void bind(Athlete athlete, String context) {
        this.athlete = athlete;

        // Tracks the group position of the next row added so the year maps get matching keys.
        int groupPosition = 0;

        // results
        seasons = athlete.getValidEvents(athlete.getFirstYear());

        // videos
        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
        videos = athlete.getVideos(dataLoader);
        videosTotal = athlete.getVideoCount(dataLoader);

        // articles
        news = athlete.getArticles(AspApplication.getInstance().getAppComponent());
        newsTotal = athlete.getArticleCount(dataLoader);

        // photos
        photos = athlete.getPhotos(AspApplication.getInstance().getAppComponent());
        photosTotal = athlete.getPhotoCount(dataLoader);

        // add results rows
        rowTypes.clear();

        // Events are grouped by tour id here; these keys become the tour sections below.
        eventsByYear = AthleteViews.groupAndSortResults(seasons, athlete);

        // inline video card
        Content video = athlete.getFirstVideo();
        // A first video adds the inline player group at position 0, shifting every later position
        // by one.
        if (video != null) {
            rowTypes.add(7); // Header
            ++groupPosition;
        }

        // Holds tour id strings that become one header group and one event group each.
        ArrayList<String> sortedYears = new ArrayList<String>();
        // With no grouped results, only the context or primary tour id is shown. If both are null,
        // no year groups are added at all.
        if (eventsByYear.keySet().isEmpty()) {
            if (context != null) {
                sortedYears.add(context);
            } else if (athlete.getPrimaryTourId() != null) {
                sortedYears.add(athlete.getPrimaryTourId());
            }
        } else {
            sortedYears.addAll(eventsByYear.keySet());
        }
        // Ids are compared as integers, so each must be a decimal number string; for example "10"
        // and "2" sort as "2", "10".
        Collections.sort(sortedYears, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                int t1 = Integer.parseInt(s1);
                int t2 = Integer.parseInt(s2);
                return t1 - t2;
            }
        });
        // After sorting, the tour named by context is moved to the front. For ["2", "5", "9"] with
        // context "9" the order becomes ["9", "2", "5"].
        if (context != null) {
            int i = sortedYears.indexOf(context);
            // No direct id match, so each tour's alias is compared with context and the first
            // match is used.
            if (i == -1) {
                for (int j = 0; j < sortedYears.size(); j++) {
                    String n = new Tour(sortedYears.get(j)).getAlias();
                    if (n != null && n.equals(context)) {
                        i = j;
                        break;
                    }
                }
            }

            if (i != -1) {
                sortedYears.add(0, sortedYears.remove(i));
            }
        }

        // Each tour adds a header group and an event group in that order. With the video group
        // present, the first tour is at positions 1 and 2, the next at 3 and 4.
        years = new ArrayList<Tour>();
        for (String i: sortedYears) {
            Tour tour = new Tour(i);
            years.add(tour);
            rowTypes.add(0); // Year Header
            yearHeaders.put(groupPosition, tour);
            ++groupPosition;
            rowTypes.add(1);
            yearItems.put(groupPosition, tour);
            ++groupPosition;
        }

        // The banner ad group always follows the tour sections, then each non-empty media section
        // in the order videos, articles, photos.
        rowTypes.add(8); // Banner Ad

        if (videos.size() > 0) {
            rowTypes.add(2); // Header
        }

        if (news.size() > 0) {
            rowTypes.add(3); // Header
        }

        if (photos.size() > 0) {
            rowTypes.add(4); // Header
        }

        // athlete profile information
        if (athlete != null) {
            String hometown = athlete.getHometown();
            Integer heightCm = athlete.getHeightCm();
            Integer weightLb = athlete.getWeightLb();
            String dateOfBirth = athlete.getBirthdate();

            // The profile group is added only when at least one field has a value: a non-empty
            // hometown or birth date, or a height or weight above zero.
            if ((hometown != null && !hometown.isEmpty())
                    || (heightCm != null && heightCm > 0)
                    || (weightLb != null && weightLb > 0)
                    || (dateOfBirth != null && !dateOfBirth.isEmpty())) {

                rowTypes.add(5); // Header
            }
        }

        // A new ad view is created on every bind and replaces the one returned for group type 8.
        loadAd();

        AspApplication.logInfo(TAG, "END");
    }

    /**
     * Caches the profile row's child views so a reused row skips the lookups.
     */
    protected class ProfileViewHolder {
        SlyTextView hometown;
        SlyTextView height;
        SlyTextView weight;
        SlyTextView dateOfBirth;
        SlyAspectRatioViewGroup hometownMapContainer;
    }

    /**
     * Caches the winnings row's three text views.
     */
    protected class WinningsViewHolder {
        SlyTextView winningsYear;
        SlyTextView winningsYearLabel;
        SlyTextView careerWinnings;
    }

    /**
     * Exposes the banner view built in loadAd(), or null before bind().
     */
    public WslAdView getAdView() {
        return adView;
    }

    /**
     * Reuses a non-null convertView unchanged, otherwise inflates the empty header layout.
     */
    protected View getEmptyView(View v, ViewGroup parent) {
        if (v != null) {
            return v;
        }

        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.listview_header_empty, parent, false);
    }

    /**
     * Fills the shared athlete header layout, inflating it only when no view is passed in.
     */
    protected View getHeaderView(View v, ViewGroup parent, String primary, String secondary) {
        if (v == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listview_header_athlete, parent, false);
        }

        TextView textView = (TextView) v.findViewById(R.id.header_text_left);
        textView.setText(primary);

        // When secondary is null the right text view is not touched.
        if (secondary != null) {
            textView = (TextView) v.findViewById(R.id.header_text_right);
            textView.setText(secondary);
            textView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Builds or reuses the profile row and fills each field, showing the placeholder string when a
     * value is missing, empty or zero.
     */
    protected View getProfileView(View v, ViewGroup parent) {
        AspApplication.logInfo(TAG, "getAthleteProfileView");

        ProfileViewHolder holder;
        // A fresh view gets a new holder stored as its tag; a reused view must carry a
        // ProfileViewHolder tag.
        if (v == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listview_item_athlete_profile, parent, false);

            holder = new ProfileViewHolder();
            holder.hometown = (SlyTextView) v.findViewById(R.id.athlete_hometown);
            holder.height = (SlyTextView) v.findViewById(R.id.athlete_height);
            holder.weight = (SlyTextView) v.findViewById(R.id.athlete_weight);
            holder.dateOfBirth = (SlyTextView) v.findViewById(R.id.athlete_date_of_birth);
            holder.hometownMapContainer =
                    (SlyAspectRatioViewGroup) v.findViewById(R.id.athlete_hometown_map_container);

            v.setTag(holder);
        } else {
            holder = (ProfileViewHolder) v.getTag();
        }

        if (athlete != null) {
            String placeholder = context.getResources().getString(R.string.value_placeholder_double);
            String hometown = athlete.getHometown();
            String height = athlete.getHeightFormatted();
            Integer heightCm = athlete.getHeightCm();
            Integer weightLb = athlete.getWeightLb();
            String dateOfBirth = athlete.getBirthdate();

            holder.hometown.setDisplayText(hometown != null && !hometown.isEmpty() ? hometown : placeholder);
            holder.height.setText(heightCm != null && heightCm > 0 ? height : placeholder);
            holder.weight.setText(weightLb != null && weightLb > 0 ? Integer.toString(weightLb) : placeholder);
            // A value shorter than 10 characters shows the placeholder. For example, "1990-04-17" is
            // shown as "04.17.90".
            holder.dateOfBirth.setText(dateOfBirth != null && dateOfBirth.length() >= 10
                    ? String.format("%s.%s.%s",
                    dateOfBirth.substring(5, 7),
                    dateOfBirth.substring(8, 10),
                    dateOfBirth.substring(2, 4))
                    : placeholder);
            // The map is requested only for a non-empty hometown; otherwise its container is
            // hidden.
            if (!TextUtils.isEmpty(hometown)) {
                loadHometownMap(holder.hometownMapContainer, hometown);
            } else {
                holder.hometownMapContainer.setVisibility(View.GONE);
            }
        }

        return v;
    }

    /**
     * Shows prize money for the first year and for the career, with the same year fallback as the
     * headers.
     */
    protected View getWinningsView(View v, ViewGroup parent) {
        WinningsViewHolder holder;
        if (v == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listview_item_athlete_winnings, parent, false);

            holder = new WinningsViewHolder();
            holder.winningsYear = (SlyTextView) v.findViewById(R.id.athlete_winnings_year);
            holder.winningsYearLabel = (SlyTextView) v.findViewById(R.id.athlete_winnings_year_label);
            holder.careerWinnings = (SlyTextView) v.findViewById(R.id.athlete_winnings_career);
            v.setTag(holder);
        } else {
            holder = (WinningsViewHolder) v.getTag();
        }

        Athlete athlete = this.athlete;
        if(athlete != null) {
            Integer year = athlete.getFirstYear();
            if (year == null) {
                year = Calendar.getInstance().get(Calendar.YEAR);
            }
            String tourId = athlete.getPrimaryTourId();
            Tour tour = new Tour(tourId);
            String regionId = athlete.getPrimaryRegionId();
            // Takes the two-digit year for the label, e.g. 2024 gives "24".
            String shortYear = year.toString().substring(2,4);

            Integer winnings = athlete.getTourPrizeMoney(tour.getId(), year, regionId);
            // Missing prize money shows as zero.
            if(winnings == null) {
                winnings = 0;
            }
            // The amount is grouped in US style before it goes into the dollar template, e.g.
            // 1250000 becomes "1,250,000".
            String summarizedWinnings = String.format(context.getString(R.string.dollar_amount_str), NumberFormat.getInstance(Locale.US).format(winnings));

            holder.winningsYearLabel.setText(String.format(context.getString(R.string.athlete_winnings_year), shortYear));
            holder.winningsYear.setText(summarizedWinnings);
            // Shows the value from getCareerPrizeMoney with the dollar format.
            holder.careerWinnings.setText(String.format(context.getString(R.string.dollar_amount_str), NumberFormat.getInstance(Locale.US).format(athlete.getCareerPrizeMoney())));
        }

        return v;
    }

    /**
     * Geocodes the hometown and shows a static map image in the container, opening the maps app
     * when tapped. The container is hidden when geocoding finds nothing or fails.
     */
    private void loadHometownMap(final SlyAspectRatioViewGroup container, String location) {
        // The container's tag is set once a map image arrives, so a container that already shows
        // its map is not geocoded again.
        if (container.getTag() != null) {
            return;
        }

        Geocoder c = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most two matches and uses only the first.
            List<Address> addresses = c.getFromLocationName(location, 2);
            if (addresses == null || addresses.size() <= 0) {
                container.setVisibility(View.GONE);
                return;
            }

            Address a = addresses.get(0);
            final double latitude = a.getLatitude();
            final double longitude = a.getLongitude();
            Resources r = context.getResources();
            DisplayMetrics display = r.getDisplayMetrics();
            TypedValue ratio = new TypedValue();
            r.getValue(R.dimen.keyart_aspect_ratio, ratio, true);
            float ar = ratio.getFloat();

            // Width is the screen width in scaled-density units, e.g. 1080 pixels at scale 3 gives
            // 360. Height follows the key art aspect ratio: a ratio of 1.5 would give 240.
            int width = Math.round(display.widthPixels / display.scaledDensity);
            int height = Math.round(width / ar);

            String apiKey = mapsApiKey();
            // Zoom is 11 on tablets and 13 otherwise; scale 2 requests a double-resolution image
            // for the given size.
            Uri uri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap")
                    .buildUpon()
                    .appendQueryParameter("zoom", UiUtils.isTablet(context) ? "11" : "13")
                    .appendQueryParameter("center", latitude + "," + longitude)
                    .appendQueryParameter("maptype", "hybrid")
                    .appendQueryParameter("size", width + "x" + height)
                    .appendQueryParameter("scale", "2")
                    .appendQueryParameter("key", apiKey)
                    .build();
            // the API key is masked in the log
            AspApplication.logInfo(TAG, "Hometown Map URL: " + uri.toString().replace(apiKey, "***"));

            final SlyImageView mapImage = (SlyImageView) container.findViewById(R.id.athlete_hometown_map);

            mapImage.setImageUrl(uri.toString(), ImageCaches.getImageLoader(context));
            // Marks the container as loaded once the image changes, which turns on the early
            // return above.
            mapImage.setImageChangedListener(new SlyImageView.ImageChangedListener() {
                @Override
                public void onImageChanged(View image) {
                    container.setTag(true);
                }
            });
            // Opens the location in the maps app when it is installed; otherwise only an error is
            // logged.
            mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PackageManager pm = context.getPackageManager();
                    // Installed applications are scanned for the maps package name before it is
                    // targeted directly.
                    final List<ApplicationInfo> apps = pm.getInstalledApplications(0);

                    for (ApplicationInfo app: apps) {
                        if (app.packageName.equals("com.google.android.apps.maps")) {
                            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?z=" + 13);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            context.startActivity(mapIntent);
                            return;
                        }
                    }

                    AspApplication.logError(TAG, "Maps application is not available. No go.");
                }
            });
        } catch (IOException e1) {
            // A geocoder I/O failure hides the map instead of leaving an empty container.
            container.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Joins two Base64-decoded pieces into the key string appended to the map request.
     */
    private String mapsApiKey() {
        return new String(Base64.decode("QUl6YVN5QUhaS2Q=", 0))
                + new String(Base64.decode("Y1dmQ0NORnZ5MXhMRDBEVFNkTTgtZFFxZ3c4SQ==", 0));
    }

    /**
     * Returns the inline video card, built once and then reused through convertView. The adapter
     * keeps one VideoPlayer so playback can continue when the card is rebuilt.
     */
    protected View getVideoPlayerView(View v, ViewGroup parent) {
        // A reused view already holds a bound player, so it is returned untouched.
        if (v != null) {
            return v;
        }

        // set up
        v = ContentCardBinder.createInlineVideoCard(parent);
        // Binds the athlete's first video with an ad tag built for athlete pages.
        Content video = athlete.getFirstVideo();

        ContentCardBinder.InlineVideoHolder holder = (ContentCardBinder.InlineVideoHolder) v.getTag();
        String adTag = AdTags.buildContentAdUrl("athletes", Boolean.FALSE, video, null);
        ContentCardBinder.bindInlineVideo(v, holder, video, adTag);

        // recycle player
        if (videoPlayer != null) {
            // A player kept from an earlier card is handed to the new holder.
            holder.player = videoPlayer;

            // When the old container has no first child, the player is not reattached and the new
            // card is returned as is.
            ViewGroup viewGroup = (ViewGroup) videoPlayer.getContainer().getChildAt(0);
            if (viewGroup == null) {
                return v;
            }
            holder.player.attachContainer(holder.playerContainer);

            // A playing video is laid out in the new card and shown, and the key art is hidden so
            // it does not cover the video.
            if (holder.player.isPlaying()) {
                // lay out the playing video in the new view
                holder.layoutPlayer(v);
                holder.player.show();
                holder.keyArtImage.setVisibility(View.INVISIBLE);
            }

            AspApplication.logInfo(TAG, "Reattached video player to a new convert view");
        } else {
            // The first card built supplies the player the adapter keeps for later rebuilds.
            videoPlayer = holder.player;
        }

        return v;
    }

    /**
     * Replaces adView with a new banner for the configured ad unit and starts a load with
     * refresh().
     */
    public void loadAd() {
        // Create the Ad
        adView = AdTags.createAdView(context, AdSize.BANNER, "top", adUnitId);
        adView.setAdPadding(8);
        adView.refresh();
    }

    /**
     * Gives callers the shared inline player, or null before the first video card is built.
     */
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }
}
