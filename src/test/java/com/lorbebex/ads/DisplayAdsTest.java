/*
 * Drives the app to pages with ad slots and checks the AdManagerAdView loads that the
 * RecordingAdView shadow captures. Every loadAd call appends its view and its request to two
 * parallel static lists, so one index names one ad load in both, and the call still runs through
 * to the real SDK, whose answer decides what the slot shows. runUntil moves the main looper's
 * clock until a condition holds, and forget empties the static lists after each test.
 */
package com.lorbebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WatchLandingAdapter;
import app.fragments.HomeFragmentTest;
import app.fragments.WatchLandingFragment;
import app.ui2.AdTags;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import start.AppHarness;

/**
 * Display ads on a page opened from the drawer: the adhesion banner and a list banner, what their
 * requests carry, and the slot when the ad server (the Mobile Ads stand-in) has no ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayAdsTest.RecordingAdView.class, instrumentedPackages = "com.google.android.gms.ads.admanager")
public class DisplayAdsTest {

  /** Keeps each request an ad view sends, then lets the Mobile Ads stand-in answer it. */
  @Implements(AdManagerAdView.class)
  public static class RecordingAdView extends ShadowViewGroup {
    /**
     * Appended in step with requests, so views.get(i) is the view that sent requests.get(i).
     */
    static final List<AdManagerAdView> views = new ArrayList<>();
    static final List<AdManagerAdRequest> requests = new ArrayList<>();
    @RealObject
    private AdManagerAdView real;

    @Implementation
    protected void loadAd(AdManagerAdRequest request) {
      // Records before calling on, so the load is listed even if the real call throws.
      views.add(real);
      requests.add(request);
      // The @Direct reflector runs AdManagerAdView's own loadAd, skipping this shadow method,
      // which would otherwise call itself again.
      reflector(AdViewReflector.class, real).loadAd(request);
    }
  }

  @ForType(AdManagerAdView.class)
  interface AdViewReflector {
    @Direct
    void loadAd(AdManagerAdRequest request);
  }

  /**
   * The lists are static, so without this the indexes 0 and 1 in the next test would point at this
   * test's loads.
   */
  @After
  public void forget() {
    RecordingAdView.views.clear();
    RecordingAdView.requests.clear();
  }

  /** Runs the main looper with its clock moving on (the app posts its fragment swaps delayed), until done. */
  private static boolean runUntil(BooleanSupplier done, long timeoutMs) {
    // The condition is checked before each round, and each round moves the clock 50 ms and sleeps
    // at least 20 ms, so a 10000 ms timeout allows at most about 500 rounds, about 25 s of app
    // time.
    long end = System.currentTimeMillis() + timeoutMs;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        return false;
      }
    }
    return true;
  }

  /** The page's own targeting, the cust_params of its ad tag (of page s1), with the request's slot. */
  private static void assertCarriesPageTargeting(Bundle targeting, String pageTag, String s1, String pos) {
    // The tag's own cust_params must first name the page (s1) and carry vpos "1VPOS1" before they
    // serve as the expected targeting.
    Bundle page = AdTags.parseCustomParams(Uri.parse(pageTag));
    assertEquals(s1, page.getString("s1"));
    assertEquals("1VPOS1", page.getString("vpos"));
    // Every tag key must reach the request with the same value, except vpos and calltype, which
    // must be absent; other request keys go unchecked apart from pos.
    for (String key : page.keySet()) {
      // The video-only keys of the tag are not display targeting.
      String expected = key.equals("vpos") || key.equals("calltype") ? null : page.getString(key);
      assertEquals(key, expected, targeting.getString(key));
    }
    assertEquals(pos, targeting.getString("pos"));
  }

  @Test
  public void pageBannersAskForThePageTargetingAndShowNothingWithoutAnAd() throws Exception {
    // The device's media player takes the list's looping clips as one-second media.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    ShadowChoreographer.setPaused(true);
    app.getDrawerController().getFragment().getView().findViewById(R.id.drawer_item_wsl_watch).performClick();
    // Both must hold: the fragment swap from the drawer has committed and at least one ad load is
    // recorded.
    assertTrue(runUntil(() -> app.getCurrentFragment() instanceof WatchLandingFragment
        && !RecordingAdView.requests.isEmpty(), 10000));
    WatchLandingFragment watch = (WatchLandingFragment) app.getCurrentFragment();
    String pageTag = watch.initialScreen;

    // The adhesion banner opens with the page, for the page's ad unit.
    ViewGroup adhesion = app.findViewById(R.id.adhesion_ad_unit_container);
    // The first recorded load is the adhesion banner's, which starts with the page before any list
    // row is bound, and its unit is the tag's iu parameter.
    assertEquals(Uri.parse(pageTag).getQueryParameter("iu"), RecordingAdView.views.get(0).getAdUnitId());
    // The ad view sits two levels down, as the first child of the container's first child.
    assertTrue(((ViewGroup) adhesion.getChildAt(0)).getChildAt(0) == RecordingAdView.views.get(0));
    assertCarriesPageTargeting(RecordingAdView.requests.get(0).getCustomTargeting(), pageTag, "watch", "adhesion_android");
    // No fill: nothing is shown in it and its close button stays hidden.
    runUntil(() -> false, 500);
    assertEquals(0, RecordingAdView.views.get(0).getChildCount());
    assertEquals(View.GONE, app.findViewById(R.id.adhesion_ad_unit_close_button).getVisibility());

    // The list's banner row, once the list binds it (row 2, after the first section).
    WatchLandingAdapter adapter = (WatchLandingAdapter) watch.getView().<RecyclerView>findViewById(R.id.list_content).getAdapter();
    assertTrue(runUntil(() -> adapter.getItemCount() > 2, 10000));
    assertEquals(4, adapter.getItemViewType(2));
    RecyclerView list = watch.getView().findViewById(R.id.list_content);
    // The banner row binds, and loads its ad, only once scrolled into view, which makes it the
    // second recorded load.
    list.scrollToPosition(2);
    assertTrue(runUntil(() -> RecordingAdView.requests.size() > 1, 5000));
    assertEquals(Uri.parse(pageTag).getQueryParameter("iu"), RecordingAdView.views.get(1).getAdUnitId());
    assertCarriesPageTargeting(RecordingAdView.requests.get(1).getCustomTargeting(), pageTag, "watch", "top");
  }

  @Test
  public void homeListBannerAsksForThePageUnitWithThePageTargeting() throws Exception {
    SingleActivity app = HomeFragmentTest.launchAsGuest();
    String pageTag = app.getCurrentFragment().initialScreen;
    String unit = Uri.parse(pageTag).getQueryParameter("iu");
    RecyclerView list = AppHarness.findList(app.getCurrentFragment().getView());
    // The hub's carousel brings its list banner (slot "top") in below it: scroll down to it.
    int[] banner = {-1};
    assertTrue(runUntil(() -> {
      // Rescans every recorded load each round, since other banners may load first; a match needs
      // both the "top" slot and the page's unit.
      for (int i = 0; i < RecordingAdView.requests.size(); i++) {
        if ("top".equals(RecordingAdView.requests.get(i).getCustomTargeting().getString("pos"))
            && unit.equals(RecordingAdView.views.get(i).getAdUnitId())) {
          banner[0] = i;
          return true;
        }
      }
      // No match yet: scroll 300 px further so more rows bind, then poll again.
      list.scrollBy(0, 300);
      return false;
    }, 20000));
    assertCarriesPageTargeting(RecordingAdView.requests.get(banner[0]).getCustomTargeting(), pageTag, "homepage", "top");
  }
}
