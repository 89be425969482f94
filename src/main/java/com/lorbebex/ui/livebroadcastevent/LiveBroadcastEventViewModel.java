package com.lorbebex.ui.livebroadcastevent;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlerex.CacheAge;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.DataSource;
import com.lorbebex.android.R;
import com.lorbebex.base.BaseViewModel;
import com.lorbebex.data.EventRequest;
import app.content.Heat;
import com.lorbebex.model.HeatType;
import app.content.Round;
import com.lorbebex.model.WatchEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Backs the live event screen: a header heat, the event header and heats rows, and a status poll
 * while the event is live or broadcasting.
 */
public class LiveBroadcastEventViewModel extends BaseViewModel implements HeaderView {

    public EventViewListener view = null;

    public HeatListener heatListener = null;

    public VideoListener videoListener = null;

    public LinkView sheetListener = null;

    public HeaderView resultsHost = null;

    // heat shown in the header, using the inverse layout
    public HeatViewModel heatViewModel = new HeatViewModel();

    private WatchEventHeatsViewModel eventHeats = new WatchEventHeatsViewModel();
    private WatchEventHeaderViewModel eventHeader = new WatchEventHeaderViewModel();

    public ObservableBoolean loaded = new ObservableBoolean(false);
    public ObservableBoolean reloadPending = new ObservableBoolean(false);

    public ObservableField<String> eventStatus = new ObservableField<>();

    public ObservableBoolean ready = new ObservableBoolean(false);

    public final ObservableList<Object> items = new ObservableArrayList<Object>();
    public final c.a.a.a.a_2<Object> adapter = new c.a.a.a.a_2<Object>()
            .a(WatchEventHeaderViewModel.class, 9, R.layout.row_watch_event_header)
            .a(WatchEventHeatsViewModel.class, 9, R.layout.row_watch_event_heats)
            .a(WatchEventLinkViewModel.class, 9, R.layout.row_watch_event_link)
            .a(WatchEventVideosViewModel.class, 3, R.layout.row_watch_event_videos);

    /*
        Data
     */
    // most updated results
    private WatchEvent results = null;

    // event id handed back to the view on refresh
    private String eventId = null;

    public void loadEvent(String eventId) {

        // Nothing loads without a view, since the request needs its context and the results are
        // reported to it.
        if(view == null) {
            return;
        }

        // load the event
        results = new WatchEvent(eventId);

        // observe the status providers
        DataSource dataSource = AspApplication.getInstance().getDataSource();

        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putSerializable("type", EventRequest.Type.EVENT_RESULTS);

        g.b_2<WatchEvent> observable = EventRequest.create(view.getContext(), dataSource, args);

        subscriptions.a(toDelegate(view, observable).b(new g.f_2<WatchEvent>() {
            @Override
            public void a() {

                // configure any inverted controls
                heatViewModel.listener = heatListener;
                heatViewModel.setInverse(true);

                // show the live experience if the event is live
                if(results.isLive() || results.isBroadcasting()) {

                    // select the first live heat if there is one
                    List<Heat> liveHeats = results.getLiveHeats();
                    if(liveHeats.size() > 0) {
                        heatViewModel.bind(results.getCurrentRound(), liveHeats.get(0));
                    }
                }
                else {

                    // grab the first heat, just to give us something
                    List<Round> rounds = results.getRounds();

                    if(rounds.size() > 0) {

                        Round round = rounds.get(0);
                        List<Heat> heats = round.getHeats();

                        if(heats.size() > 0) {
                            heatViewModel.bind(round, heats.get(0));
                        }
                    }
                }

                // configure the event header
                eventHeader.view = resultsHost;
                eventHeader.bindEvent(results);

                // pass along the heats listener & configure default state
                eventHeats.view = heatListener;
                eventHeats.setEvent(results);

                // then add them to the results
                items.clear();

                items.add(eventHeader);
                items.add(eventHeats);

              // show the event
              loaded.set(true);
              view.onEventUpdated(results);

              // Polling starts only if the event was live or broadcasting at load.
              if(results.isLive() || results.isBroadcasting()) {
                  startPolling();
              }

              eventStatus.set(results.getStatusText());

              ready.set(true);
          }

          @Override
          public void a(Throwable error) {
          }

          @Override
          public void a(WatchEvent data) {

          }
      }));
  }

    // keep updating the event status while it's live
    private void startPolling() {

        // update the status of the heat actively while it's active
        Long interval = (results.isLive() || results.isBroadcasting()) ? CacheAge.LIVE : CacheAge.IDLE;

        // observe the status providers
        DataSource dataSource = AspApplication.getInstance().getDataSource();
        Bundle args = buildStatusArgs(interval);

        g.b_2<WatchEvent> observable = EventRequest.create(view.getContext(), dataSource, args);

        subscriptions.a(toDelegate(view, observable).b(new g.f_2<WatchEvent>() {
            @Override
            public void a() {

                // set the poll
                final long statusInterval = (results.isLive() || results.isBroadcasting()) ? 60 * 2 : 60 * 5 + 1;

                g.g_2 subscription = g.b_2.a(statusInterval, TimeUnit.SECONDS)
                .a(g.a.c.a_2.a())
                .a(new g.c.b_2<Long>() {
                    @Override
                    public void a(Long aLong) {
                        startPolling();
                    }
                });

                subscriptions.a(subscription);
            }

            @Override
            public void a(WatchEvent event) {

                // relay the call to whoever is listening
                view.onEventUpdated(event);

                // update the heat
                heatViewModel.onResultsUpdated(event);

                // update the event heats
                eventHeats.updateEvent(event);

                // update the event: do this last
                eventHeader.bindEvent(event);
            }

            @Override
            public void a(Throwable error) {

                // keep polling after a failed request, as after a completed one
                a();
            }
        }));


    }

    // stores the event id for the next refresh and flags a pending reload
    public void setEventId(String eventId) {

        // Only stores the id; refresh hands it to the view. loadEvent doesn't set this field, so
        // refresh before setEventId passes null.
        this.eventId = eventId;
        reloadPending.set(true);
    }

    // ask the view to reload the stored event
    public void refresh() {
        view.reloadEvent(eventId);
    }

    // status arguments for the polling request
    private Bundle buildStatusArgs(Long age) {

        Bundle args = new Bundle();

        args.putString("eventId", results.getId());
        // Heat ids from the loaded event, comma-joined, e.g. "a,b,c".
        args.putString("heatIds", TextUtils.join(",", results.getHeatIds()));
        args.putSerializable("type", EventRequest.Type.EVENT_STATUS);
        args.putLong("dataAge", age);

        return args;
    }

    public void onHeatSelected(Heat heat) {
        eventHeats.updateHeat(heat);
    }

    /**
     * didChange decides whether notifications are enabled in the event header.
     */
    public void onHeatUpdated(Heat heat, Boolean didChange) {

        // update the change
        eventHeats.selectHeat(heat);

        // update notification state
        eventHeader.setNotifyEnabled(didChange);
    }

    public HeatType getEventResults() {
        return eventHeader.heatType.get();
    }

    /*
       HeaderView implementation
    */
    @Override
    public void onHeatTypeSelected(HeatType results) {
        if(resultsHost != null) {
            resultsHost.onHeatTypeSelected(results);
        }
    }

    @Override
    public Context getContext() {
        // Requires view to be set.
        return view.getContext();
    }
}
