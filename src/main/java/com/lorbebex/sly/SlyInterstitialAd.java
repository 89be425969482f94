/*
 * Ad Manager banner placed into the ad_layout slot of an existing layout. getView creates the ad
 * view once through the application's ad manager, using the p1 and p2 tracking segments and no
 * extras, and registers this object as its listener. Load results then show or hide the view. The
 * lifecycle methods forward to the ad view and do nothing until getView has run.
 */
package com.lorbebex.sly;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class SlyInterstitialAd extends AdListener {
    public final static String TAG = "SlyInterstitialAd";
	public final static Long MIN_REFRESH_TIME = 5000L;

    private Bundle mTrackingPathSegments = new Bundle();
	private AdManagerAdView mAdView = null;

	public SlyInterstitialAd(String p1, String p2) {
        mTrackingPathSegments.putString("p1", p1);
        mTrackingPathSegments.putString("p2", p2);
    }

    public AdManagerAdView getAdView() {
        return mAdView;
    }


    @Override
    public void onAdLoaded() {
        // The view is shown only after an ad has actually loaded.
        if (mAdView != null)
            mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
        if (mAdView != null) {
            AspApplication.log(TAG, "HIDING AD");
            // GONE rather than INVISIBLE, so the failed ad takes no space in the layout.
            mAdView.setVisibility(View.GONE);
        }
    }


    public View getView(ViewGroup parent) {
        Context context = parent.getContext();
        // The view is created only on the first call. Later calls, even with another parent, keep
        // the first ad view where it was placed.
        if (mAdView == null) {
            ViewGroup adLayout = (ViewGroup) parent.findViewById(R.id.ad_layout);
            mAdView = AspApplication.getInstance().getAdManager().createAdView(
                    context, adLayout, mTrackingPathSegments, null);
            mAdView.setAdListener(this);
        }
        // Returns the parent that was passed in, not the ad view.
        return parent;
    }

	public void onResume() {
		if (mAdView == null)
			return;
		mAdView.resume();
	}
	
	public void onPause() {
		if (mAdView == null)
			return;
		mAdView.pause();
	}
	
	public void onDestroy() {
		if (mAdView == null)
			return;
		mAdView.destroy();
	}
}
