/*
 * Shows one athlete's profile as an expandable list under a key-art header, with an options-menu
 * action to follow or unfollow the athlete. onCreateView reads the fragment arguments, builds the
 * ad URL and the adapter, and wires up the list. loadAthletes runs on resume and on configuration
 * change. It loads the athlete and then, when the athlete has a collection, that hub's content,
 * and calls bindAthlete on the main thread once the stream completes. Pause, resume and destroy
 * are passed on to the adapter's video player and ad view. listState keeps the scroll position
 * across these steps.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.WslSnackbar;

import app.adapters.AthleteDetailAdapter;
import app.auth.ContentLoader;
import app.auth.SubmitObservables;
import app.common.CachedDataLoader;
import app.common.ListPositionState;
import app.common.ScrollHeaderListener;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.content.FavoriteAthletes;
import app.content.UserSession;
import app.ui2.AdTags;
import app.ui2.AthleteViews;
import app.ui2.EdgeToEdgeHelper;
import player.VideoPlayer;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

/**
 * Fragment that displays an athlete's profile, events and content.
 */
public class AthleteFragment extends SingleActivityFragment {

    /**
     * Starts as an id-only Athlete and is replaced by the loaded one in buildContentRoute. The
     * toolbar title and getAthlete read from it.
     */
    private Athlete athlete;
    private AthleteDetailAdapter adapter;
    private String athleteId;
    private String tourId;
    private ScrollHeaderListener toolbarController;
    /**
     * Holds the list's scroll position. onPause saves into it and onResume restores from it, both
     * with a null Bundle. The saved-state and configuration-change paths pass a real Bundle.
     */
    private ListPositionState listState = new ListPositionState();
    private ExpandableListView listView;
    /**
     * Read from the "followAthlete" argument. When set, onPrepareOptionsMenu presses the favorite
     * action for the user if it is not already checked.
     */
    private boolean followOnLoad = false;

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isContentFrameOverlay() {
        return false;
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    public Athlete getAthlete() {
        return athlete;
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.ATHLETE;
    }

    @Override
    public String getLogTag() {
        return "AthleteFragment";
    }

    /**
     * The list's scroll position is copied to a local Bundle before the adapter is reattached and
     * the key art is rebuilt, then copied back. Without this the list would jump after rotation.
     * loadAthletes(false) reloads the data without tracking another page view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Bundle listViewState = new Bundle();
        listState.saveListState(listViewState, listView);
        listView.setAdapter(adapter);
        setupKeyArt(getView());
        loadAthletes(false);

        listState.restoreListState(listViewState, listView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.athlete_actions, menu);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AspApplication.logInfo(getLogTag(), "onCreateView");
        View view = inflater.inflate(R.layout.fragment_athlete, container, false);
        View aspFooter = inflater.inflate(R.layout.include_asp_logo, null);
        aspFooter.setLayoutParams(getHeaderLayoutParams());

        Bundle args = getArguments();
        // The arguments must include "athleteId" or getArguments() would be null. "tourId" and
        // "followAthlete" are optional.
        athleteId = args.getString("athleteId");
        tourId = args.getString("tourId", null);
        followOnLoad = args.getBoolean("followAthlete", false);
        FirebaseCrashlytics.getInstance().setCustomKey("last_loaded_athlete_id", athleteId);

        athlete = new Athlete(athleteId);

        // The base content ad URL's cust_params value gets this athlete appended. For example
        // "x=1" becomes "x=1&athlete=42". The old parameter is then swapped for the new one.
        // addQueryParameter percent-encodes the value, so the added "&athlete=" stays inside
        // cust_params rather than becoming a separate query parameter.
        String contentAdUrl = AdTags.buildContentAdUrl("athletes", Boolean.FALSE, null, null);
        String customParams = Uri.parse(contentAdUrl).getQueryParameter("cust_params") + "&athlete=" + athleteId;
        HttpUrl.Builder urlBuilder = HttpUrl.parse(contentAdUrl).newBuilder();
        urlBuilder.removeAllQueryParameters("cust_params");
        urlBuilder.addQueryParameter("cust_params", customParams);
        String adUrl = urlBuilder.build().toString();
        // The adapter is kept across view recreation, so an existing instance keeps its ad URL and
        // its player or ad state.
        if (adapter == null) {
            adapter = new AthleteDetailAdapter(getActivity(), adUrl);
        }
        listView = (ExpandableListView) view.findViewById(R.id.athlete_listview);
        // Passing false makes the logo footer non-selectable.
        listView.addFooterView(aspFooter, null, false);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Groups are never collapsed or expanded by a tap. bindAthlete expands every group
                // after each bind so that all children stay visible.
                return true; // Consume the click so groups don't collapse.
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition,
                                        long id) {
                boolean isTablet = UiUtils.isTablet(getActivity());
                int groupType = adapter.getGroupType(groupPosition);
                // Group type 1 holds Event children. The child's event id is written into the
                // fragment's own arguments Bundle, which is then handed to AthleteEventFragment,
                // so that fragment also receives athleteId and tourId.
                if (groupType == 1) {
                    Event selectedEvent = (Event) adapter.getChild(groupPosition, childPosition);
                    Bundle args = getArguments();
                    args.putString("eventId", selectedEvent.getId());
                    AthleteEventFragment fragment = new AthleteEventFragment();
                    fragment.setArguments(args);
                    ((SingleActivity) getActivity()).showFragment(fragment);
                    return false;
                }

                // Types 2 and 3 hold Content children. They open a ContentFragment only on phones.
                // On tablets this handler does nothing for them.
                if (!isTablet && (groupType == 2 || groupType == 3)) {
                    Content content = (Content) adapter.getChild(groupPosition, childPosition);
                    String contentId = content.getId();

                    Bundle bundle = new Bundle();
                    bundle.putString("contentId", contentId);
                    bundle.putString("keyArtUrl", content.getKeyArt());

                    ContentFragment fragment = new ContentFragment();
                    fragment.setArguments(bundle);

                    ((SingleActivity) getActivity()).showFragment(fragment);
                }
                return false;
            }

        });

        setupKeyArt(view);

        // Restores the position saved by onSaveInstanceState after the adapter is attached, so the
        // list has rows to position against.
        if (savedInstanceState != null) {
            listState.restoreListState(savedInstanceState, listView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AspApplication.logInfo(getLogTag(), "onDestroy");
        // Frees the adapter's player and ad resources. Either one may be null, and each is checked
        // separately.
        if (adapter != null) {
            VideoPlayer player = adapter.getVideoPlayer();
            if (player != null) {
                player.release();
            }

            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.destroyAd();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setupKeyArt(View view) {
        TypedValue out = new TypedValue();
        getResources().getValue(R.dimen.keyart_aspect_ratio, out, true);
        float keyArtAspectRatio = out.getFloat();

        int screenWidth = UiUtils.getScreenWidthDp(getActivity(), keyArtAspectRatio);
        listView.setPadding(0, screenWidth, 0, 0);
        listView.requestLayout();
        AspApplication.logInfo(getLogTag(), "Setting listview padding to: " + screenWidth);

        SlyAspectRatioViewGroup kaContainer = (SlyAspectRatioViewGroup) view.findViewById(
                R.id.athlete_keyart_container);
        kaContainer.setAspectRatio(keyArtAspectRatio);

        SlyImageView keyArt = (SlyImageView) view.findViewById(R.id.athlete_keyart);
        keyArt.setAspectRatio(keyArtAspectRatio);

        ActionBar ab = getSingleActivity().getSupportActionBar();
        // Each call creates a new controller from the action bar, its background drawable, the
        // shadow, the key-art container and the list. Its title starts as whatever name the
        // current athlete holds, which for the id-only Athlete may not be loaded yet. bindAthlete
        // later sets the title from the loaded athlete.
        toolbarController = new ScrollHeaderListener(
                ab,
                getResources().getDrawable(R.drawable.asp_actionbar),
                view.findViewById(R.id.athlete_toolbar_shadow),
                view.findViewById(R.id.athlete_keyart_container),
                listView,
                athlete.getFullName());
        toolbarController.setHideHeaderOnScroll(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.athlete_favorite) {
            final AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
            Bundle params = new Bundle();
            params.putString("athlete_ids", athlete.getId());
            params.putString("athlete_names", athlete.getFullName());
            // A checked item means the athlete is already a favorite. Removal updates the icon,
            // the checked state and the analytics event only in onSuccess. A failed removal leaves
            // the menu as it was.
            if (item.isChecked()) {
                AspApplication.logInfo(getLogTag(), "Removing " + athleteId + " from favorites");
                FavoriteAthletes.FavoriteCallback callback = new FavoriteAthletes.FavoriteCallback() {

                    @Override
                    public void onSuccess() {
                        updateFavoriteIcon(item, false, R.drawable.btn_ab_follow);
                        item.setChecked(false);
                        tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_UNFOLLOW_PRESS, params);
                    }

                    @Override
                    public void onError() {
                    }
                };
                FavoriteAthletes.removeAthlete(getActivity(), athleteId, true, callback);
            } else {
                AspApplication.logInfo(getLogTag(), "Adding " + athleteId + " to favorites");
                // Adding marks the icon checked right away, but only when a user session exists.
                // The follow event is logged either way, and addAthlete is given no callback.
                if (UserSession.hasSession(getActivity())) {
                    updateFavoriteIcon(item, true, R.drawable.btn_ab_follow);
                }
                FavoriteAthletes.addAthlete(getActivity(), athleteId, true, null);
                tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_FOLLOW_PRESS, params);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null Bundle keeps the position only inside listState, where onResume's restore reads
        // it back.
        listState.saveListState(null, listView);
        if (adapter != null) {
            VideoPlayer player = adapter.getVideoPlayer();
            if (player != null) {
                // Pausing a pending start before pausing keeps the player from starting again
                // once it is ready.
                if (!player.isPlaying()) {
                    player.requestPause();
                }
                player.pause();
            }
            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.pause();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AspApplication.logInfo(getLogTag(), "onPrepareOptionsMenu");
        MenuItem favoriteAction = menu.findItem(R.id.athlete_favorite);
        // The icon and checked state come from the stored favorites each time the menu is
        // prepared. The check on followOnLoad that follows therefore sees the stored state.
        updateFavoriteIcon(favoriteAction,
                FavoriteAthletes.isFavoriteAthleteId(getActivity(), athleteId),
                R.drawable.btn_ab_follow);
        if (followOnLoad && !favoriteAction.isChecked()) {
            onOptionsItemSelected(favoriteAction);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());
        listState.restoreListState(null, listView);
        // Every resume reloads the athlete and tracks the page view. The ad is refreshed, and the
        // player starts only if it is ready.
        loadAthletes(true);
        if (adapter != null) {
            WslAdView ad = adapter.getAdView();
            if (ad != null) {
                ad.refresh();
            }
            VideoPlayer player = adapter.getVideoPlayer();
            if (player != null) {
                player.startIfReady();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        AspApplication.logInfo(getLogTag(), "SAVING STATE");
        listState.saveListState(savedInstanceState, listView);
    }

    private void loadAthletes(final boolean shouldOpenAthleteFeed) {
        // Tablets request 4 upcoming, 4 results and 8 home items. Phones request 3 of each.
        boolean isTablet = UiUtils.isTablet(getActivity());
        Integer upcomingCount = isTablet ? 4 : 3;
        Integer resultCount = !isTablet ? 3 : 4;
        Integer homeCount = isTablet ? 8 : 3;
        if (shouldOpenAthleteFeed) {
            openAthleteFeed();
        }
        // The load runs on the io scheduler and delivers to the main thread, and bindToLifecycle
        // ties it to the fragment's lifecycle. Emitted items are ignored. The UI is bound only
        // when the stream completes, and an error shows a snackbar instead.
        SubmitObservables.submit(CachedDataLoader.FIVE_MINUTES, athleteId, upcomingCount, resultCount, homeCount, null)
                .flatMap(loaded -> buildContentRoute((Athlete) loaded))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(content -> {
                }, error -> showLoadError((Throwable) error), this::bindAthlete);
    }

    /**
     * Stores the loaded athlete in the field before anything else, so later reads see it even when
     * no content load follows. An athlete with no collection ends the chain with itself. Otherwise
     * the collection is loaded as HUB content.
     */
    private ObservableSource buildContentRoute(Athlete athlete) {
        this.athlete = athlete;

        Content collection = athlete.getCollection();
        if (collection == null) {
            return Observable.just(athlete);
        }

        Bundle args = new Bundle();
        args.putString("contentId", collection.getId());
        args.putSerializable("contentType", Content.ContentType2.HUB);
        return ContentLoader.load(getContext(), args);
    }

    private void bindAthlete() {
        // Results can arrive after the fragment has been detached, when getView() and the
        // resources would be unusable.
        if (!isAdded()) {
            return;
        }

        View view = getView();
        AspApplication.logInfo(getLogTag(), "loadContent: onResponse");
        Athlete athlete = new Athlete(athleteId);
        adapter.bind(athlete, tourId);
        NetworkImageView keyArt = (NetworkImageView) view.findViewById(R.id.athlete_keyart);
        keyArt.setImageUrl(athlete.getHeroImageUrl(),
                ImageCaches.getImageLoader(getActivity()));
        AthleteViews.loadAthleteImage((NetworkImageView) view.findViewById(R.id.athlete_image),
                athlete.getHeadshotUrl(), ImageCaches.getImageLoader(getActivity()));
        TextView athleteName = (TextView) view.findViewById(R.id.athlete_name);
        athleteName.setText(athlete.getFullName());

        adapter.notifyDataSetChanged();
        // Every group is expanded because group clicks are consumed and cannot open them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Uses the athlete field set in buildContentRoute for the toolbar title.
        toolbarController.setTitle(this.athlete.getFullName());

        // Scroll to the top when the saved list position is at the start.
        if (listState.getListPosition() == 0 && listState.getItemPosition() == 0) {
            listView.smoothScrollToPosition(0);
        }
    }

    private void showLoadError(Throwable throwable) {
        if (!isAdded()) {
            return;
        }
        WslSnackbar.showError(getContext(),
                getResources().getString(R.string.generic_error),
                0);
    }

    /**
     * Tracks the page view of the athlete.
     */
    private void openAthleteFeed() {
        String slug = AspApplication.getInstance().getTracker().athleteSlug(athleteId);
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), slug, null);
    }

    /**
     * Sets the checked state first, then selects that state (state_checked or state_empty) on the
     * StateListDrawable and uses its current frame as the icon. It does nothing once detached or
     * when the menu lacks the item.
     */
    private void updateFavoriteIcon(final MenuItem favoriteAction, boolean isChecked, int iconId) {
        if (!isAdded() || favoriteAction == null) {
            return;
        }

        favoriteAction.setChecked(isChecked);
        StateListDrawable stateListDrawable = (StateListDrawable) getResources().getDrawable(iconId);
        stateListDrawable.setState(
                new int[]{favoriteAction.isChecked() ? android.R.attr.state_checked : android.R.attr.state_empty});
        favoriteAction.setIcon(stateListDrawable.getCurrent());
    }

    @Override
    public boolean hasContent() {
        return true;
    }
}
