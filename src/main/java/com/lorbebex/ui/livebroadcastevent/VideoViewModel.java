/*
 * Wraps one video for a list row and, when clicked, passes it to the listener; with no listener
 * set the click does nothing.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.databinding.ObservableField;

import com.lorbebex.base.BaseViewModel;
import app.content.mapping.Video;

/**
 * Item view model for a single video
 */
public class VideoViewModel extends BaseViewModel {

    public VideoListener listener = null;

    public ObservableField<Video> video = new ObservableField<>();

    public void onVideoClick() {

        if(listener != null) {
            listener.onVideoSelected(video.get());
        }
    }
}
