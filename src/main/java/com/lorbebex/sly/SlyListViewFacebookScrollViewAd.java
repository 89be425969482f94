/*
 * Row that shows several Facebook native ads in a NativeAdScrollView fed by one NativeAdsManager.
 * getView inflates the row and starts a load. onAdsLoaded replaces the row's contents with a new
 * scroll view of HEIGHT_300 templates. onResume loads only when the manager reports nothing
 * loaded, while reload always requests again.
 */
package com.lorbebex.sly;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class SlyListViewFacebookScrollViewAd implements NativeAdsManager.Listener, ISlyListViewAd {
    public final static String TAG = "SlyListViewFacebookScrollViewAd";
    private Context mContext;
    private NativeAdsManager mAdsManager;
    private ViewGroup mConvertView;
    private NativeAdScrollView mAdScrollView;
    private boolean mLoadingAd = false;

    public SlyListViewFacebookScrollViewAd(Context context, String placementId) {
        mContext = context;
        // 5 is the number of ads the manager is asked for.
        mAdsManager = new NativeAdsManager(mContext, placementId, 5);
        mAdsManager.setListener(this);
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showTopDivider, boolean showBottomDivider, Bundle extras) {
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.listview_item_facebook_scroll_view_ad, parent, false);

            mConvertView = (ViewGroup) convertView;
            // There is no in-flight flag, so each fresh inflation sends its own request and a
            // later row replaces mConvertView.
            mAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }

        return convertView;
    }

    @Override
    public void onResume() {
        if (!mAdsManager.isLoaded())
            mAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Only the scroll-view reference is dropped; the manager and the row stay as they are.
        mAdScrollView = null;
    }

    @Override
    public void onAdsLoaded() {
        if (mConvertView != null) {
            // Clearing first lets repeated loads replace the previous scroll view. If no row has
            // been inflated yet, the loaded ads are not shown.
            mConvertView.removeAllViews();
            mAdScrollView = new NativeAdScrollView(mContext, mAdsManager, NativeAdView.Type.HEIGHT_300);
            mConvertView.addView(mAdScrollView);
        }
    }

    @Override
    public void onAdError(AdError adError) {
        AspApplication.logError(TAG, "FB AdError: " + adError.getErrorMessage() + ", Code: " + adError.getErrorCode());
    }

    @Override
    public void reload() {
        mAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }
}
