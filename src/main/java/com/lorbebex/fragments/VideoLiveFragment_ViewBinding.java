/*
 * Connects a VideoLiveFragment to its inflated layout by finding five SlyTextViews and a WslAdView
 * by resource id and storing them in the fragment's fields. No listeners are attached here. unbind
 * nulls the fields once and rejects any later call.
 */
package com.lorbebex.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

public class VideoLiveFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind, which is how a second unbind is detected.
     */
    private VideoLiveFragment target;

    @UiThread
    public VideoLiveFragment_ViewBinding(VideoLiveFragment target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is absent or the view has a
        // different type.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitle'", SlyTextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.video_description, "field 'mDescription'", SlyTextView.class);
        target.mBroadcastMessage = Utils.findRequiredViewAsType(source, R.id.video_broadcast_message, "field 'mBroadcastMessage'", SlyTextView.class);
        target.mLanguageIcon = Utils.findRequiredViewAsType(source, R.id.language_icon, "field 'mLanguageIcon'", SlyTextView.class);
        target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.live_video_status_icon, "field 'mStatusIcon'", SlyTextView.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", WslAdView.class);
    }

    @Override
    public void unbind() {
        VideoLiveFragment target = this.target;
        // Calling unbind twice throws instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mDescription = null;
        target.mBroadcastMessage = null;
        target.mLanguageIcon = null;
        target.mStatusIcon = null;
        target.mAdView = null;
    }
}
