/*
 * Builds the home page as one observable list of row view models, each drawn through layoutMapping
 * by its class. Most add methods append rows, but some claim fixed slots. Ranked athletes go at
 * index 0, the event strip at 1, the user stories bar at 2 after the strip, and countdowns from
 * countdownPosition onward. Later inserts search the list by row type, so where a featured row or
 * a promo ad lands depends on which rows are already present. Countdowns call back through
 * onFinished, which drops them from the list.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.RestoringObservableList;
import analytics.WebserviceRequest;

import app.itembinding.AthleteList;

import app.auth.ContentLoader;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.EventInfo;
import app.content.HubContent;
import app.content.TileSection;
import app.content.Tour;
import app.databinding.ObservableViewModel;
import app.ui2.AdTags;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.feed.CountdownListener;
import app.feed.ContentItem2;

import ads.AdItemViewModel;
import ads.BannerAdViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageViewModel extends ObservableViewModel implements CountdownListener {

    public static String TAG = "i";

    private RankedAthletesViewModel rankedAthletes;
    /**
     * The strip row currently in the list, kept so that setRankedAthletes can find and remove it.
     */
    private ItemListViewModel eventStrip;
    /**
     * Index where the next countdown is inserted. It starts at 3, is reset by
     * updateCountdownPosition and rises by one per inserted countdown.
     */
    private int countdownPosition = 3;

    public RestoringObservableList items = new RestoringObservableList();

    // item class -> binding variable id and layout
    public AthleteList layoutMapping = new AthleteList()
            .register(RankedAthletesViewModel.class, 15, R.layout.listview_item_rank_athletes_header)
            .register(ItemListViewModel.class, 15, R.layout.listview_item_event_strip)
            .register(AdItemViewModel.class, 12, R.layout.rv_item_promo_ad)
            .register(CarouselItemViewModel.class, 15, R.layout.listview_item_carousel_home_page)
            .register(BannerAdViewModel.class, 3, R.layout.rv_item_banner_ad)
            .register(HotDropsViewModel.class, 15, R.layout.rv_item_home_hot_drops)
            .register(ListViewModel.class, 15, R.layout.rv_item_home_upcoming_events)
            .register(CarouselViewModel.class, 15, R.layout.rv_item_home_carousel)
            .register(VideoPlaylistViewModel.class, 15, R.layout.rv_item_home_video_playlist)
            .register(FeaturedAthleteViewModel.class, 15, R.layout.rv_item_home_featured_athlete)
            .register(CountdownViewModel.class, 15, R.layout.rv_item_home_widget)
            .register(EmptyViewModel.class, 15, R.layout.user_stories_bar);

    /**
     * Used by the promo ad listener through getInsertIndex. Example: [ranked, strip, stories,
     * video row, countdown, banner] gives 5.
     */
    private int findFeaturedInsertIndex() {

        int insertIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof CountdownViewModel || item instanceof CarouselItemViewModel) {
                insertIndex = i;
            }
        }

        // Featured athlete placed after the last countdown or athlete video row, if any
        if (insertIndex != -1) {
            return ++insertIndex;
        }

        // Featured athletes then placed after empty ItemViewModels (user stories bar)
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof EmptyViewModel) {
                return ++i;
            }
        }

        return items.size();
    }

    /**
     * Only the first athlete id and the first tour id are used, and the row is appended at the end
     * of the list.
     */
    private void addFeaturedAthlete(List athleteIds, List tourIds, String videoId, Content video) {
        FeaturedAthleteViewModel featuredVm = new FeaturedAthleteViewModel();
        featuredVm.bind(new Athlete((String) athleteIds.get(0)), new Tour((String) tourIds.get(0)), video, videoId);
        items.add(featuredVm);
    }

    /**
     * Adds at most one stories bar. It is appended unless an event strip sits at index 1.
     */
    public void addUserStoriesBar() {
        boolean exists = false;

        for (Object item : items) {
            if (item instanceof EmptyViewModel) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            // user stories bar
            EmptyViewModel vm2 = new EmptyViewModel();
            // add the user stories to position 2, after event strip
            if (items.size() >= 2 && items.get(1) instanceof ItemListViewModel) {
                items.add(2, vm2);
            } else {
                items.add(vm2);
            }
        }
    }

    public void addVideoPlaylist(TileSection section) {
        VideoPlaylistViewModel vm = new VideoPlaylistViewModel();
        vm.bind(section);
        items.add(vm);
    }

    public void addCountdowns(TileSection section) {
        Map<String, String> metadata = section.getMetadata();
        if (metadata != null && !metadata.isEmpty()) {
            // The block runs while there are fewer than four rows or index 3 holds no countdown,
            // so a countdown already at index 3 stops another batch.
            if (this.items.size() < 4 || (this.items.size() > 3) && !(this.items.get(3) instanceof CountdownViewModel)) {
                for (String id : metadata.keySet()) {
                    CountdownViewModel countdownViewModel = new CountdownViewModel();
                    countdownViewModel.bind(id);
                    // Only ids whose footer equals the Countdown type value and that are not
                    // finished are kept, and the others are dropped. Each kept row is inserted at
                    // countdownPosition, which then advances so the next one follows it, and it
                    // starts only after it is in the list.
                    if (EventInfo.CountdownType.Countdown.getValue().equals(countdownViewModel.footer.get()) && !countdownViewModel.isFinished()) {
                        countdownViewModel.setListener(this);
                        this.items.add(this.countdownPosition, countdownViewModel);
                        this.countdownPosition++;
                        countdownViewModel.start();
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the last athlete video row; without one, the index of the first stories
     * bar; without either, 1. Example: no video rows and a stories bar at 2 give 2, so
     * updateCountdownPosition puts countdowns at 3.
     */
    public int findCarouselIndex() {
        int carouselIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof CarouselItemViewModel) {
                carouselIndex = i;
            }
        }
        if (carouselIndex == -1) {
            int i = 0;
            for (int size = items.size(); i < size; i++) {
                Object item = items.get(i);
                if (item instanceof EmptyViewModel) {
                    return i;
                }
            }
            return 1;
        }
        return carouselIndex;
    }

    public void updateCountdownPosition() {
        this.countdownPosition = findCarouselIndex() + 1;
    }

    public boolean hasPromotions() {

        // No promotions while athlete video rows are shown
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof CarouselItemViewModel) {
                return false;
            }
        }

        // Check for countdowns and ads
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof CountdownViewModel || item instanceof AdItemViewModel || item instanceof BannerAdViewModel) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public void onFinished(CountdownViewModel countdown) {
        // The contains check makes a repeated finish for the same countdown harmless.
        if (items.contains(countdown)) {
            items.remove(countdown);
        }
    }

    public void addBannerAd(String pageName, AdSize size, String pos) {
        BannerAdViewModel vmAd = new BannerAdViewModel(pageName, size, pos, true);
        items.add(vmAd);
    }

    /**
     * Order matters. The carousel and a top banner are appended first, then countdownPosition is
     * recomputed from the rows now present, and only then are this section's countdowns inserted.
     */
    public void addHomeCarousel(TileSection section, String page) {
        CarouselViewModel vm = new CarouselViewModel();
        vm.bind(section);
        items.add(vm);

        addBannerAd(page, AdSize.BANNER, "top");
        updateCountdownPosition();

        addCountdowns(section);
    }

    public void addEventStrip(List events) {
        // Only one strip is kept at index 1. If one is already there, the new events are ignored.
        if (items.size() < 2 || !(items.get(1) instanceof ItemListViewModel)) {
            eventStrip = new ItemListViewModel();
            eventStrip.setItems(events);
            items.add(1, eventStrip);
        }
    }

    public void loadFeaturedAthlete(final Activity act, TileSection section) {
        Content video = (Content) section.getContent();
        final String videoId = video.getVideoId();
        final List athleteIds = video.getAthletes();
        final List tourIds = video.getTourTags();

        final String contentTitle = video.getCompactTitle();

        // The row needs a video id and at least one athlete id and one tour id. The content is
        // loaded on an io thread and the row is added on the main thread, where the list is
        // changed. A load error is only logged.
        if (!TextUtils.isEmpty(videoId) && athleteIds.size() > 0 && tourIds.size() > 0) {
            Bundle args = new Bundle();
            args.putString("contentId", videoId);

            bindToActivity(act, ContentLoader.load(act, args)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(video1 -> addFeaturedAthlete(athleteIds, tourIds, contentTitle, (Content) video1), throwable -> AspApplication.logError(TAG, "Error fetching featured athlete video details: " + ((Throwable) throwable).getMessage()), () -> { });
        } else {
            AspApplication.logError(TAG, "Cannot render featured athlete module.");
            AspApplication.logError(TAG, String.format("featured videoId: %s, athleteIds: %s, tourIds: %s", videoId, athleteIds, tourIds));
        }
    }

    public void addHotDropsSection(TileSection section, String page) {
        HotDropsViewModel vm = new HotDropsViewModel();
        vm.bindAthlete((HubContent) section.getContent());
        items.add(vm);
        addBannerAd(page, AdSize.BANNER, "bottom");
    }

    /**
     * Two items make a featured pair: the first row shows its title without a divider, and the
     * second shows neither. Any other count gives one row with a divider and no title, holding
     * only the first item, so three items give one row of item 0. The promo ad is requested in
     * every path.
     */
    public void addAthleteVideos(Context context, TileSection section) {

        if (section.getItems().isEmpty()) {
            loadPromoAd(context);
            return;
        }

        boolean featured = section.getItems() != null && section.getItems().size() == 2;
        CarouselItemViewModel vmRow1 = new CarouselItemViewModel();

        List<ContentItem2> videos = new ArrayList<>();
        videos.add((ContentItem2) section.getItems().get(0));

        vmRow1.bindVideos((HubContent) section.getContent(), videos, !featured, featured);
        items.add(vmRow1);

        if (featured) {
            CarouselItemViewModel vmRow2 = new CarouselItemViewModel();
            List<ContentItem2> videos2 = new ArrayList<>();
            videos2.add((ContentItem2) section.getItems().get(1));
            vmRow2.bindVideos((HubContent) section.getContent(), videos2, false, false);
            items.add(vmRow2);
        }

        loadPromoAd(context);
    }

    /**
     * Removing the strip leaves index 1 without one, so a later addEventStrip adds a fresh strip
     * after the new ranked row.
     */
    public void setRankedAthletes(List heats) {
        if (this.rankedAthletes != null && items.indexOf(rankedAthletes) != -1) {
                items.remove(items.indexOf(rankedAthletes));
        }

        if (this.eventStrip != null && items.indexOf(eventStrip) != -1) {
            items.remove(items.indexOf(eventStrip));
        }

        this.rankedAthletes = new RankedAthletesViewModel();
        this.rankedAthletes.bindRankings(heats);
        items.add(0, rankedAthletes);
    }

    public void loadPromoAd(Context context) {
        AdSize AD_SIZE_PROMO;

        // A null context falls back to the 300x60 portrait size. Landscape uses 1440x90.
        if (context == null) {
            AspApplication.logInfo(TAG, "Context is null, defaulting to portrait ad size");
            AD_SIZE_PROMO = new AdSize(300, 60);
        } else {
            int orientation = UiUtils.getOrientation(context);
            AD_SIZE_PROMO = orientation == Configuration.ORIENTATION_LANDSCAPE ? new AdSize(1440, 90) : new AdSize(300, 60);
        }

        int environment = WebserviceRequest.coreEnvironment;
        // Environments 1 and 3 target pos "hpto-stage", and any other targets "hpto".
        String POS = environment != 1 && environment != 3 ? "hpto" : "hpto-stage";

        Map<String, String> targeting = new HashMap<>();
        targeting.put("pos", POS);

        final String AD_TAG_URL = AdTags.buildVastUrl("/0000/ExampleMobileApp/hp-promo", String.valueOf(AD_SIZE_PROMO), false, targeting);

        // Without a tag URL, no ad view is created and no row is added.
        if (AD_TAG_URL == null || AD_TAG_URL.isEmpty()) {
            AspApplication.logInfo(TAG, "Ad Tag URL is null or empty, skipping ad load");
            return;
        }

        final AdItemViewModel adItem = new AdItemViewModel(AD_TAG_URL, AD_SIZE_PROMO, "top");

        AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdSizes(AD_SIZE_PROMO);
        adView.setAdUnitId("/0000/ExampleMobileApp/hp-promo");

        Bundle targetParams = new Bundle();
        targetParams.putString("pos", POS);

        AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
        adRequestBuilder.addCustomTargeting("pos", POS);
        for (String key : targetParams.keySet()) {
            String value = targetParams.getString(key);
            adRequestBuilder.addCustomTargeting(key, value);
        }

        AdManagerAdRequest adRequest = adRequestBuilder.build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The index is computed when the ad loads, from the rows present at that moment,
                // and clamped to the list size.
                int insertIdx = Math.min(getInsertIndex(HomePageViewModel.this), items.size());
                items.add(insertIdx, adItem);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AspApplication.logInfo(TAG, "Promo ad failed to load. Error message: " + loadAdError.getMessage());
            }

        });
        adView.loadAd(adRequest);
    }

    /**
     * Static access to the private search, called from the anonymous ad listener with the
     * enclosing instance.
     */
    static int getInsertIndex(HomePageViewModel event) {
        return event.findFeaturedInsertIndex();
    }

    /**
     * The medium rectangle banner is appended before the events list, so it sits above it.
     */
    public void addUpcomingEvents(TileSection section, ListViewModel.Callbacks listener, String page) {
        addBannerAd(page, AdSize.MEDIUM_RECTANGLE, "top");

        ListViewModel vm = new ListViewModel();
        vm.bind(section.getContent(), listener);
        items.add(vm);
    }
}
