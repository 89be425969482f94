/*
 * Loads one event's results and keeps them current for a watch screen. The screen is made of a
 * header section and a heats section, plus a separate HeatViewModel for a single heat.
 * loadEventResults fetches results, fills the sections and, on the first load of an event that is
 * over or live, starts a status poll. Each status response is pushed to the view and to all three
 * section models. The exception is when the broadcast points to another event that is ON while
 * this one is ON; then the screen switches to that event's results instead. The poll re-arms
 * itself from onComplete, so each successful request schedules the next.
 */
package app.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import analytics.ServiceDataLoader;

import app.auth.EventDataLoader;
import app.common.CachedDataLoader;
import app.content.Event;
import app.content.Heat2;
import app.content.MediaCategory;
import app.content.Round;
import app.content.VideoItem;
import app.databinding.ObservableViewModel;
import app.itembinding.AthleteList;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WatchEventViewModel extends ObservableViewModel implements WatchHeatCallback {

    /**
     * Rows shown through adapter; each results load rebuilds them as header, then heats.
     */
    public final ObservableList sections;
    public EventListener view;
    public WatchHeatsCallback itemListener;
    public WatchVideoListCallback navigator;
    public WatchInfoCallback eventInfo;
    public WatchHeatCallback parentListener;
    /**
     * Loaded from results but never placed in sections.
     */
    public HeatViewModel heatSection;
    private WatchHeatsViewModel resultsSection;
    private WatchHeatViewModel headerSection;
    public ObservableBoolean isLoaded;
    public ObservableField title;
    public ObservableBoolean hasLoaded;
    public final AthleteList adapter;
    private Event event;
    /**
     * Whether the last loaded results reported ON; status responses use it to decide whether to
     * switch events.
     */
    private boolean isEventOn;

    public WatchEventViewModel() {
        this.view = null;
        this.itemListener = null;
        this.navigator = null;
        this.eventInfo = null;
        this.parentListener = null;
        this.heatSection = new HeatViewModel();
        this.resultsSection = new WatchHeatsViewModel();
        this.headerSection = new WatchHeatViewModel();
        this.isLoaded = new ObservableBoolean(false);
        this.title = new ObservableField();
        this.hasLoaded = new ObservableBoolean(false);
        this.sections = new ObservableArrayList();
        // Each section model type maps to its own row layout.
        this.adapter = new AthleteList().register(WatchHeatViewModel.class, 15, R.layout.row_watch_event_header).register(WatchHeatsViewModel.class, 15, R.layout.row_watch_event_heats).register(WatchInfoViewModel.class, 15, R.layout.row_watch_event_link).register(WatchVideoListViewModel.class, 5, R.layout.row_watch_event_videos);
        this.event = null;
        this.isEventOn = false;
    }

    private void loadStatus() {
        // Finished or live events ask for fresh data, while events still waiting accept data up to
        // a minute old.
        Long dataAge = !this.event.isEventOver().booleanValue() && !this.event.isLiveBroadcast() ? CachedDataLoader.ONE_MINUTE : CachedDataLoader.IMMEDIATE;
        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
        Bundle args = this.buildStatusBundle(dataAge);
        Observable statusLoader = EventDataLoader.load(this.view.getContext(), dataLoader, args);
        resolveDelegate(this.view, statusLoader).subscribe(new DisposableObserver() {
            private void reload(Object item) {
                loadStatus();
            }

            @Override
            public void onNext(Object item) {
                this.handleEvent((Event) item);
            }

            // A broadcast for a different event id switches to that event only when both it and
            // the current event are ON. The switch skips the section updates for this response.
            private void handleEvent(Event event) {
                VideoItem videoItem = event.getBroadcast();
                String eventId = videoItem != null ? videoItem.getEventId() : null;
                if (!TextUtils.isEmpty(eventId) && !eventId.equals(event.getId())) {
                    Event altEvent = new Event(eventId);
                    boolean altIsOn = Event.EventStatus.ON.equals(altEvent.getStatus());
                    if (isEventOn && altIsOn) {
                        loadEventResults(eventId);
                        return;
                    }
                }

                view.onEventUpdated(event);
                heatSection.onEventChanged(event);
                resultsSection.onEventChanged(event);
                headerSection.bindEvent(event);
            }

            @Override
            public void onComplete() {
                // poll less often while the event is neither over nor broadcasting live
                int delay = !event.isEventOver() && !event.isLiveBroadcast() ? 301 : 60;
                // Rescheduling happens only here, so an error, which onError ignores, ends the
                // poll. The next loadStatus runs on an io thread.
                Observable timer = Observable.timer(delay, TimeUnit.SECONDS);
                resolveDelegate(view, timer).observeOn(Schedulers.io()).subscribe((action) -> {
                    this.reload(action);
                });
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Current heat ids are sent comma-joined, so ids a and b become "a,b".
     */
    private Bundle buildStatusBundle(Long dataAge) {
        Bundle args = new Bundle();
        args.putString("eventId", this.event.getId());
        args.putString("heatIds", TextUtils.join(",", this.event.getCurrentHeatIds()));
        args.putSerializable("type", EventDataLoader.DataType.EVENT_STATUS);
        args.putLong("dataAge", dataAge);
        return args;
    }

    public void setAthleteFilter(String id) {
        this.headerSection.setHeatLabel(id);
    }

    public void selectAthlete(MediaCategory category) {
        this.headerSection.saveReplayType(category);
    }

    @Override
    public void onReplayTypeChanged(MediaCategory category) {
        if (this.parentListener != null) {
            this.parentListener.onReplayTypeChanged(category);
        }
    }

    public void onHeatUpdated(Round heat) {
        this.resultsSection.refreshHeats(heat);
    }

    public void setReplayMode(boolean enabled) {
        this.resultsSection.setReplayMode(enabled);
    }

    public void refreshStatus() {
        this.loadStatus();
    }

    @Override
    public void onClose() {
        if (this.parentListener != null) {
            this.parentListener.onClose();
        }
    }

    /**
     * Needs view to be set.
     */
    @Override
    public Context getContext() {
        return this.view.getContext();
    }

    public MediaCategory getSelectedAthlete() {
        return (MediaCategory) this.headerSection.replayType.get();
    }

    /**
     * Does nothing without a view. The event field is replaced before the request, so a poll
     * already running builds later requests with the new id. wasNull allows polling to start only
     * on the first load, which keeps an event switch from starting a second loop.
     */
    public void loadEventResults(String eventId) {
        if (this.view != null) {
            boolean wasNull = this.event == null;

            this.event = new Event(eventId);
            ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
            Bundle args = new Bundle();
            args.putString("eventId", eventId);
            args.putSerializable("type", EventDataLoader.DataType.EVENT_RESULTS);
            resolveDelegate(this.view, EventDataLoader.load(this.view.getContext(), dataLoader, args)).subscribe(new DisposableObserver() {
                @Override
                public void onNext(Object item) {
                    this.handleResults((Event) item);
                }

                private void handleResults(Event results) {
                    heatSection.listener = itemListener;
                    heatSection.setInverseLayout(true);
                    // An event that is neither over nor live shows the first round of its first
                    // heat; otherwise heatSection shows the event's current heat with the event's
                    // first round. Empty lists leave heatSection as it was.
                    if (!event.isEventOver() && !event.isLiveBroadcast()) {
                        List heatList = event.getHeats();
                        if (!heatList.isEmpty()) {
                            Heat2 heat = (Heat2) heatList.get(0);
                            List roundList = heat.getRounds();
                            if (!roundList.isEmpty()) {
                                heatSection.loadHeat(heat, (Round) roundList.get(0));
                            }
                        }
                    } else {
                        List roundList = event.getRounds();
                        if (!roundList.isEmpty()) {
                            heatSection.loadHeat(event.getCurrentHeat(), (Round) roundList.get(0));
                        }
                    }

                    headerSection.callback = parentListener;
                    headerSection.bindEvent(event);
                    resultsSection.callback = itemListener;
                    resultsSection.loadHeats(event);
                    // Rebuilt on every load, so the order stays header, then heats.
                    sections.clear();
                    sections.add(headerSection);
                    sections.add(resultsSection);
                    isLoaded.set(true);
                    view.onEventUpdated(event);
                    // Updated after the view is notified; the next status response compares
                    // against it.
                    isEventOn = Event.EventStatus.ON.equals(event.getStatus());
                    if ((event.isEventOver() || event.isLiveBroadcast()) && wasNull) {
                        loadStatus();
                    }

                    title.set(event.getName());
                    hasLoaded.set(true);
                }

                @Override
                public void onComplete() {
                    // nothing required
                }

                @Override
                public void onError(Throwable e) {
                }

            });
        }
    }

    /**
     * Forwards the heat to the heats section's selection and to the header's replay state.
     */
    public void updateHeat(Round heat, Boolean show) {
        this.resultsSection.selectHeat(heat);
        this.headerSection.updateReplayState(heat, show);
    }

    public void setHeatFilter(String id) {
        this.resultsSection.parseHeatUrl(id);
    }
}
