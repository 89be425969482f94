/*
 * Holds the observable list of video items for a watched event, with an adapter set up for
 * VideoViewModel items and the include_watch_event_video layout.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.lorbebex.android.R;
import com.lorbebex.base.BaseViewModel;

public class WatchEventVideosViewModel extends BaseViewModel {
    public VideoListener listener = null;
    public final ObservableList<Object> items = new ObservableArrayList<>();
    public final c.a.a.a.a_2<Object> adapter = new c.a.a.a.a_2<>()
            .a(VideoViewModel.class, 8, R.layout.include_watch_event_video);
}
