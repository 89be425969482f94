/*
 * Drives a rankings screen's gender, region and rank dropdowns through data-binding observables.
 * loadRank stores the selected Heat and refreshes each piece of state. Rank lists come from
 * createRanksObservable, which runs fetchRanks on an io thread and delivers results on the main
 * thread, reusing lists already held in cachedRanks for the same tour and region code. The spinner
 * handlers compare the chosen position with the bound index and forward real changes to the
 * RankingsCallbacks listener. loadRank, onGenderItemSelected and onRankItemSelected do nothing
 * while listener is null.
 */
package app.rankings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import app.auth.AuthTokens;
import app.content.EventDivision;
import app.content.Heat;
import app.content.Tour;
import app.databinding.ObservableViewModel;

import analytics.AnalyticsTracker;
import analytics.SurfDataReader;
import analytics.WebserviceRequest;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingsViewModel extends ObservableViewModel {

    private static final String TAG = "c";
    /**
     * Sort keys of each non-null EventDivision with a non-empty key, in getAll order; a region
     * spinner position indexes this list.
     */
    public List regionNames;
    /**
     * Round labels of the loaded ranks, parallel by index to ranks; clearing it makes the next
     * loadRanks fetch again instead of reusing old rounds.
     */
    public ObservableList rankNames;
    public ObservableBoolean rankDropdownEnabled;
    public ObservableBoolean hasRegions;
    public ObservableBoolean noRanksVisible;
    public ObservableField<String> noRanksMessage;
    public RankingsCallbacks listener;
    public ObservableBoolean ranksLoaded;
    public ObservableBoolean genderDropdownEnabled;
    public ObservableBoolean regionDropdownEnabled;
    public ObservableInt regionIndex;
    public ObservableInt rankIndex;
    public ObservableInt genderIndex;
    public Integer spinnerLayout;
    public Integer dropdownLayout;
    public Integer dropdownSelectedLayout;
    public Integer genderEntries;
    /**
     * Heat lists keyed as tour_<id>_region_<code>, filled from the io thread in fetchRanks;
     * nothing here removes entries, so each tour and region pair is fetched once per view model.
     */
    private Map cachedRanks;
    private OkHttpClient httpClient;
    /**
     * Set only by loadRank; the update methods and the rank and region handlers read it without a
     * null check, so they need loadRank to have run first.
     */
    private Heat selectedRank;
    /**
     * Last list delivered to loadRanks' subscriber; entry i corresponds to rankNames entry i.
     */
    private List ranks;

    public RankingsViewModel() {
        ranks = new ArrayList();
        
        httpClient = new OkHttpClient().newBuilder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();

        cachedRanks = new HashMap();
        listener = null;
        regionNames = new ArrayList();
        rankNames = new ObservableArrayList();
        rankDropdownEnabled = new ObservableBoolean(false);
        hasRegions = new ObservableBoolean(false);
        noRanksVisible = new ObservableBoolean(false);
        noRanksMessage = new ObservableField("");
        ranksLoaded = new ObservableBoolean(false);
        genderDropdownEnabled = new ObservableBoolean(true);
        regionDropdownEnabled = new ObservableBoolean(true);
        regionIndex = new ObservableInt(0);
        rankIndex = new ObservableInt(0);
        genderIndex = new ObservableInt(0);
        // Resource ids are exposed as fields so the binding layout can pass them to its spinners.
        spinnerLayout = R.layout.spinner_item_actionbar;
        dropdownLayout = R.layout.spinner_item_actionbar_dropdown;
        dropdownSelectedLayout = R.layout.spinner_item_actionbar_dropdown_selected;
        genderEntries = R.array.genders;

        // Region names are collected once here, skipping null divisions and empty sort keys.
        for (EventDivision region : (List<EventDivision>) EventDivision.getAll()) {
            if (region == null || TextUtils.isEmpty(region.getSortKey())) {
                continue;
            }
            regionNames.add(region.getSortKey());
        }
    }

    /**
     * Shows the no-rankings text, formatted with the selected heat's round, when that heat has no
     * athletes; otherwise it hides the text.
     */
    private void updateNoRanksMessage() {
        if (selectedRank.getAthletes().size() == 0) {
            String msg = AspApplication.getInstance().getApplicationContext().getString(R.string.tour_rankings_norankings, selectedRank.getRound());
            noRanksMessage.set(msg);
            noRanksVisible.set(true);
        } else {
            noRanksVisible.set(false);
        }
    }

    /**
     * If the selected round is already in rankNames, only the index moves and the dropdown is
     * re-enabled, with no fetch. Otherwise ranksLoaded is cleared and ranks for the tour and venue
     * are fetched. The dropdown is enabled only on completion, so an error leaves it as it was.
     */
    private void loadRanks() {
        int rankPos = rankNames.indexOf(selectedRank.getRound());
        if (rankPos != -1) {
            rankIndex.set(rankPos);
            AspApplication.logInfo(TAG, "Rank is already loaded, making sure the dropdown is ok.");
            enableRankDropdown();
            return;
        }
        ranksLoaded.set(false);
        Tour tour = selectedRank.getTour();
        EventDivision region = selectedRank.getVenue();
        Observable ranksObservable = createRanksObservable(tour, region);
        resolveDelegate(listener, ranksObservable).subscribe(new DisposableObserver() { 

            public void onNext(Object o) {
                List ranks = (List) o;
                // Replaces the outer list so that onRankItemSelected indexes the same order shown
                // in the dropdown.
                RankingsViewModel.this.ranks = ranks;
                List rankStrings = new ArrayList(ranks.size());
                String selectedHeatId = selectedRank.getHeatId();

                int selectedIndex = 0;
                rankNames.clear();
                for (int i = 0; i < ranks.size(); i++) {
                    Heat r = (Heat) ranks.get(i);
                    // Example: heat ids [a, b, c] with b selected give selectedIndex 1; with no
                    // match it stays 0, and if several heats match, the last one wins.
                    if (r.getHeatId().equals(selectedHeatId)) {
                        selectedIndex = i;
                    }
                    rankStrings.add(r.getRound());
                }

                // Filled in one batch after the clear, which keeps rankNames parallel to ranks.
                rankNames.addAll(rankStrings);
                rankIndex.set(selectedIndex);
                ranksLoaded.set(true);
                AspApplication.logInfo(TAG, "All ranks loaded with selectedIndex " + selectedIndex + " at " + selectedRank.getHeatId());
            }

            public void onComplete() {
                enableRankDropdown();
            }

            public void onError(Throwable throwable) {
                AspApplication.logError(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * The region dropdown is shown only for tours with events; the index is the venue's sort key
     * position in regionNames, which indexOf reports as -1 when the key is absent.
     */
    private void updateRegionDropdown() {
        Tour tour = selectedRank.getTour();
        EventDivision venue = selectedRank.getVenue();
        if (tour.hasEvents()) {
            regionIndex.set(regionNames.indexOf(venue.getSortKey()));
            regionDropdownEnabled.set(true);
            hasRegions.set(true);
        } else {
            hasRegions.set(false);
        }
    }

    // Serves ranks from the in-memory cache when present, otherwise requests them from the server.
    private void fetchRanks(Tour tour, EventDivision region, ObservableEmitter o) {
        // Nothing is done for a subscriber that has already been disposed.
        if (o.isDisposed()) {
            return;
        }
        // Example: tour id wct and region code us give the key tour_wct_region_us.
        String key = String.format("tour_%s_region_%s", tour.getId(), region.getCode());
        if (cachedRanks.containsKey(key)) {
            AspApplication.logInfo(TAG, String.format("Ranks exist for %s. Not making network call.", key));
            o.onNext(cachedRanks.get(key));
            o.onComplete();
            return;
        }

        // Sends the tour id and region code as query parameters and the current auth token as a
        // bearer header.
        Request request = new Request.Builder().url(String.format("%s://%s/v1/tour/ranks?appKey=%s&tourId=%s&regionId=%s", new Object[] {
            WebserviceRequest.getScheme(), WebserviceRequest.getCoreHost(), "YOUR_APP_KEY", tour.getId(), region.getCode()
        })).addHeader("Authorization", (new StringBuilder()).append("Bearer ").append(AuthTokens.authToken).toString()).build();
        Call call = httpClient.newCall(request);

        Response response;
        try {
            // A blocking execute works here because createRanksObservable subscribes on the io
            // scheduler.
            response = call.execute();
            JSONObject json = new JSONObject(response.body().string());
            // Checked again after the network wait, so a disposed subscriber gets no parsing or
            // emission.
            if (o.isDisposed()) {
                return;
            }
            ((SurfDataReader) AspApplication.getInstance().getAppComponent().getSurfDataReader()).loadJson(json);
            // A missing key anywhere on this path throws a JSONException, which the catch below
            // reports through onError.
            JSONArray rankIds = json.getJSONObject("tours").getJSONObject(tour.getId()).getJSONObject("searchResults").getJSONObject("tourRanks").getJSONArray("rankIds");
            List ranks = new ArrayList(rankIds.length());
            for (int i = 0; i < rankIds.length(); i++) {
                String q = rankIds.get(i).toString();
                // Each rank id string becomes a Heat, and the list keeps the server's order.
                Heat rank = new Heat(q);
                ranks.add(i, rank);
            }

            // Only successful parses are cached; a failure leaves no entry, so the next call
            // retries the request.
            cachedRanks.put(key, ranks);
            o.onNext(ranks);
            o.onComplete();
        } catch (Exception e) {
            // Errors that arrive after disposal are dropped instead of being emitted.
            if (!o.isDisposed()) {
                o.onError(e);
            }
        }
    }

    /**
     * Each subscription runs fetchRanks on the io scheduler and delivers results on the Android
     * main thread, where the observable fields are updated.
     */
    private Observable createRanksObservable(final Tour tour, final EventDivision region) {
        return Observable.create(emitter -> fetchRanks(tour, region, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void enableRankDropdown() {
        rankDropdownEnabled.set(true);
    }

    /**
     * Maps a spinner position back to the first EventDivision whose sort key equals the name at
     * that position; returns null when none matches.
     */
    private EventDivision regionAt(int position) {
        Object sortKey = regionNames.get(position);
        for (EventDivision region : (List<EventDivision>) EventDivision.getAll()) {
            if (region != null && sortKey.equals(region.getSortKey())) {
                return region;
            }
        }
        return null;
    }

    // Index 0 is the men's entry, index 1 the women's entry.
    private void updateGenderDropdown() {
        String gender = selectedRank.getTour().getGenderCode();
        switch (gender) {
        case "F" :
            genderIndex.set(1);
            break;

        case "M" :
            genderIndex.set(0);
            break;

        // Gender codes other than F and M fall back to the men's entry.
        default:
            genderIndex.set(0);
            break;
        }
        genderDropdownEnabled.set(true);
    }

    /**
     * Stores rank and refreshes the ranks, the empty-rank message, and the region and gender
     * dropdowns. loadRanks may only start an async fetch, so the three update calls after it run
     * on the new selectedRank before any results arrive.
     */
    public void loadRank(Heat rank) {
        if (listener == null) {
            return;
        } else {
            AspApplication.logInfo(TAG, (new StringBuilder()).append("Loading rank id: ").append(rank.getHeatId()).toString());
            selectedRank = rank;
            loadRanks();
            updateNoRanksMessage();
            updateRegionDropdown();
            updateGenderDropdown();
            return;
        }
    }

    /**
     * Acts only when the position differs from the tour's current gender code: position 0 switches
     * to men unless the code is M, and position 1 switches to women unless it is F. rankNames is
     * cleared first so stale rounds are not reused. Other positions are ignored.
     */
    public void onGenderItemSelected(AdapterView adapterView, View view, int pos, long id) {
        if (listener == null || selectedRank == null) {
            return;
        }

        String gender = selectedRank.getTour().getGenderCode();
        if (pos == 0 && !gender.equals("M")) {
            rankNames.clear();
            listener.setGender(Tour.Gender.M);
            AnalyticsTracker.getInstance().trackRankingsClick("filter_click", "Men's", selectedRank.getTour().getType(), null);
        } else if (pos == 1 && !gender.equals("F")) {
            rankNames.clear();
            listener.setGender(Tour.Gender.F);
            AnalyticsTracker.getInstance().trackRankingsClick("filter_click", "Women's", selectedRank.getTour().getType(), null);
        }
    }

    /**
     * Returns early when there is no listener, no ranks are loaded, or the position equals the
     * bound rankIndex, so re-selecting the current rank does nothing.
     */
    public void onRankItemSelected(AdapterView parent, View view, int position, long id) {
        if (listener == null || ranks.size() == 0 || rankIndex.get() == position) {
            return;
        }
        // The position indexes ranks directly, which relies on ranks and rankNames sharing the
        // same order.
        Heat newSelectedRank = (Heat) ranks.get(position);
        Tour tour = selectedRank.getTour();
        // The tour type falls back to an empty string when the selected rank has no tour.
        AnalyticsTracker.getInstance().trackRankingsClick("filter_click", newSelectedRank.getStartTime(), (tour != null) ? tour.getType() : "", null);
        AspApplication.logInfo(
                TAG,
                (new StringBuilder()).append("Rank selected ").append(newSelectedRank.getHeatId()).append(", current rank:").append(selectedRank.getHeatId())
                        .append(", options size: ").append(parent.getAdapter().getCount()).append(", selected position: ").append(rankIndex.get())
                        .append(", requested position: ").append(position).toString());

        listener.onRankSelected(newSelectedRank);
    }

    /**
     * Fetches ranks for the chosen region under the current tour, then clears rankNames and hands
     * the first rank to the listener. An empty result is only logged and the selection stays
     * unchanged.
     */
    public void onRegionItemSelected(AdapterView parent, View view, int position, long id) {
        if (regionIndex.get() == position) {
            return;
        }
        // The position indexes regionNames; the region is found by its sort key.
        final EventDivision region = regionAt(position);
        AspApplication.logInfo(TAG, (new StringBuilder()).append("Changed region to ").append(region.getSortKey()).toString());
        Tour tour = selectedRank.getTour();
        AnalyticsTracker.getInstance().trackRankingsClick("filter_click", region.getSortKey(), (tour != null) ? tour.getType() : "", null);
        // The fetched list also goes into cachedRanks, so switching back to this region later
        // needs no network call.
        Observable ranksObservable = createRanksObservable(selectedRank.getTour(), region);
        resolveDelegate(listener, ranksObservable).subscribe(new DisposableObserver() { 

            public void onNext(Object o) {
                List ranks = (List) o;
                if (ranks.size() == 0) {
                    AspApplication.logError(TAG, (new StringBuilder()).append("No ranks found for region: ").append(region.getSortKey()).toString());
                    return;
                } else {
                    Heat firstRank = (Heat) ranks.get(0);
                    rankNames.clear();
                    listener.onRankSelected(firstRank);
                    return;
                }
            }

            // Unlike loadRanks, completion here enables nothing.
            public void onComplete() {}

            public void onError(Throwable throwable) {
                AspApplication.logError(TAG, throwable.getMessage());
            }

        });
    }

}
