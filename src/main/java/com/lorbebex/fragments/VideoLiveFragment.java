/*
 * Shows the header of a live video (title, body text, a live badge, a language badge) above a top
 * banner ad. Callers supply the VideoItem and ad slot through setEvent, and the locale through
 * setLocale. Either may arrive before the views exist: onCreateView renders the header and loads
 * the ad, and onResume reapplies the stored locale and refreshes the ad. Tapping the language
 * badge posts LANGUAGE_ICON_CLICKED on the shared EventHub.
 */
package com.lorbebex.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.fragments.BaseFragment;

import app.events.EventHub;

import app.ui2.AdTags;

import app.content.VideoItem;

import java.util.Locale;

import app.common.UiUtils;

public class VideoLiveFragment extends BaseFragment {


    @BindView(R.id.video_title)
    SlyTextView mTitle;

    @BindView(R.id.video_description)
    SlyTextView mDescription;

    @BindView(R.id.video_broadcast_message)
    SlyTextView mBroadcastMessage;

    @BindView(R.id.language_icon)
    SlyTextView mLanguageIcon;

    @BindView(R.id.live_video_status_icon)
    SlyTextView mStatusIcon;

    @BindView(R.id.ad_view)
    WslAdView mAdView;

    private String adSlot;

    private VideoItem event;
    private Locale locale;

    public VideoLiveFragment() {

    }

    /**
     * Only shows the live badge; it never hides it for other states, so in those states visibility
     * comes from the layout.
     */
    private void updateHeader() {
        if(this.event != null) {
            mTitle.setText(this.event.getTitle());

            mDescription.setText(this.event.getVideoBody());

            if(VideoItem.LiveState.LIVE.equals(this.event.getLiveState())) {
                mStatusIcon.setVisibility(View.VISIBLE);
                mStatusIcon.setText(R.string.event_status_live);
            }
        }
    }

    public WslAdView getAdView() { return this.mAdView; }

    /**
     * Only stores the values. The header is drawn from them in onCreateView, so they must be set
     * before the view is created to appear there.
     */
    public void setEvent(VideoItem event, String adSlot) {
        this.event = event;
        this.adSlot = adSlot;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_live, container, false);
        ButterKnife.bind(this, v);

        mLanguageIcon.setOnClickListener(v1 -> {
            EventHub eventHub = EventHub.getInstance();
            // The event carries no payload; listeners react to the event type alone.
            eventHub.sendEvent(new Pair<>(EventHub.ViewEvent.LANGUAGE_ICON_CLICKED, null));
        });

        updateHeader();

        // Tablets get a leaderboard ad and other devices a banner. adSlot is null here if setEvent
        // was never called.
        AdSize adSize = UiUtils.isTablet(getContext()) ? AdSize.LEADERBOARD : AdSize.BANNER;
        AdTags.refreshAdView(mAdView, adSize, "top", adSlot);

        return v;
    }

    public boolean shouldAddToBackStack() {
        // not added to the back stack
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView("VideoLiveFragment", AnalyticsTracker.PageName.VIDEO_LIVE);

        if(this.event != null) {
            setEvent(this.event, this.adSlot);
        }

        // This applies a locale that was set before the views were bound, since setLocale returns
        // early while mLanguageIcon is null.
        if(this.locale != null) {
            setLocale(this.locale);
        }

        mAdView.refresh();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        AspApplication.logInfo("VideoLiveFragment", "setLocale - current locale: " + locale);

        // Before binding, and after unbind nulls the field, the locale is only stored; onResume
        // applies it later.
        if(mLanguageIcon == null) {
            return;
        }

        if(locale == null) {
            mLanguageIcon.setVisibility(View.GONE);
        } else {
            // The badge shows only for a locale the event supports. For example, a supported
            // Locale("pt", "BR") shows "PT", while a null or unsupported locale hides the badge.
            if(this.event != null && this.event.supportsLocale(locale)) {
                AspApplication.logInfo("VideoLiveFragment", "setLocale - current language " + locale.getLanguage());
                mLanguageIcon.setText(locale.getLanguage().toUpperCase());
                mLanguageIcon.setVisibility(View.VISIBLE);
            } else {
                mLanguageIcon.setVisibility(View.GONE);
            }
        }
    }
}
