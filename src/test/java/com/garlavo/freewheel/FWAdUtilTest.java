/*
 * Checks the parameter map that createAdRequestConfiguration builds from a duration and
 * VideoAdParams, covering live against on-demand mode, autoplay, duration exactness and extra
 * parameters. It also checks what initVideoAdFromAttributes reads from layout attributes. params()
 * builds a new object on each call, so a setter used in one test does not affect another.
 */
package com.garlavo.freewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.AttributeSet;

import com.lorbebex.android.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.freewheel.ad.Constants;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

/** The FreeWheel video ad request: what the layout and the parameters put into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FWAdUtilTest {

    private static VideoAdParams params() {
        // The constructor's network id 1234 and profile "profile-a" come back as
        // siteSectionNetworkId and profile.
        VideoAdParams p = new VideoAdParams("https://ads.example", 1234, "profile-a");
        p.setSiteSectionId("section");
        p.setVideoAssetId("asset");
        p.setVideoFallbackId(42);
        return p;
    }

    @Test
    public void requestCarriesTheSectionAssetAndFixedTargeting() {
        // A duration of 95 is sent as "95.0" with ON_DEMAND mode.
        HashMap<String, String> q = FWAdUtil.createAdRequestConfiguration(95, params(), new Constants()).getParameters();
        assertEquals("profile-a", q.get("profile"));
        assertEquals("ON_DEMAND", q.get("requestMode"));
        assertEquals("section", q.get("siteSection"));
        assertEquals("42", q.get("siteSectionFallbackId"));
        assertEquals("1234", q.get("siteSectionNetworkId"));
        assertEquals("asset", q.get("videoAsset"));
        assertEquals("95.0", q.get("videoDuration"));
        assertEquals("ATTENDED", q.get("autoPlayType"));
        assertEquals("_fw_search", q.get("_fw_fss"));
        assertEquals("android", q.get("device_os"));
        assertEquals("mobile", q.get("device_type"));
    }

    @Test
    public void unknownDurationAsksLiveWithTenMinutes() {
        // A duration of 0 switches to LIVE mode and sends 600.0 s.
        AdRequestConfiguration config = FWAdUtil.createAdRequestConfiguration(0, params(), new Constants());
        assertEquals("LIVE", config.getParameters().get("requestMode"));
        assertEquals("600.0", config.getParameters().get("videoDuration"));
    }

    @Test
    public void extrasWithAnEmptyKeyOrValueAreDroppedAndClickToPlayWithoutAutoPlay() {
        VideoAdParams p = params();
        // With autoplay off, autoPlayType is CLICK_TO_PLAY instead of ATTENDED.
        p.setIsAutoPlay(false);
        p.setExtraParams("team", "home");
        p.setExtraParams("empty", "");
        // Pairs with an empty key or value are dropped; containsValue shows that no key maps to
        // "value".
        p.setExtraParams("", "value");
        HashMap<String, String> q = FWAdUtil.createAdRequestConfiguration(30, p, new Constants()).getParameters();
        assertEquals("home", q.get("team"));
        assertFalse(q.containsKey("empty"));
        assertFalse(q.containsValue("value"));
        assertEquals("CLICK_TO_PLAY", q.get("autoPlayType"));
    }

    @Test
    public void aDurationThatIsNotExactIsSentAsVariable() {
        VideoAdParams p = params();
        p.setIsDurationExact(false);
        assertEquals("VARIABLE", FWAdUtil.createAdRequestConfiguration(30, p, new Constants()).getParameters().get("videoDurationType"));
        // Fresh params, where exactness was not turned off, give EXACT.
        assertEquals("EXACT", FWAdUtil.createAdRequestConfiguration(30, params(), new Constants()).getParameters().get("videoDurationType"));
    }

    @Test
    public void layoutAttributesOverrideOnlyWhatTheyName() {
        // Only network id, section and autoplay are set; the profile falls back to
        // FWAdFactory.getProfile() and the asset id stays null.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ffwNetworkId, "77")
                .addAttribute(R.attr.sectionId, "from-layout")
                .addAttribute(R.attr.isAutoPlay, "false")
                .build();
        VideoAdParams p = FWAdUtil.initVideoAdFromAttributes(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(77, p.getNetworkId());
        assertEquals("from-layout", p.getSiteSectionId());
        assertFalse(p.getIsAutoPlay());
        assertEquals(FWAdFactory.getProfile(), p.getProfile());
        assertNull(p.getVideoAssetId());
    }
}
