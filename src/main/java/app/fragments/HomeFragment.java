/*
 * Builds the home screen as a chain of loads, each passing fallbackToEvents and fallbackToHub
 * flags that decide whether the next stage runs after the previous one completes or fails.
 * refreshTours picks the first enabled stage: tour ranks, then the event strip, then the hub. The
 * hub's child links are fetched one after another and each is added to the view model as a section
 * chosen by its layout type. Picking a tour in the header reruns ranks and events without
 * reloading the hub. The fragment also opens a deep-linked fragment named in its arguments and
 * registers a Cast state listener that shows an introductory overlay on the cast button.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker.PageName;
import analytics.ConsentManager;
import analytics.DrawerController;
import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.adapters.HomeHeaderAdapter;
import app.auth.ContentLoader;
import app.auth.MomentMedia;
import app.auth.RanksLoader;
import app.drawer.DrawerCallback;
import app.common.CachedDataLoader;
import app.common.UiUtils;
import app.content.Content;
import app.content.Event;
import app.content.Heat;
import app.content.HubContent;
import app.content.JointTour;
import app.content.TileSection;
import app.content.Tour;
import app.content.ContentItem2;
import app.home.HomePageViewModel;
import app.home.ListViewModel;
import app.ui.binding.ListRefreshBinding;
import app.ui2.AdTags;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.EventViews;
import app.ui2.NotificationPermissionHelper;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the drawer callback, the swipe-refresh listener, the header adapter's tour listener
 * and the list view model's callbacks, so events from all four reach the load chain below.
 */
public class HomeFragment extends BaseFragment implements DrawerCallback, SwipeRefreshLayout.OnRefreshListener, HomeHeaderAdapter.TourListener, ListViewModel.Callbacks {

    private SwipeRefreshLayout swipeLayout;
    private NotificationPermissionHelper castHelper;
    private CastStateListener castStateListener;
    /**
     * The hub id read in onCreate; it is used for the hub load, for looking up the hub's link ids
     * and for the landing ad URL.
     */
    private String contentId;
    private HomePageViewModel viewModel;
    private HomeHeaderAdapter adapter;
    /**
     * Set in onCreateView from the header default and replaced by onTourSelected; refreshTours
     * reads both, so they must be set before the first load.
     */
    private Tour selectedTour, secondTour;
    /**
     * registerCastListener returns without registering while this is false.
     */
    private boolean showCastOverlay = true;
    /**
     * Guards onResume so the automatic first load runs once per fragment instance; later reloads
     * come from swipe refresh or tour selection.
     */
    private boolean hasAutoLoaded = false;

