/*
 * Robolectric tests of CTSAdContext and AdContext that observe their behaviour through fired
 * events. The record helper attaches one listener per name in EVENTS, and each listener appends
 * the event type, plus optionally its data map, in firing order. One test feeds a playlist to
 * MetadataLoadListener and then steps setTimePosition through the ad entry; the others check how
 * setServerUrl rewrites URLs and how failing requests are reported.
 */
package tv.freewheel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CTSAdRequestConfiguration;
import tv.freewheel.utils.events.Event;

/** FreeWheel's stream ads: requests, the stream timeline, and the ad metrics of a slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTSAdContextTest {

    /**
     * Only these names are listened for; any other event the contexts send goes unrecorded.
     */
    private static final String[] EVENTS = {"requestInitiated", "requestComplete", "slotStarted", "slotEnded",
            "adStarted", "firstQuartile", "midPoint", "thirdQuartile", "complete", "adStopped"};

    private static List<String> record(AdContext context, final List<HashMap<String, Object>> data) {
        final List<String> seen = new ArrayList<String>();
        for (String type : EVENTS) {
            context.addEventListener(type, new IEventListener() {
                @Override
                public void run(IEvent event) {
                    seen.add(event.getType());
                    // With data null only types are kept; otherwise data.get(i) belongs to
                    // seen.get(i), so data.get(1) is requestComplete's.
                    if (data != null) data.add(event.getData());
                }
            });
        }
        return seen;
    }

    @Test
    public void metadataBuildsTheTimelineThatPausesResumesAndPlaysTheSlotWithMetrics() {
        CTSAdContext context = new CTSAdContext();
        context.a(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> seen = record(context, null);
        MetadataLoadListener loaded = new MetadataLoadListener();
        loaded.context = context;
        // The playlist has 10 s of content, then an ad break with ID mid1 and DURATION 20 holding
        // one 20 s ad, then 30 s of content; these are the numbers the slot assertions below
        // expect.
        loaded.run(new Event("URLLoader.Load.Complete", "#EXTM3U\n#EXTINF:10.0,\ncontent0.ts\n"
                + "#EXT-X-VMAP-AD-BREAK:ID=mid1,DURATION=20\n#EXT-X-TP-AD-COUNT:1\n#EXTINF:20.0,\nad0.ts\n#EXTINF:30.0,\ncontent1.ts"));

        assertEquals(1, context.getSlots().size());
        ISlot slot = context.getSlots().get(0);
        assertEquals("mid1", slot.P_());
        assertEquals(10.0, slot.N_(), 0);
        assertEquals(20.0, slot.r(), 0);
        assertEquals(new Constants().u(), slot.i());

        // The same position twice reads as PAUSED and a new position as PLAYING: 5000 plays, 5000
        // again pauses, 6000 plays.
        context.setTimePosition(5000);
        assertEquals(IConstants.VideoState.PLAYING, context.getVideoState());
        context.setTimePosition(5000);
        assertEquals(IConstants.VideoState.PAUSED, context.getVideoState());
        context.setTimePosition(6000);
        assertEquals(IConstants.VideoState.PLAYING, context.getVideoState());
        // 12000 ms falls in the 10–30 s ad entry and reads as PAUSED; by 31000, past it, the state
        // is PLAYING and the whole run from slotStarted to slotEnded has fired.
        context.setTimePosition(12000);
        assertEquals(IConstants.VideoState.PAUSED, context.getVideoState());
        context.setTimePosition(17100);
        context.setTimePosition(30000);
        context.setTimePosition(31000);
        assertEquals(IConstants.VideoState.PLAYING, context.getVideoState());
        // No requestInitiated is expected here, although the listeners were attached before the
        // playlist was loaded.
        assertEquals(Arrays.asList("requestComplete", "slotStarted", "adStarted", "firstQuartile", "midPoint",
                "thirdQuartile", "complete", "adStopped", "slotEnded"), seen);
    }

    @Test
    public void serverUrlGetsASchemeAndLosesItsQueryAndTrailingSlash() {
        CTSAdContext context = new CTSAdContext();
        context.setServerUrl("ads.example.com/cts/?x=1");
        assertEquals("http://ads.example.com/cts", context.serverUrl);
        context.setServerUrl("ftp://cdn.example/");
        assertEquals("http://cdn.example", context.serverUrl);
        context.setServerUrl("https://secure.example/");
        assertEquals("https://secure.example", context.serverUrl);
        context.setServerUrl("/relative/?kept");
        assertEquals("/relative/?kept", context.serverUrl);
    }

    @Test
    public void aRequestWithoutAStreamFailsAfterItStartsAndIsMadeOnlyOnce() {
        CTSAdContext context = new CTSAdContext();
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        List<String> seen = record(context, data);
        // An anonymous subclass with nothing set, so it carries no content stream URL.
        CTSAdRequestConfiguration config = new CTSAdRequestConfiguration() { };
        context.submitRequest(config, 0);
        // The second submit adds no events, so seen still holds only the pair from the first.
        context.submitRequest(config, 0);
        assertEquals(Arrays.asList("requestInitiated", "requestComplete"), seen);
        assertEquals("false", data.get(1).get("success"));
        assertEquals("Content stream URL provided is empty", data.get(1).get("message"));
    }

    @Test
    public void withNoAdServerAPlainRequestFailsAndCarriesItsParameters() {
        AdContext context = new AdContext(null);
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        List<String> seen = record(context, data);
        AdRequestConfiguration config = new AdRequestConfiguration("https://ads.example/ad/g/1", "prof");
        context.submitRequest(config, 5);
        assertEquals(Arrays.asList("requestInitiated", "requestComplete"), seen);
        assertEquals("false", data.get(1).get("success"));
        // The failed request still reports its URL, with profile and requestMode=ON_DEMAND
        // appended as query parameters, although ON_DEMAND is not set in the test.
        assertEquals("https://ads.example/ad/g/1?profile=prof&requestMode=ON_DEMAND", data.get(1).get("url"));
        assertTrue(context.getSlots().isEmpty());
    }
}
