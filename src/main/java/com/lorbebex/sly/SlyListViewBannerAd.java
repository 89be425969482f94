/*
 * List-row banner ad that owns one Ad Manager view, shared by every row it fills. getView inflates
 * the row, creates the ad view on the first inflation, and moves it into later freshly inflated
 * rows. A successful load shows the ad's slot, and a failure hides every child of the nearest
 * LinearLayout ancestor. Creation and reload stamp mLastAdLoad, which isOverMinRefreshTime checks
 * against mRefreshTime so callers can throttle reloads.
 */
package com.lorbebex.sly;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Date;

public class SlyListViewBannerAd extends AdListener
    implements ISlyListViewAd {
    public final static String TAG = "SlyListViewBannerAd";
	public final static Long MIN_REFRESH_TIME = 5000L;

    private Bundle mTrackingPathSegments = new Bundle();
	private int mResourceId;
	private AdSize mAdSize;
    private AdManagerAdView mAdView;
	private Long mLastAdLoad;
	/**
	 * Milliseconds. No setter changes it, so the window stays at 5000.
	 */
	private Long mRefreshTime = 5000L;

	public class ViewHolder {
        ViewGroup mAdLayout;
	}

	public SlyListViewBannerAd(int viewId, String p1, String p2) {
		mResourceId = viewId;
        mTrackingPathSegments.putString("p1", p1);
        mTrackingPathSegments.putString("p2", p2);
	}

	public void setAdSize(AdSize adSize){
		mAdSize = adSize;
	}

    public AdManagerAdView getAdView() {
        return mAdView;
    }

    @Override
    public void onAdLoaded() {
        if (mAdView != null) {
            // This makes the ad_layout slot visible, not the ad view itself.
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            if (parent != null)
                parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
        if (mAdView != null) {
            // Hide every child of the enclosing LinearLayout
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            // Walks up the ancestors. If none is a LinearLayout, parent ends as null and nothing
            // is hidden.
            while (parent != null && !(parent instanceof LinearLayout))
                parent = (ViewGroup) parent.getParent();
            AspApplication.log(TAG, "HIDING AD  "+parent);
            if (parent != null) {
                for (int i=0; i<parent.getChildCount(); i++)
                    parent.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
	public View getView(View convertView, ViewGroup parent, boolean showTopDivider, boolean showBottomDivider, Bundle extras) {
		Context context = parent.getContext();
		ViewHolder holder;
		// Only newly inflated rows are set up. A recycled row is returned as it is, so its
		// dividers and ad placement are not redone.
		if (convertView == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResourceId, parent, false);
			holder = new ViewHolder();
			holder.mAdLayout = (ViewGroup) convertView.findViewById(R.id.ad_layout);
			if (showBottomDivider){
				View bottomDivider = convertView.findViewById(R.id.ad_bottom_divider);
				if(bottomDivider != null)
					bottomDivider.setVisibility(View.VISIBLE);
			}
			if (showTopDivider){
				// This looks up and shows the top divider, despite the reused variable name.
				View bottomDivider = convertView.findViewById(R.id.ad_top_divider);
				if(bottomDivider != null)
					bottomDivider.setVisibility(View.VISIBLE);
			}
			if (mAdView == null) {
				// The size is written into the caller's extras Bundle, which must be non-null
				// here.
				if (mAdSize != null){
					extras.putInt("adSizeWidth", mAdSize.getWidth());
					extras.putInt("adSizeHeight", mAdSize.getHeight());
				}
                mAdView = AspApplication.getInstance().getAdManager().createAdView(
                        context, holder.mAdLayout, mTrackingPathSegments, extras);
                // If createAdView returns null, mAdView stays null and the next fresh row tries
                // again, though mLastAdLoad is still stamped.
                if (mAdView != null)
                    mAdView.setAdListener(this);
                mLastAdLoad = new Date().getTime();
			} else {
				// Move the existing ad view into the new row
				((ViewGroup) mAdView.getParent()).removeView(mAdView);
				holder.mAdLayout.addView(mAdView);
			}
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		return convertView;
	}
	
	/**
	 * If no ad was ever loaded the answer is true. Example: loaded at 10000 ms and checked at
	 * 14000 gives a diff of 4000, so false; at 15001 it is true. Exactly 5000 is still false
	 * because the comparison is strict.
	 */
	public Boolean isOverMinRefreshTime(){
		if (mLastAdLoad == null)
			return true;
		Long now = new Date().getTime();
		Long diff = now - mLastAdLoad;
		return diff > mRefreshTime;
	}

    @Override
    public void onResume() {
        if (mAdView == null)
            return;
        mAdView.resume();
    }

    @Override
    public void onPause() {
        if (mAdView == null)
            return;
        mAdView.pause();
    }

    @Override
    public void onDestroy() {
        if (mAdView == null)
            return;
        mAdView.destroy();
    }

    @Override
    public void reload() {
        AspApplication.getInstance().getAdManager().reloadAdView(mAdView, mTrackingPathSegments);
        // The time is stamped when the reload is requested, not when it completes.
        mLastAdLoad = new Date().getTime();
    }
}
