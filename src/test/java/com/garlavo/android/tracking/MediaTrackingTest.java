/*
 * Runs the media tracking library end to end under Robolectric. Trackers are added to the
 * NLTracking instance, given conversion scripts and enabled, then page events, app foreground
 * changes and a fake player's media events are tracked. The QoS tracker posts each converted event
 * as a form to a local HttpServer, whose handler queues the fields in posts for take to read. The
 * GA tracker in debug mode logs its hits, which the tests read from ShadowLog.
 * NLTracking.getInstance outlives each test, so stop withdraws the scripts and the tests restore
 * interceptors and error levels they change.
 */
package com.garlavo.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgInfo;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.ga.NLGATracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The media tracking library as a player app sets it up: trackers registered with NLTracking,
 * their conversion scripts handed in through setJavaScript, page events and a player's media
 * events converted and sent (QoS to its server, GA as hits). The library needs no app class, so a
 * plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTrackingTest {

    /** Copies the listed keys that the event holds; the QoS server receives them as form fields. */
    private static final String QOS_JS = "function pick(p, keys) { var r = {};"
            + " for (var i = 0; i < keys.length; i++) { var v = p[keys[i]];"
            + " if (v !== undefined && v !== null) r[keys[i]] = String(v); } return r; }\n"
            + "exports.settings = { VOD_MILESTONES: '25,50,75', VOD_DURATION: '1+,10',"
            + " LIVE_DURATION: '1+,10', TIME_INTERVAL: 'REAL_WATCHED_TIME' };\n"
            + "exports.track = function (p) { return pick(p, ['_trackType', '_trackCategory',"
            + " '_trackAction', 'pageName', '_pageViewDuration', 'siteID']); };\n"
            + "exports.trackMedia = function (p) { if (!p._mediaAction) return { errorCode: 'EVENTUNDEFINED' };"
            + " return pick(p, ['_mediaAction', '_pctValue', '_streamURL', 'streamType', 'programName']); };\n";

    /**
     * The GA script turns a PAGE event into a screenName and refuses any other event without an
     * action through errorCode EVENTUNDEFINED. It maps media events to category video, with the
     * stream URL as label and the percent, or 0 when there is none, as value.
     */
    private static final String GA_JS = "exports.settings = { VOD_MILESTONES: '50', VOD_DURATION: '1+,30',"
            + " LIVE_DURATION: '1+,30', TIME_INTERVAL: 'REAL_WATCHED_TIME' };\n"
            + "exports.track = function (p) { if (p._trackType == 'PAGE') return { screenName: p.pageName };"
            + " if (!p._trackAction) return { errorCode: 'EVENTUNDEFINED', errorMsg: 'no action' };"
            + " return { category: p._trackCategory, action: p._trackAction, label: 'app', value: 1 }; };\n"
            + "exports.trackMedia = function (p) { return { category: 'video', action: p._mediaAction,"
            + " label: p._streamURL, value: p._pctValue || 0 }; };\n";

    /**
     * Set by startServer only in the QoS tests, hence the null check in stop.
     */
    private HttpServer server;
    /**
     * Filled by the server's handler thread and drained by take on the test thread, hence a
     * blocking queue.
     */
    private final BlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Withdrawn scripts leave the registered trackers disabled for the next test.
        NLTracking.getInstance().setJavaScript(NLQoSTracker.DEFAULT_ID, null);
        NLTracking.getInstance().setJavaScript(NLGATracker.DEFAULT_ID, null);
        // The null scripts only take effect once the change is announced, just as setting them
        // needed notifyJavaScriptChanged.
        NLTracking.getInstance().notifyJavaScriptChanged(RuntimeEnvironment.getApplication());
    }

    @Test
    public void qosTrackerSendsPageAndMediaEventsToItsServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NLTracking tracking = NLTracking.getInstance();
        NLQoSTracker qos = new NLQoSTracker.Builder(context).setServerUrl(startServer())
                .setSiteId("site-7").build();
        // A QoS tracker stays disabled until a script has been set and announced.
        assertFalse("no script yet", qos.isEnabled());
        tracking.addTracker(qos);
        tracking.setJavaScript(NLQoSTracker.DEFAULT_ID, QOS_JS);
        tracking.notifyJavaScriptChanged(context);
        assertTrue(qos.isEnabled());

        tracking.track(NLTrackingPageParams.newInstance("NEWS", "START", "home"));
        tracking.track(NLTrackingPageParams.newInstance("NEWS", "STOP", "home"));
        // There are three page calls but only two posts, because a STOP for a page that never
        // started sends nothing.
        tracking.track(NLTrackingPageParams.newInstance("NEWS", "STOP", "never-opened"));
        Map<String, Map<String, String>> byAction = new HashMap<>();
        // Posts go out on separate threads and may arrive in any order, so they are keyed by
        // action.
        for (Map<String, String> e : take(2)) {
            byAction.put(e.get("_trackAction"), e);
        }
        assertEquals("site-7", byAction.get("START").get("siteID"));
        assertEquals("home", byAction.get("STOP").get("pageName"));
        // START and STOP come back to back, so the page view duration reads 0.
        assertEquals("0", byAction.get("STOP").get("_pageViewDuration"));
        // A short wait that must pass with no third post.
        assertNull("a page that never started sends no STOP", posts.poll(300, TimeUnit.MILLISECONDS));

        // A player opens a stream with the app's tracking params, plays it to the end, and the
        // tracker reports completion and the 100 percent milestone.
        FakePlayer player = new FakePlayer("http://cdn/v.m3u8", 1);
        NLTrackingMediaParams media = new NLTrackingMediaParams("PROGRAM");
        media.put("programName", "Final");
        // The channel's guide: the programme on air at the server time describes the events.
        List<Epg> guide = new ArrayList<>();
        guide.add(new Epg("2026-06-01T10:00:00.000", Collections.<String, Object>singletonMap("programName", "Heats")));
        guide.add(new Epg("2026-06-01T12:00:00.000", Collections.<String, Object>singletonMap("programName", "Semis")));
        guide.add(new Epg("2026-06-01T14:00:00.000", Collections.<String, Object>singletonMap("programName", "Final")));
        // The server time falls between the second and third guide entries, so Semis is on air.
        // The assertions below expect it to override the programName Final put above.
        media.putAll(Collections.<String, Object>singletonMap("epgList", new EpgInfo("2026-06-01T13:30:00.000", guide)));
        // Binding the params to the player's request lets the tracker created from this player
        // find them through getMediaRequest.
        tracking.initMediaRequest(player.request, media);
        MediaAnalytics analytics = tracking.getMediaAnalytics();
        MediaAnalytics.MediaTracker tracker = analytics.createTracker(player);
        tracker.trackOpen();
        tracker.trackPrepared(800);
        player.playing = true;
        // Position 60000 of the fixed duration 100000 is only 60 percent, yet completion still
        // reports the 100 percent milestone.
        player.position = 60_000;
        tracker.trackCompletion();
        analytics.destroyTracker(tracker);

        // prepared: video START and METADATA events, then the media START
        List<Map<String, String>> events = take(5);
        List<String> actions = new ArrayList<>();
        for (Map<String, String> e : events) {
            // Media events read as action:percent and the others as type/category/action, so both
            // kinds sort into one list.
            actions.add(e.containsKey("_mediaAction") ? e.get("_mediaAction") + ":" + e.get("_pctValue")
                    : e.get("_trackType") + "/" + e.get("_trackCategory") + "/" + e.get("_trackAction"));
            if (e.containsKey("_mediaAction")) {
                assertEquals("http://cdn/v.m3u8", e.get("_streamURL"));
                assertEquals("Semis", e.get("programName"));
                assertEquals("1", e.get("streamType"));
            }
        }
        // Sorting removes the arrival order, which varies with the posting threads.
        Collections.sort(actions);
        assertEquals("[COMPLETE:null, PCT:100, START:null, VIDEO/METADATA/null, VIDEO/null/START]",
                actions.toString());
    }

    @Test
    public void gaTrackerSendsScreensAndEventsThatItsScriptAccepts() {
        Context context = RuntimeEnvironment.getApplication();
        NLTracking tracking = NLTracking.getInstance();
        // Debug mode makes each hit appear in the log under tag GAv4, which is how the hits are
        // seen here.
        NLGATracker ga = new NLGATracker.Builder(context).setGaa("UA-1").setDebugMode(true).build();
        tracking.addTracker(ga);
        tracking.setJavaScript(NLGATracker.DEFAULT_ID, GA_JS);
        tracking.notifyJavaScriptChanged(context);
        // Clearing drops whatever setup logged, so only the hits below are counted.
        ShadowLog.clear();

        tracking.track(NLTrackingPageParams.newInstance("START", "scores"));
        tracking.track(NLTrackingEventParams.newInstance("share", "tap"));
        // An event with a category but no action is refused by the script and sends no hit.
        tracking.track(NLTrackingEventParams.newInstance("share"));
        // Basic params with neither type nor action are refused too, leaving two hits in all.
        tracking.track(new NLTrackingBasicParams().put("pageName", "no type"));

        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.add(item.msg);
        }
        // The log is read straight after track with no wait.
        assertEquals(2, hits.size());
        assertTrue(hits.get(0), hits.get(0).contains("&cd=scores") && hits.get(0).contains("&t=screenview"));
        // ec and ea come from the event's category and action, and ev=1 is the script's fixed
        // value.
        assertTrue(hits.get(1), hits.get(1).contains("&ea=tap") && hits.get(1).contains("&ec=share")
                && hits.get(1).contains("&ev=1") && hits.get(1).contains("&tid=UA-1"));

        // A played-out video: its start, its completion and the 100 percent milestone.
        ShadowLog.clear();
        FakePlayer player = new FakePlayer("http://cdn/clip.mp4", 1);
        tracking.initMediaRequest(player.request, new NLTrackingMediaParams("PROGRAM"));
        MediaAnalytics analytics = tracking.getMediaAnalytics();
        MediaAnalytics.MediaTracker tracker = analytics.createTracker(player);
        tracker.trackOpen();
        tracker.trackPrepared(0);
        tracker.trackCompletion();
        analytics.destroyTracker(tracker);
        List<String> media = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            assertTrue(item.msg, item.msg.contains("&ec=video") && item.msg.contains("&el=http://cdn/clip.mp4"));
            // Reduces each hit to action:value; for example, a hit with &ea=PCT and &ev=100
            // becomes PCT:100.
            media.add(item.msg.replaceAll(".*&ea=(\\w+).*&ev=(\\d+).*", "$1:$2"));
        }
        // Unlike the QoS posts, these come in a fixed order. COMPLETE carries no percent, so the
        // script's fallback gives it 0.
        assertEquals("[START:0, COMPLETE:0, PCT:100]", media.toString());
    }

    @Test
    public void foregroundAndBackgroundAreTheFirstStartAndLastStopOfActivities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NLTracking tracking = NLTracking.getInstance();
        NLQoSTracker qos = new NLQoSTracker.Builder(context).setServerUrl(startServer()).build();
        tracking.addTracker(qos);
        tracking.setJavaScript(NLQoSTracker.DEFAULT_ID, QOS_JS);
        tracking.notifyJavaScriptChanged(context);
        // An open page is needed so that going to the background also stops it; take(1) consumes
        // its START.
        tracking.track(NLTrackingPageParams.newInstance("START", "home"));
        take(1);

        tracking.onActivityStart();
        // Two starts and one stop leave one activity started, so nothing is sent yet.
        tracking.onActivityStart();
        tracking.onActivityStop();
        assertNull("one activity still started", posts.poll(300, TimeUnit.MILLISECONDS));
        // The last stop sends the app STOP and the open page's STOP.
        tracking.onActivityStop();
        List<String> stops = new ArrayList<>();
        for (Map<String, String> e : take(2)) {
            stops.add(e.get("_trackType") + "/" + e.get("_trackAction"));
        }
        Collections.sort(stops);
        assertEquals("[APP/STOP, PAGE/STOP]", stops.toString());

        // Coming back to the foreground starts the still-open page again.
        tracking.onActivityStart();
        Map<String, String> again = take(1).get(0);
        assertEquals("the open page starts again", "PAGE/START", again.get("_trackType") + "/" + again.get("_trackAction"));
        tracking.onActivityStop();
        // The second trip to the background again sends two posts, drained here.
        take(2);
    }

    @Test
    public void interceptorsAndErrorLevelsGateWhatIsTracked() {
        NLTracking tracking = NLTracking.getInstance();
        // Returns a new params object built from the incoming one, with tagged set to true.
        NLTracking.NLTrackingInterceptor tag = p -> new NLTrackingBasicParams(p).put("tagged", true);
        // Returns null for an action of secret, which stops the event; any other params pass
        // through as they are.
        NLTracking.NLTrackingInterceptor drop = p -> p.matches("_trackAction", "secret") ? null : p;
        tracking.addInterceptor(tag);
        tracking.addInterceptor(drop);
        try {
            // The tagged copy passes drop and keeps its flag; for action secret drop returns null,
            // and so does applyInterceptors.
            assertEquals(Boolean.TRUE, tracking.applyInterceptors(NLTrackingEventParams.newInstance("a", "b")).get("tagged"));
            assertNull(tracking.applyInterceptors(NLTrackingEventParams.newInstance("a", "secret")));
        } finally {
            tracking.removeInterceptor(tag);
            tracking.removeInterceptor(drop);
        }

        tracking.setVideoErrorTrackLevel(NLTracking.VIDEO_ERROR_LEVEL_WARNING);
        Map<String, Integer> severity = new HashMap<>();
        severity.put("404", NLTracking.VIDEO_ERROR_LEVEL_INFO);
        tracking.setVideoErrorSeverityMapping(severity);
        try {
            // 404 is mapped to INFO, below the WARNING track level, so it is not tracked; 500 has
            // no mapping and passes with 2 as its second argument.
            assertFalse(tracking.checkVideoErrorTrackLevel(tracking.getVideoErrorSeverity("404", 1)));
            assertTrue(tracking.checkVideoErrorTrackLevel(tracking.getVideoErrorSeverity("500", 2)));
        } finally {
            // The level and mapping are restored for the other tests that share the instance.
            tracking.setVideoErrorTrackLevel(NLTracking.VIDEO_ERROR_LEVEL_UNKNOWN);
            tracking.setVideoErrorSeverityMapping(Collections.<String, Integer>emptyMap());
        }

        MediaRequest request = new MediaRequest("u", 1);
        NLTrackingMediaParams base = new NLTrackingMediaParams("CHANNEL");
        base.put("id", "base");
        tracking.initMediaRequest(request, base);
        tracking.updateMediaParams(new NLTrackingBasicParams().put("id", "later"));
        assertEquals("later", tracking.getMediaTrackingParams(request).get("id"));
        // updateMediaParams changes what the request reports but not the params object passed to
        // initMediaRequest.
        assertEquals("base", base.get("id"));
    }

    @Test
    public void collectorReportsDeltasResetSnapshotsAndErrors() {
        FakePlayer player = new FakePlayer("u", 1);
        BaseMediaCollector collector = new BaseMediaCollector("T", player);
        // Before any media event the collector reports EVENTUNDEFINED.
        assertEquals("EVENTUNDEFINED", collector.getHashMap().get("errorCode"));

        collector.mediaOpened();
        // A negative startup time of -20 is reported as 0.
        collector.mediaPrepared(-20);
        player.drops = 40;
        player.cdnBytes = "a:500";
        HashMap<String, Object> first = collector.getHashMap();
        assertEquals("START", first.get("_mediaAction"));
        assertEquals("0", first.get("_startupTime"));
        // The first report takes the whole drop count, 40, as its delta.
        assertEquals("40", first.get("_dropFrameCount"));
        // The CDN string name:bytes gives a delta of 500 for cdn a on its first read.
        assertEquals("500", collector.getCNDBytes().get("bytesLoadedDelta"));

        player.drops = 55;
        player.cdnBytes = "a:800|b:200";
        collector.trackOnBufferTime(1200);
        collector.trackOnBufferTime(300);
        HashMap<String, Object> second = collector.getHashMap();
        // Deltas count from the last report: 55 - 40 = 15 dropped frames.
        assertEquals("15", second.get("_dropFrameCount"));
        // Every buffer time since the last report is kept, joined by |.
        assertEquals("1200|300", second.get("_bufferTime"));
        // The second report carries message id 1.
        assertEquals("1", second.get("_msgID"));
        Map<String, String> cdn = collector.getCNDBytes();
        assertEquals("a|b", cdn.get("cdnName"));
        // Per CDN, a went from 500 to 800, giving 300, and b is new, so all of its 200 counts.
        assertEquals("300|200", cdn.get("bytesLoadedDelta"));

        // Reset leaves a snapshot as the next report, numbered 2 and with no media action.
        collector.mediaReset();
        player.drops = 10;
        HashMap<String, Object> snapshot = collector.getHashMap();
        assertEquals("snapshot from the reset", "2", snapshot.get("_msgID"));
        assertNull(snapshot.get("_mediaAction"));
        // After the snapshot the drop delta is 0, though the player count fell from 55 to 10.
        assertEquals("0", collector.getHashMap().get("_dropFrameCount"));

        // A JSON error message is unpacked into fields such as errorCode E42 and httpCode 503.
        player.error = new MediaError(7, "{\"code\":\"E42\",\"url\":\"http://x\",\"httpCode\":\"503\"}");
        collector.mediaError();
        HashMap<String, Object> error = collector.getHashMap();
        assertEquals("ERROR", error.get("_mediaAction"));
        assertEquals("E42", error.get("errorCode"));
        assertEquals("503", error.get("httpCode"));
        // A plain message falls back to the numeric code 7 as errorCode and to the text as
        // nativeErrorMsg. The collector rereads the player's last error on each report.
        player.error = new MediaError(7, "plain failure");
        error = collector.getHashMap();
        assertEquals("7", error.get("errorCode"));
        assertEquals("plain failure", error.get("nativeErrorMsg"));
    }

    @Test
    public void vodMilestonesAndHeartbeatsFollowTheScriptSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NLTracking tracking = NLTracking.getInstance();
        NLQoSTracker qos = new NLQoSTracker.Builder(context).setServerUrl(startServer()).build();
        tracking.addTracker(qos);
        tracking.setJavaScript(NLQoSTracker.DEFAULT_ID, QOS_JS);
        tracking.notifyJavaScriptChanged(context);

        FakePlayer player = new FakePlayer("http://cdn/vod", 1);
        tracking.initMediaRequest(player.request, new NLTrackingMediaParams("PROGRAM"));
        MediaAnalytics analytics = tracking.getMediaAnalytics();
        MediaAnalytics.MediaTracker tracker = analytics.createTracker(player);
        tracker.trackOpen();
        tracker.trackPrepared(100);
        // Consumes video START, METADATA and media START from prepare.
        take(3);
        player.playing = true;
        tracker.trackResume(true);
        // Seeking to 60000 of 100000 is 60 percent, so the 25 and 50 milestones are passed over.
        tracker.trackSeek(60_000);
        player.position = 60_000;
        tracker.trackSeekCompleted();
        // 80000 of 100000 is 80 percent, past the 75 milestone that the next position update
        // reports.
        player.position = 80_000;
        // position updates come once a second; the heartbeat after ten seconds of playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        analytics.destroyTracker(tracker);

        List<String> got = new ArrayList<>();
        for (Map<String, String> e : take(2)) {
            got.add(e.get("_mediaAction") + ":" + e.get("_pctValue"));
        }
        Collections.sort(got);
        assertEquals("milestones below the seek target are skipped",
                "[HEARTBEAT:null, PCT:75]", got.toString());
    }

    private String startServer() throws Exception {
        // Port 0 asks the system for a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qos", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads the request body to its end before parsing it.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                // A key sent twice keeps both values, joined by |.
                form.merge(key, value, (a, b) -> a + "|" + b);
            }
            posts.add(form);
            // 204 with a length of -1 means the response has no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The tracker posts to this URL, so its path must match the context created above.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qos";
    }

    /** The next n posts, in the order they arrived (each is sent on its own thread). */
    private List<Map<String, String>> take(int n) throws InterruptedException {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each post gets up to ten seconds before the test fails.
            Map<String, String> post = posts.poll(10, TimeUnit.SECONDS);
            assertTrue("post " + (i + 1) + " of " + n + " arrived", post != null);
            list.add(post);
        }
        return list;
    }

    /**
     * Stands in for a player: the tests set its fields to drive what the trackers and the
     * collector read.
     */
    private static class FakePlayer implements MediaControl {
        final MediaRequest request;
        final boolean live;
        boolean playing;
        long position;
        int drops;
        String cdnBytes;
        MediaError error;

        FakePlayer(String url, int type) {
            request = new MediaRequest(url, type);
            // Only type 2 counts as live.
            live = type == 2;
        }

        @Override public MediaRequest getMediaRequest() { return request; }
        @Override public MediaConfigurator getConfigurator() { return null; }
        @Override public boolean isLive() { return live; }
        @Override public boolean isPlaying() { return playing; }
        @Override public boolean isFullScreen() { return false; }
        @Override public boolean isMediaConnectionEnabled() { return false; }
        @Override public long getCurrentPosition() { return position; }
        /**
         * A fixed duration of 100000 makes each position a plain percentage; for example, 75000 is
         * 75 percent.
         */
        @Override public long getDuration() { return 100_000; }
        @Override public DataType.IdBitrate getCurrentBitrate() { return null; }
        @Override public long getBandwidth() { return 0; }
        @Override public int getDropFrameCount() { return drops; }
        @Override public MediaError getLastError() { return error; }
        @Override public String getMultiCDNBytesString() { return cdnBytes; }
        @Override public Map<String, String> getCodecInformation() { return null; }
    }
}
