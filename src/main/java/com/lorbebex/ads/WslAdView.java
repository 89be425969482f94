/*
 * Hosts a Google Ad Manager banner in a centered RelativeLayout and manages the banner's
 * lifecycle. The load methods only record size, position and unit id, then post the view setup to
 * the UI queue. refresh then posts requestAd, which builds targeting from the position, the page
 * view id and the extras and loads the ad once; after that, refresh only resumes it. reload, also
 * run by setEpoch when the epoch changes, destroys the ad view, creates a new one and repeats that
 * sequence. loadStaticImage replaces the ad with an image of the same size.
 */
package com.lorbebex.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import analytics.UiUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lorbebex.android.AspApplication;

import app.ui2.AdTags;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * {@link RelativeLayout} to contain a Dfp Ad
 */
public class WslAdView extends RelativeLayout {

  public static final String TAG = WslAdView.class.getSimpleName();

  // Extras whose keys match this pattern are not sent as custom targeting.
  public static final Pattern EXCLUDED_KEYS_PATTERN = Pattern.compile(
      "(vpos|calltype)");

  public String adUnitId;
  /**
   * True once loadAd has returned without an exception, so that refresh resumes instead of
   * requesting again; destroyAd and every load method clear it.
   */
  private boolean adLoaded = false;
  /**
   * refresh does nothing while this is null, so an ad is only requested after a load method has
   * set it; it is also sent as the "pos" targeting value.
   */
  private String position;
  private AdManagerAdView adView;
  private AdSize adSize;
  private List<AdSize> adSizes;
  private int adPadding = 0;
  /**
   * Compared by setEpoch to decide whether the ad must be rebuilt.
   */
  private Long epoch;
  private Bundle extras;

