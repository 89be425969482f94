package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import player.AdContentController;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.ServiceDataLoader;
import analytics.WslSnackbar;

import app.adapters.EventDetailAdapter;
import app.auth.ContentLoader;
import app.auth.ContentRequests;
import app.auth.EventDataLoader;
import app.common.CachedDataLoader;
import app.common.ScrollHeaderListener;
import app.common.UiUtils;
import app.content.Content;
import app.content.Event;
import app.content.JointEvent;
import app.content.Tour;
import app.ui2.AdTags;
import app.ui2.EdgeToEdgeHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.HqGifVideoView;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * Fragment used for displaying joint event details
 */
public class JointEventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdContentController {

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.JOINT_EVENT;
    }

    private static final String LOG_TAG = "p1";
    /**
     * Set by pull-to-refresh. Only the next load uses it, to ask for event results with IMMEDIATE
     * age.
     */
    private boolean forceRefresh = false;
    /**
     * refreshAd runs on resume only when this is true.
     */
    private boolean adLoaded = false;

    private Event featuredEvent;
    private JointEvent jointEvent;
    private ExpandableListView listView;
    private EventDetailAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private SlyAspectRatioViewGroup keyArtContainer;
    private ScrollHeaderListener header;

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public WslAdView getAdView() {
        // The banner ad belongs to the adapter, so it is null until an Event has been bound.
        return adapter != null ? adapter.getBannerAd() : null;
    }

    /**
     * Event details consist of a top level fragment layout with a swipe refresh layout containing a listview
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_joint_event, container, false);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        setRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // set up list view and key art container
        listView = (ExpandableListView) v.findViewById(R.id.joint_event_listview);
        keyArtContainer = (SlyAspectRatioViewGroup) v.findViewById(R.id.joint_event_keyart_container);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

        return v;
    }

    /**
     * The arguments must contain the joint event id and may contain the featured event id
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are required. The joint event id is also set as a Crashlytics custom key, so
        // crash reports show the last joint event loaded.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String jointEventId = args.getString("jointEventId");
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("last_loaded_joint_event_id", jointEventId);
        jointEvent = new JointEvent(jointEventId);
        // featuredEvent is always built, even when no featured id was given, because its id is
        // read in loadJointEvent.
        String event = args.getString("featuredEventId", null);
        featuredEvent = new Event(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // analytics
        AspApplication.getInstance().getTracker().logScreenView(LOG_TAG, getPageName());

        // Every resume reloads the joint event; the ad is reloaded only if it was loaded before.
        if (adLoaded)
            refreshAd();

        loadJointEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            WslAdView adView = adapter.getBannerAd();
            if (adView != null)
                adView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener and the references to views that belong to the destroyed view
        // hierarchy. header also holds listView.
        listView.setOnGroupClickListener(null);
        listView = null;
        this.header = null;
    }

    /**
     * Utility method which appends the hqgif or key art image from the joint event to the view and begins loading.
     * Sets up the header listener for the action bar, or hides the key art when there is nothing to show.
     */
    private void updateHeader() {

        // Needs a created view; it is reached from onResume and onRefresh.
        View v = getView();
        SlyImageView image = (SlyImageView) v.findViewById(R.id.joint_event_keyart);
        HqGifVideoView hqGifVideoView = (HqGifVideoView) v.findViewById(R.id.joint_event_hqgif_view);

        String heroImageUrl = jointEvent.getHorizontalImageUrl();
        String gifVideoUrl = jointEvent.getGifVideoUrl();
        ActionBar actionBar = getActionBar();

        // With neither a GIF video nor a hero image, the key art is hidden, scroll-driven bar changes
        // are turned off and the bar gets its plain background.
        if (TextUtils.isEmpty(gifVideoUrl) && TextUtils.isEmpty(heroImageUrl)) {
            keyArtContainer.setVisibility(View.GONE);
            if (this.header != null)
                this.header.setEnabled(false);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.asp_actionbar));
            return;
        }

        keyArtContainer.setVisibility(View.VISIBLE);
        // A new ScrollHeaderListener is created on each load.
        this.header = new ScrollHeaderListener(actionBar, getResources().getDrawable(R.drawable.asp_actionbar),
                getView().findViewById(R.id.event_toolbar_shadow), keyArtContainer, listView, "");
        header.setKeepTitle(true);

        // The GIF video takes precedence; the hero image is used only when there is no GIF video.
        if (!TextUtils.isEmpty(gifVideoUrl)) {
            //set the layout params dynamically to keep the aspect ratio of the video correct.
            ViewGroup.LayoutParams params = hqGifVideoView.getLayoutParams();
            params.height = UiUtils.getScreenWidthDp(getActivity(), 1.78f);
            hqGifVideoView.setLayoutParams(params);
            hqGifVideoView.setVisibility(View.VISIBLE);
            hqGifVideoView.loadVideo(gifVideoUrl);

        } else if (!TextUtils.isEmpty(heroImageUrl)) {
            image.loadImage(heroImageUrl, ImageCaches.getImageLoader(getActivity()));
        }
    }

    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
        getSingleActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onRefresh() {
        this.forceRefresh = true;
        loadJointEvent();
    }

    /**
     * Fundamental responsibilities of this fragment are to load joint event, extract tags
     * from the joint event to pass to the Ad configuration, initiate the Ad load, extract the
     * list items and add to the list group
     */
    public void loadJointEvent() {

        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        // The header is rebuilt before any data arrives, from the current jointEvent fields.
        updateHeader();

        Bundle trialFrame = new Bundle();
        trialFrame.putString("eventId", featuredEvent.getId());
        trialFrame.putSerializable("type", EventDataLoader.DataType.EVENT_RESULTS);
        trialFrame.putLong("dataAge", forceRefresh ? CachedDataLoader.IMMEDIATE : CachedDataLoader.ONE_MINUTE);
        Observable eventResults = EventDataLoader.load(getActivity(), loader, trialFrame);
        // Reset at once so only this one load bypasses the cache. Reloads started from
        // onFeaturedChanged use ONE_MINUTE.
        forceRefresh = false;

        Observable jointResults = ContentRequests.loadJointEvent(CachedDataLoader.FIVE_MINUTES, jointEvent);

        // The category is optional. An empty stream keeps the same three sources in the combine.
        Content categoryItem = jointEvent.getCategory();
        Observable singleContent;
        if (categoryItem != null) {
            Bundle args = new Bundle();
            args.putString("contentId", categoryItem.getId());
            args.putSerializable("contentType", Content.ContentType2.LINK);
            singleContent = ContentLoader.load(getContext(), args);
        } else {
            singleContent = Observable.empty();
        }

        // The loads run on the io scheduler, and results are delivered on the main thread because
        // they touch views. bindLifecycle ties the subscription to this fragment's lifecycle.
        Observable.merge(eventResults, singleContent, jointResults)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver() {

                    @Override
                    public void onComplete() {
                        if (!isAdded())
                            return;

                        refreshAfterDelay(0);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            // The initial screen is opened only if an Event arrived and created
                            // the adapter.
                            openPage(initialScreen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WslSnackbar.showError(getContext(), getResources().getString(R.string.generic_error), 0);
                        refreshAfterDelay(0);
                    }

                    @Override
                    public void onNext(Object o) {

                        // Results may arrive in any order. A link result does nothing until an Event
                        // has created the adapter; the joint event's items are handed on then.
                        if (o instanceof Event) {
                            bindFeaturedEvent((Event) o);
                        } else if (o instanceof JointEvent) {
                            updateHeader();
                            updateJointList();
                        } else if (o instanceof Content && Content.ContentType2.LINK.equals(((Content) o).getContentType())) {
                            addLinkItem(((Content) o));
                        }
                    }

                    // Called from the adapter. It reloads only for a non-null event with a
                    // different id, so re-selecting the current event never starts another load.
                    private void onFeaturedChanged(Event event) {
                        // check that the featured event has changed.
                        if (event == null || TextUtils.equals(featuredEvent.getId(), event.getId()))
                            return;

                        AspApplication.logInfo(LOG_TAG, "Changed featured event to event Id: " + event.getId());
                        featuredEvent = event;
                        loadJointEvent();
                    }

                    /**
                     * The moment we have event data, the adapter can be set up and an initial ad
                     * content URL constructed.
                     * @param event The Event object used to fill in the list view items
                     */
                    private void bindFeaturedEvent(Event event) {
                        // extract tour code from event, as well as 'is live'  property from JointEvent
                        Tour tourEvent = event.getTourEvent();
                        // The ad URL is built only when the tour has a code; otherwise
                        // initialScreen is left as it was. For tour "CT", the path is "events/ct/"
                        // followed by the keyword slug of the event title.
                        if (tourEvent != null && !TextUtils.isEmpty(tourEvent.getCode())) {
                            String seedContentAdTagUrl = String.format(Locale.US, "events/%s/%s", tourEvent.getCode().toLowerCase(), AdTags.toKeywordSlug(event.getTitle(), Boolean.TRUE));
                            initialScreen = AdTags.buildContentAdUrl(seedContentAdTagUrl, jointEvent.isMarkedLive(), null, null);
                        }
                        // Every Event result replaces the adapter, including its banner ad.
                        adapter = new EventDetailAdapter(getContext(), jointEvent, event, initialScreen, this::onFeaturedChanged);
                        listView.setAdapter(adapter);
                        listView.setOnChildClickListener(adapter);

                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                        // The joint event's answer may have come first: hand its items on now.
                        updateJointList();
                    }

                    /**
                     * Passes the related items of the loaded joint event to the adapter
                     */
                    private void updateJointList() {
                        if (adapter == null) {
                            return;
                        }
                        List relatedItems = jointEvent.getRelatedItems();
                        adapter.setNews(relatedItems);
                        // Expands the last group after the related items are set.
                        listView.expandGroup(adapter.getGroupCount() - 1);
                    }

                    /**
                     * The key article content item needs to be added to the adapter and listview
                     *
                     * @param content The key article Content
                     */
                    private void addLinkItem(Content content) {
                        if (adapter == null) {
                            return;
                        }
                        adapter.setKeyArt(content);
                        listView.expandGroup(adapter.getGroupCount() - 1);
                    }
                });
    }

    public void refreshAd() {
        if(adapter != null) {
            WslAdView bannerAd = adapter.getBannerAd();
            if (bannerAd != null) {
                // The adapter is notified after the reload so the list redraws the ad row.
                bannerAd.reload();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
