/*
 * Facebook native ad that is at once the NativeAd and its own listener, shown as a card row. The
 * first getView without a recycled view inflates the card layout, keeps it, and starts the single
 * load. When that load finishes, onAdLoaded renders the template into the row's ad_container and
 * registers the row for interaction. onResume and onPause register and unregister the row, and
 * onDestroy destroys the ad and forgets the row.
 */
package com.lorbebex.sly;

import android.content.Context;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class SlyListViewFacebookCardAd
        extends NativeAd
        implements NativeAdListener, ISlyListViewAd {
    public final static String TAG = "SlyListViewFacebookAd";
    private Context mContext;
    private NativeAdView.Type mNativeAdType;
    private View mConvertView;
    /**
     * Set once and never cleared, so getView starts at most one load. reload bypasses it.
     */
    private boolean mLoadingAd = false;

    public SlyListViewFacebookCardAd(Context context, String placementId, NativeAdView.Type type) {
        super(context, placementId);
        mContext = context;
        mNativeAdType = type;
        setAdListener(this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AspApplication.logError(TAG, "FB AdError: " + adError.getErrorMessage() + ", Code: " + adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Results for any other Ad are ignored. If no row is held yet, or it was dropped in
        // onDestroy, the loaded ad is not shown.
        if (mConvertView != null && ad == this) {
            View adView = NativeAdView.render(mContext, this, mNativeAdType);
            CardView cv = (CardView) mConvertView.findViewById(R.id.ad_container);
            // Clearing first makes a reload replace the previous template instead of stacking a
            // second one.
            cv.removeAllViews();
            cv.addView(adView);
            // The row has no media view of its own: the rendered template shows the media.
            registerViewForInteraction(mConvertView, (MediaView) null);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {}
    @Override
    public void onLoggingImpression(Ad ad) {}
    @Override
    public void onMediaDownloaded(Ad ad) {}

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showTopDivider, boolean showBottomDivider, Bundle extras) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_facebook_card_ad, parent, false);
            // Only the latest inflated row is kept, and a later result renders into that one.
            mConvertView = convertView;

            if (!mLoadingAd) {
                mLoadingAd = true;
                loadAd();
            }
        }
        return convertView;
    }

    @Override
    public void onResume() {
        if (mConvertView != null)
            registerViewForInteraction(mConvertView, (MediaView) null);
    }

    @Override
    public void onPause() {
        unregisterView();
    }

    @Override
    public void onDestroy() {
        destroy();
        mConvertView = null;
    }

    @Override
    public void reload() {
        // Requests again even while a load started by getView may still be pending.
        loadAd();
    }
}