  /**
   * Used when the view is inflated from a layout: it creates its own ad view, and extras stay null
   * until loadBannerWithExtras sets them.
   */
  public WslAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    adView = new AdManagerAdView(context);
    setGravity(Gravity.CENTER);
  }

  /**
   * Uses the caller's ad view and extras; the sizes and unit id still come from a later load call.
   */
  public WslAdView(Context context, AdManagerAdView adView, Bundle extras) {
    super(context);
    this.adView = adView;
    this.extras = extras;
    setGravity(Gravity.CENTER);
  }

  public void destroyAd() {
    if (adView == null) {
      return;
    }
    adView.destroy();
    adView = null;
    // Reset ad view in order to be reloaded.
    adLoaded = false;
    removeAllViews();
  }

  /**
   * Sets up the DFP ad view for a single ad size.
   */
  public void loadBanner(AdSize adSize, String position, String adUnitId) {
    this.adSize = adSize;
    this.position = position;
    // A null unit id is replaced by a fixed string, so setAdUnitId is never given null.
    this.adUnitId = adUnitId != null ? adUnitId : "YOUR_AD_UNIT_ID" ;
    adLoaded = false;
    // Posting delays setup until the view has layout params, which setupAdView reads. A refresh
    // posted later runs after the setup, because the queue keeps its order.
    post(() -> setupAdView());
  }

  public void loadBannerWithExtras(AdSize adSize, String position, String adUnitId, Bundle extras) {
    this.extras = extras;
    loadBanner(adSize, position, adUnitId);
  }

  public void loadMultiSizeBanner(List<AdSize> adSizes, String position, String adUnitId) {
    this.adSizes = adSizes;
    this.position = position;
    this.adUnitId = adUnitId != null ? adUnitId : "YOUR_AD_UNIT_ID" ;
    adLoaded = false;
    post(() -> addAdViewWithSizes(adSizes));
  }

  private void requestAd() {
    AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder()
        .addCustomTargeting("pos", position)
        .addCustomTargeting("unique_pageview_id", AdTags.getPageViewId());
    if (extras != null) {
      for (String key : extras.keySet()) {
        // find() matches anywhere in the key, so keys such as "vpos2" or "ad_calltype" are skipped
        // as well.
        if (EXCLUDED_KEYS_PATTERN.matcher(key).find()) {
          continue;
        }
        // Each extras value must be a String; any other type makes this cast throw, and the cast
        // sits outside the try below.
        builder.addCustomTargeting(key, (String) extras.get(key));
      }
    }
    try {
      AdManagerAdRequest aReq = builder.build();
      AspApplication.logInfo(TAG, "Targeting: " + aReq.getCustomTargeting() + ", Unit Id: " + adUnitId);
      adView.loadAd(aReq);
      // Set only after loadAd returns, so a failed build leaves the next refresh to request again.
      adLoaded = true;
    } catch (Exception e) {
      AspApplication.logError(TAG, "Error loading ad: " + e.getMessage());
    }
  }

  private void setupAdView() {
    // A null ad size means this ad view has not been configured yet, which also stops a repeated
    // post from adding the view twice.
    if (null != adView && adView.getAdSize() == null) {
      adView.setAdSizes(adSize);
      adView.setAdUnitId(adUnitId);
      addView(adView);
      ViewGroup.LayoutParams params = getLayoutParams();
      if (params != null) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: an ad size that is 100px high, with an adPadding of 8px, gives a minimum height
        // of 100 + 16 = 116px.
        setMinimumHeight(adView.getAdSize().getHeightInPixels(getContext()) + adPadding * 2);
        setPadding(adPadding, adPadding, adPadding, adPadding);
        setLayoutParams(params);
      }
    }
  }

  private void addAdViewWithSizes(List<AdSize> adSizes) {
    if (null != adView) {
      adView.setAdSizes(adSizes.toArray(new AdSize[0]));
      // The sizes are updated on every call, but the view is attached only once.
      if (adView.getParent() == null) {
        adView.setAdUnitId(adUnitId);
        addView(adView);
      }
    }
  }

  public void loadStaticImage(Uri uri) {
    // Needs adSize, which only loadBanner sets; for a multi-size banner the call therefore does
    // nothing.
    if (uri == null || adSize == null) {
      return;
    }
    // The ad view is destroyed first so the image takes its place, sized from the ad size's width
    // and height converted with UiUtils.dpToPx.
    destroyAd();
    ImageView view = new ImageView(getContext());
    int width = UiUtils.dpToPx(adSize.getWidth());
    int height = UiUtils.dpToPx(adSize.getHeight());
    view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    addView(view);
    AspApplication.logInfo(TAG, "Loading static image into ad view");
    Glide.with(this).load(uri).into(view);
  }

  public void pause() {
    if (adView != null) {
      adView.pause();
    }
  }

  public void reload() {
    destroyAd();
    // A new instance is needed because destroyAd nulled the field. When both a single size and a
    // list were set, the single size wins.
    adView = new AdManagerAdView(getContext());
    if (adSize != null) {
      loadBanner(adSize, position, adUnitId);
    } else if (adSizes != null) {
      loadMultiSizeBanner(adSizes, position, adUnitId);
    }
    // Posted after the setup post from the load call, so the request runs on the configured view.
    post(this::refresh);
  }

  public void resume() {
    if (adView != null) {
      adView.resume();
    }
  }

  public void setAdListener(AdListener listener) {
    if (null != adView) {
      adView.setAdListener(listener);
    }
  }

  public void setAdPadding(int padding) {
    // Stored after conversion by UiUtils.dpToPx; it takes effect at the next setupAdView.
    this.adPadding = UiUtils.dpToPx(padding);
  }

  public void setEpoch(Long epoch) {
    // Objects.equals treats two nulls as equal, so the first non-null epoch differs from null and
    // triggers a reload.
    if (Objects.equals(this.epoch, epoch)) {
      return;
    }
    this.epoch = epoch;
    reload();
  }

  public void refresh() {
    if (position == null) {
      return;
    }
    // Posting the request, rather than calling it, lets a setup post that is still pending run
    // first.
    if (adLoaded) {
      resume();
    } else {
      post(() -> requestAd());
    }
  }
}
