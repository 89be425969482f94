/*
 * Replaces FWHelper's static sInstance with a new helper by reflection, then requests an ad from
 * an FWVideoAdView whose onFWEvent records every event. The view sits on a ContextWrapper around
 * the application, not on the Application itself. The expected events, in order, are STARTS, FAILS
 * and COMPLETED. The saved helper is put back at the end.
 */
package com.garlavo.freewheel;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FreeWheel ad frame's request. */
@RunWith(RobolectricTestRunner.class)
public class FWVideoAdViewTest {

    @Test
    public void aViewOnAWrappedApplicationContextRequestsAndFailsOverToTheVideo() throws Exception {
        Field helper = FWHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        // The previous instance is kept so it can be restored after the request.
        Object saved = helper.get(null);
        helper.set(null, new FWHelper());
        List<ADEvents> events = new ArrayList<>();
        // The anonymous subclass collects the events in the order the view raises them.
        FWVideoAdView view = new FWVideoAdView(new ContextWrapper(RuntimeEnvironment.getApplication())) {
            @Override
            protected void onFWEvent(ADEvents event) {
                events.add(event);
            }
        };
        VideoAdParams params = new VideoAdParams("https://ads.example", 1234, "profile-a");
        params.setSiteSectionId("section");
        params.setVideoAssetId("asset");
        view.requestVideoAd(30, params);
        // No ad server answers here, so the request fails and the video goes on.
        assertEquals(Arrays.asList(ADEvents.STARTS, ADEvents.FAILS, ADEvents.COMPLETED), events);
        helper.set(null, saved);
    }
}