    @Override
    public void setupActionBar() {
        SingleActivity singleActivity = getSingleActivity();
        // The title is hidden and the toolbar's logo view is shown instead; the container and the
        // logo are each null-checked, so a layout without them is skipped quietly.
        UiUtils.setUpActionBarTitled(singleActivity, R.drawable.asp_actionbar);
        analytics.UiUtils.hideToolbarShadow(singleActivity);
        singleActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ViewGroup toolbar = (ViewGroup)singleActivity.getToolbarContainer();
        if (toolbar != null) {
            View logoView = toolbar.findViewById(R.id.asp_toolbar_app_logo);
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public HomeHeaderAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onDrawerStateChanged(boolean opened) {
        // When onCreate opens the drawer, it does not register the cast listener; the listener is
        // registered here once the drawer closes.
        if (!opened) {
            AspApplication.logInfo("HomeFragment", "drawer closed.  setting cast showcase ok");
            registerCastListener();
        }
    }

    @Override
    public PageName getPageName() {
        return PageName.HOME;
    }

    @Override
    public boolean isDrawerFragment() {
        return true;
    }

    @Override
    public String getLogTag() {
        return "HomeFragment";
    }

    @Override
    public void onError(Throwable error) {
        // Errors reported by the list view model get the same logging and snackbar as load errors.
        showError(error);
    }

    /** An upcoming event card was tapped: its event opens. */
    @Override
    public void onClick(View v, ContentItem2 event) {
        if (event instanceof Event) {
            EventViews.openEvent(getSingleActivity(), (Event) event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AspApplication.logInfo("HomeFragment", "onCreate");

        castHelper = new NotificationPermissionHelper(this);

        // The app component is cast to SurfDataReader, and every reader lookup in this class goes
        // through it.
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        contentId = reader.getNativeAppHomeNavHubId();

        Bundle args = getArguments();

        if (args != null) {
            String dlcName = args.getString("dlc", null);
            AspApplication.logInfo("HomeFragment", "deepLinkClass " + dlcName);
            if (dlcName != null) {
                // The deep-link name is cleared from the arguments before the fragment opens, so
                // onCreate does not open it again with the same arguments, and onResume then finds
                // no name and runs the automatic load.
                args.putString("dlc", null);
                setArguments(args);

                try {
                    // The name must resolve to a SingleActivityFragment subclass with a
                    // no-argument constructor; each of the three caught reflection failures is
                    // only logged, and the home screen carries on.
                    Class dlc = Class.forName(dlcName);
                    SingleActivityFragment dlReceiver = (SingleActivityFragment) dlc.newInstance();
                    // The target fragment receives the same arguments, now without the deep-link
                    // name.
                    dlReceiver.setArguments(args);
                    getSingleActivity().openFragment(dlReceiver);

                } catch (ClassNotFoundException e) {
                    AspApplication.logInfo("HomeFragment", "ClassNotFoundException " + e.getMessage());
                } catch (IllegalAccessException e) {
                    AspApplication.logInfo("HomeFragment", "IllegalAccessException " + e.getMessage());
                } catch (java.lang.InstantiationException e) {
                    AspApplication.logInfo("HomeFragment", "InstantiationException " + e.getMessage());
                }
            }

            // With showDrawer set, the drawer is toggled open and this fragment becomes its
            // callback, so cast registration waits for onDrawerStateChanged. With no arguments at
            // all, neither branch runs and no listener is registered here.
            boolean showDrawer = args.getBoolean("showDrawer", false);

            if (showDrawer) {
                AspApplication.logInfo("HomeFragment", "Showing drawer (no cast showcase)");
                DrawerController c = getSingleActivity().getDrawerController();
                if (c != null) {
                    c.toggleDrawer();
                    c.setCallback(this);
                }
            } else {
                registerCastListener();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        String defaultTour = reader.getHeaderDefault();

        AspApplication.logInfo("HomeFragment", "defaultTour:" + defaultTour);
        // A header default of "CS", in any letter case, selects tours "12" and "13"; any other
        // value, including null or empty, selects "1" and "2".
        if(!TextUtils.isEmpty(defaultTour) && defaultTour.toUpperCase().equals("CS")) {
            selectedTour = new Tour("12");
            secondTour = new Tour("13");
        }else{
            selectedTour = new Tour("1");
            secondTour = new Tour("2");
        }

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        AspApplication.logInfo("HomeFragment", "onCreateView");
        swipeLayout = root.findViewById(R.id.swipe_layout);

        // The layout is handed to the base fragment before this fragment becomes its refresh
        // listener; a swipe then calls onRefresh.
        setRefreshLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // The landing ad URL is kept in initialScreen and passed to the sections that
        // displayHublink adds.
        initialScreen = AdTags.buildContentAdUrl("homepage/landing", false, new HubContent(contentId), null);

        return root;
    }

    @Override
    public void onDestroy(){
        AspApplication.logInfo("HomeFragment", "onDestroy");
        if (castStateListener != null) {
            // Removes the listener that registerCastListener stored, so the shared CastContext
            // keeps no reference to this fragment.
            CastContext.getSharedInstance(getContext()).removeCastStateListener(castStateListener);
        }

        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Paired with the start in onResume, so the consent manager runs only while this fragment
        // is resumed.
        ConsentManager.getInstance().stop();
    }

    @Override
    public void onRefresh() {
            //clearing previous items
            viewModel.items.clear();
            // The old items are cleared first, then refreshTours reloads from the first enabled
            // stage. viewModel comes from onViewCreated, so a refresh must not arrive before the
            // view exists.
            viewModel.updateCountdownPosition();
            refreshTours();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (castHelper != null) {
            // The helper is created in onCreate, and on each resume it is asked to request the
            // permission if one is needed.
            castHelper.requestIfNeeded();
        }

        AspApplication.getInstance().getTracker().logScreenView("HomeFragment", getPageName());

        Bundle args = getArguments();

        String dlcName = (args != null) ? args.getString("dlc", null) : null;
        // The automatic load runs only when the arguments carry no deep-link name. The flag is set
        // before loading, so returning to this screen does not reload it.
        if (TextUtils.isEmpty(dlcName) && !hasAutoLoaded) {
            hasAutoLoaded = true;
            refreshTours();

        }

        if (!ConsentManager.getInstance().isStarted()) {
            ConsentManager.getInstance().start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListRefreshBinding binding = DataBindingUtil.bind(view);
        // The adapter is kept across view recreation and only built the first time, so the header
        // keeps its state.
        if (adapter==null) {
            adapter = new HomeHeaderAdapter(this);
        }
        binding.setAdapterModel(adapter);
        // ViewModelProvider(this) ties the view model to this fragment's store, so a recreated
        // view binds to the same item list.
        viewModel = new ViewModelProvider(this).get(HomePageViewModel.class);
        binding.setPresenter(viewModel);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(binding.recyclerView);
    }

    @Override
    public void onTourSelected(JointTour tour) {
        // "CS" selects tours "12" and "13"; "CT" or any other id selects "1" and "2". Both reload
        // ranks and then the event strip, with fallbackToHub false, so the hub sections stay as
        // they are.
        switch (tour.getId()) {
            case "CS":
                selectedTour = new Tour("12");
                secondTour = new Tour("13");
                loadTourEvents(selectedTour,  secondTour, true, false);
                return;
            case "CT" :
            default :
                selectedTour = new Tour("1");
                secondTour = new Tour("2");
        }

        loadTourEvents(selectedTour,  secondTour, true, false);
    }

    /**
     * Makes one Bundle per link id of the hub, in the order the reader returns them. Each bundle
     * holds the id, content type and layout type. Hp2Carousel links also get a count of 10. MODEL
     * links whose owner is an EVENT or JOINTEVENT get modelType and modelId; other owner types get
     * no model keys. A hub with no links gives an empty list.
     */
    private ArrayList buildHubBundles() {

        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        List<String> ids = reader.getHubContentLinkIds(contentId);

        List<Bundle> bundles = new ArrayList<>();
        for (String id : ids) {

            TileSection section = new TileSection(id, contentId, reader, 1);
            Content.ContentType2 type = section.getContentType();

            Bundle b = new Bundle();
            b.putString("contentId", id);
            b.putSerializable("contentType", type);
            b.putSerializable("hublinkDisplayType", section.getLayoutType());
            if (TileSection.LayoutType.Hp2Carousel.equals(section.getLayoutType())) {
                b.putInt("count", 10);
            }

            if (Content.ContentType2.MODEL.equals(type)) {

                ContentItem2 model = section.getOwner();
                if (model.getType().equals(ContentItem2.ItemType.EVENT)) {
                    b.putSerializable("modelType", ContentItem2.ItemType.EVENT);
                    b.putString("modelId", model.getId());
                } else if (model.getType().equals(ContentItem2.ItemType.JOINTEVENT)) {
                    b.putSerializable("modelType", ContentItem2.ItemType.JOINTEVENT);
                    b.putString("modelId", model.getId());
                }
            }

            bundles.add(b);
        }

        return (ArrayList)bundles;
    }

    private void loadHubContents() {
        refreshAfterDelay(0);
        ArrayList<Bundle> hubBundles = buildHubBundles();

        // An empty hub shows a centred toast instead of sections; the context is checked because
        // the fragment may have detached while the hub loaded.
        if (hubBundles.size() == 0) {
            Context ctx = getContext();
            if (ctx == null) {
                return;
            }
            Toast toast = Toast.makeText(ctx, getString(R.string.watch_no_content_available), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // One link after another, so the sections keep the hub's order whichever answer lands first.
            Observable.fromIterable(hubBundles)
                .compose(this.bindToLifecycle())
                .concatMap(bundle -> fetchLinkContent((Bundle)bundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> displayHublink((Content)content), error -> onContentError((Throwable)error), () -> {});
        }
    }

    private ObservableSource fetchLinkContent(Bundle params) {
        // A failing link is logged and replaced by an empty stream, so concatMap moves on to the
        // next link instead of ending the whole sequence; this is why onContentError does not see
        // per-link failures.
        return ContentLoader.load(getContext(), params)
            .onErrorResumeNext(error -> {
                AspApplication.logError("HomeFragment", String.format("Error getting link content: %s", ((Throwable)error).getMessage()));
                return Observable.empty();
            });
    }

    private void onContentError(Throwable error) {
        showError(error);
    }

    private void displayHublink(Content c) {
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        // The section is rebuilt from the loaded content's id to learn its layout type; layout
        // types not listed in the switch add nothing.
        TileSection section = new TileSection(c.getId(), contentId, reader, 1);
        AspApplication.logInfo("HomeFragment", "Adding hublink for " + c.getId());

        try {
            // A null layout type makes the enum switch throw, and that exception, like any thrown
            // by the view model, is only logged below and shows no snackbar.
            switch (section.getLayoutType()) {
                case OneByOne:
                case TwoByOne:
                case ThreeByOne:
                case FourByOne:
                case FourByTwo:
                case TwelveByOne:
                    viewModel.addVideoPlaylist(section);
                    break;
                case Carousel:
                    viewModel.addAthleteVideos(getContext(), section);
                    break;
                case HotDrops:
                    viewModel.addHotDropsSection(section, initialScreen);
                    break;
                case Schedule:
                    viewModel.addUpcomingEvents(section, this, initialScreen);
                    break;
                case FeaturedAthlete:
                    viewModel.loadFeaturedAthlete(getActivity(), section);
                    break;
                case Hp2Carousel:
                    viewModel.addHomeCarousel(section, initialScreen);
                    // The header spacer is shown only when the carousel has promotions to display.
                    boolean isCarouselVisible = viewModel.hasPromotions();
                    adapter.setSpacerVisible(isCarouselVisible);
                    break;
            }
        } catch (Exception e) {
            AspApplication.logError("HomeFragment", String.format("Error in display type: %s", e.getMessage()));
        }
    }

    private void loadHub() {
        // The stories bar is added before the hub request, so it comes ahead of every hub section.
        viewModel.addUserStoriesBar();
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        args.putSerializable("contentType", Content.ContentType2.HUB);

        // The items emitted by the hub load are ignored; the link ids are read in loadHubContents
        // only after the load completes, and an error shows the snackbar without loading any
        // links.
        ContentLoader
            .load(getContext(), args)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(stream -> {},
                error -> onLinkError((Throwable)error),
                () -> loadHubContents());
    }

    private void onLinkError(Throwable error) {
        showError(error);
    }

    private void fallbackIfNeeded(boolean fallbackToHub) {
        // Runs when the event strip completes, so the hub loads next only when the caller asked
        // for it.
        if (fallbackToHub) {
            loadHub();
        }
    }

    private void onHubFallback(boolean fallback, Throwable error) {
        // An event strip failure still shows the snackbar, and then falls through to the hub when
        // the flag is set.
        showError(error);

        if (fallback) {
            loadHub();
        }
    }

    private void displayEvents(List data) {
        viewModel.addEventStrip(data);
    }

    private void loadEvents(Tour homeTour, boolean fallback) {
        Integer defaultEventsYear = homeTour.getEventsDefaultYear();

        AspApplication.logInfo("HomeFragment", "EventStripData TOUR :" + homeTour.getName() + " id:" + homeTour.getId() + " Default Events Year:" + defaultEventsYear);
        // Each emitted list is added as an event strip. Both completion and error go on to the hub
        // when fallback is true, so a strip failure does not stop the home screen.
        MomentMedia.loadEventStrip(homeTour, defaultEventsYear, CachedDataLoader.IMMEDIATE)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
		   .subscribe(events -> displayEvents((List)events), error -> onHubFallback(fallback, (Throwable)error), () -> fallbackIfNeeded(fallback));
    }

    /**
     *
     * @param selectedTour Tour to retrieve event strip data for
     * @param athleteRanks Pairs of ranked athletes loaded for both tours
     */
    private void onEventsLoaded(List<Pair> athleteRanks, boolean fallbackToEvents, Tour selectedTour, boolean fallbackToHub){
        // The collected rank pairs go to the view model first. Then, for example, from
        // refreshTours with rankings and events enabled, the chain is ranks, then events with
        // fallbackToHub true, then hub. From onTourSelected, fallbackToHub is false, so the chain
        // ends after the strip.
        viewModel.setRankedAthletes(athleteRanks);
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        boolean hasEventStrip = reader.isHeaderEventStripEnabled();
        if (hasEventStrip && fallbackToEvents) {
            loadEvents(selectedTour, fallbackToHub);
        } else if (fallbackToHub) {
            loadHub();
        }
    }

    private void onEventsError(boolean fallbackToEvents, Tour selectedTour, boolean fallbackToHub, Throwable error) {
        // Routes the same way as onEventsLoaded, so a failed ranks load still moves on to the
        // event strip or the hub.
        showError(error);

        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        boolean hasEventStrip = reader.isHeaderEventStripEnabled();

        if (hasEventStrip && fallbackToEvents) {
            loadEvents(selectedTour, fallbackToHub);
            return;
        }

        if (fallbackToHub) {
            loadHub();
        }
    }

    // Loads the top ranks of both tours and combines them
    private ObservableSource loadRanks(Tour menTour, Tour womenTour, Boolean enabled) {
        // The first default rank id of each tour is used, and each load asks for 10 entries.
        // concat makes all pairs of the first tour arrive before those of the second.
        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
		
		List<String> menEvents = reader.getTourDefaultRankIds(menTour.getId());
        List<String> womenEvents = reader.getTourDefaultRankIds(womenTour.getId());
		
        Heat menRank = (menEvents.size() > 0) ? new Heat(menEvents.get(0)) : null;
        Heat womenRank = (womenEvents.size() > 0) ? new Heat(womenEvents.get(0)): null;

        // The exception is thrown inside the flatMap in loadTourEvents, so it reaches that
        // subscription's error handler rather than the caller's stack.
        if (menRank == null || womenRank == null){
            AspApplication.logError("HomeFragment", "Missing Men's or Women's ranks");
            throw new IllegalArgumentException(getString(R.string.generic_error));
        }else {
            Observable menSt = RanksLoader.load(menRank, 10).subscribeOn(Schedulers.io());
            Observable womenSt = RanksLoader.load(womenRank, 10).subscribeOn(Schedulers.io());
            return Observable.concat(menSt, womenSt).subscribeOn(Schedulers.io());
        }
    }

    private void loadTourEvents(Tour selectedTour, Tour secondTour, boolean fallbackToEvents, boolean fallbackToHub) {
        // The list is new for each call and filled on the main thread, one pair per emission; it
        // is read only in the completion handler.
        List<Pair> athleteRanks = new ArrayList<>();
        MomentMedia.checkAvailability()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .flatMap(enabled -> loadRanks(secondTour, selectedTour, (Boolean)enabled))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                data -> athleteRanks.add((Pair)data),
                error -> onEventsError(fallbackToEvents, selectedTour, fallbackToHub, (Throwable)error),
                () -> onEventsLoaded(athleteRanks, fallbackToEvents, selectedTour, fallbackToHub));
    }

    private void refreshTours() {

        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().get();
        // Rankings take priority over the event strip, and the strip over the hub; each earlier
        // stage falls back to the later ones through the flags.
        boolean isHomeRanksEnabled = reader.isHeaderRankingsEnabled();
        if (isHomeRanksEnabled) {
            loadTourEvents(selectedTour, secondTour, true, true);
        }else {
            boolean isHomeEventsEnabled = reader.isHeaderEventStripEnabled();
            if(isHomeEventsEnabled) {
                //Load Events
                loadEvents(selectedTour, true);
            }else{
                loadHub();
            }
        }
    }

    private void showError(Throwable error) {
        Context ctx = getContext();
        // Nothing is shown once the fragment has detached, since both the string and the snackbar
        // need a context.
        if (ctx == null) {
            return;
        }
        refreshAfterDelay(0);
        AspApplication.logError("HomeFragment", String.format("Error getting link contents: %s", error.getMessage()));
        WslSnackbar.showError(ctx, getString(R.string.generic_error), 0);
    }

    private void showCastOverlay() {
        SingleActivity act = getSingleActivity();
        if (act == null) {
            return;
        }

        // The activity, its options menu and the cast menu item are each checked; if any is
        // missing, no overlay is shown.
        Menu menu = act.getOptionsMenu();
        if (menu == null) {
            return;
        }

        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (mediaRouteMenuItem == null) {
            return;
        }

        IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(act, mediaRouteMenuItem)
            .setOverlayColor(R.color.asp_actionbar_background)
            .setSingleTime()
            .build();

        overlay.show();
    }

    private void scheduleCastOverlay(int state) {
        // Every other cast state posts a new overlay attempt 2000 ms later on the current thread's
        // looper, which is the thread the listener is called on.
        if (state == CastState.NO_DEVICES_AVAILABLE) {
            return;
        }

        final Handler handler = new Handler();
        handler.postDelayed(() -> showCastOverlay(), 2000);
    }

    private void registerCastListener() {
        if (!isAdded()) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null || !showCastOverlay) {
            return;
        }
        try {
            // The listener is stored as it is registered, so onDestroy can remove it. Any
            // exception from getting the shared CastContext is swallowed, and then no listener is
            // registered.
            CastContext.getSharedInstance(ctx).addCastStateListener(castStateListener = this::scheduleCastOverlay);
        } catch (Exception e) {
        }
    }
}
